/*
 * Robolectric host shadow (a stand-in, not app code): stock Robolectric answers getParent() from a
 * field of its own, which stays null for child activities that the real LocalActivityManager
 * starts. This one falls back to the framework's own mParent, so a tab's activity reaches
 * RootActivity as on a device.
 */
package com.elvalio.itelmobiledialer.stubs;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@Implements(Activity.class)
public class HostActivityShadow extends ShadowActivity
{
	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent()
	{
		Activity parent = super.getParent();
		if (parent != null)
			return parent;
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
