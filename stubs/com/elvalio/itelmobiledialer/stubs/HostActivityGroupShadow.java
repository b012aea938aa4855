/*
 * Robolectric host shadow (a stand-in, not app code): stock Robolectric's ActivityGroup fake
 * answers getCurrentActivity() from a field of its own that nothing sets. This empty replacement
 * lets the real ActivityGroup answer from its LocalActivityManager, so RootActivity sees the tab's
 * activity (the phone book) as on a device.
 */
package com.elvalio.itelmobiledialer.stubs;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

@Implements(ActivityGroup.class)
public class HostActivityGroupShadow extends HostActivityShadow
{
}
