/*
 * Starts the fragment's call-log loader when it runs.
 */
package com.elvalio.itelmobiledialer.calllog;

/**
 * Starts the fragment's call-log loader.
 */
final class InitialLoadTask implements Runnable
{
	final CallLogFragment fragment;

	InitialLoadTask(CallLogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void run()
	{
		// Loader id 0; if a loader with that id already exists, initLoader reuses it.
		fragment.getLoaderManager().initLoader(0, null, fragment);
	}
}
