/*
 * Holds one drawable resource id until run, then sets it on the activity's dialer_state image.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.ImageView;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * Shows the dialer's active or inactive icon.
 */
final class QueueRunnable implements Runnable
{
	private final SendMessageActivity activity;
	private final int drawable;

	QueueRunnable(SendMessageActivity activity, int drawable)
	{
		this.activity = activity;
		this.drawable = drawable;
	}

	/**
	 * The view is looked up on each run, and as a view change this belongs on the UI thread.
	 */
	@Override
	public void run()
	{
		((ImageView) activity.findViewById(R.id.dialer_state)).setImageResource(drawable);
	}
}
