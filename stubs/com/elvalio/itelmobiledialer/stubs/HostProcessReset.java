/*
 * Robolectric host part (a stand-in, not app code): every test runs in the same JVM, where a device
 * would start a new process. After each run this drops the support library's process-wide
 * LocalBroadcastManager, which holds the earlier run's application and receivers, so each run
 * starts with a fresh one. Robolectric calls it as a ShadowProvider (listed in
 * META-INF/services); it provides no shadows.
 */
package com.elvalio.itelmobiledialer.stubs;

import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class HostProcessReset implements ShadowProvider
{
	@Override
	public void reset(ClassTracker tracker)
	{
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	@Override
	public String[] getProvidedPackageNames()
	{
		return new String[0];
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows()
	{
		return Collections.emptyList();
	}
}
