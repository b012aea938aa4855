package com.elvalio.itelmobiledialer.dialer;

/**
 * Posted by hideQualityBar after a reject: the call is over, so the call screen closes.
 */
final class HideQualityRunnable implements Runnable
{
	final CallFrameGUIActivity activity;

	HideQualityRunnable(CallFrameGUIActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.finish();
	}
}
