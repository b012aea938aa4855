package com.elvalio.itelmobiledialer.util;

/**
 * Keeps whether a screen of the app is in front: screens report when they resume and when the
 * user leaves them.
 */
public final class AppLifecycle
{
	public static boolean inFront = false;

	public static void activityResumed()
	{
		inFront = true;
	}

	public static void activityLeft()
	{
		inFront = false;
	}
}
