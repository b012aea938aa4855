/*
 * Robolectric host shadow (a stand-in, not app code): replaces stock Robolectric's TabSpec fake
 * with an empty shadow, so the real TabSpec builds the indicator and the content of a tab.
 */
package com.elvalio.itelmobiledialer.stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class HostTabSpecShadow
{
}
