/*
 * Robolectric host shadow (a stand-in, not app code): replaces stock Robolectric's TabActivity
 * fake with an empty shadow, so the real TabActivity code runs and its tabs start their child
 * activities.
 */
package com.elvalio.itelmobiledialer.stubs;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(TabActivity.class)
public class HostTabActivityShadow extends ShadowActivityGroup
{
}
