/*
 * Robolectric host shadow (a stand-in, not app code): the hidden framework class that tells SDK
 * sandbox activities apart. Under Robolectric it is missing from the host, and the real
 * LocalActivityManager (which RootActivity's tabs start their child activities through) asks it
 * about every intent. No intent of this app is a sandbox one.
 */
package com.elvalio.itelmobiledialer.stubs;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class HostSdkSandboxShadow
{
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent)
	{
		return false;
	}
}
