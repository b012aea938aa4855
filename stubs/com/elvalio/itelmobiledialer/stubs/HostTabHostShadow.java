/*
 * Robolectric host shadow (a stand-in, not app code): replaces stock Robolectric's TabHost fake
 * with an empty shadow, so the real TabHost adds tabs, switches them and shows their content.
 */
package com.elvalio.itelmobiledialer.stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class HostTabHostShadow extends ShadowViewGroup
{
}
