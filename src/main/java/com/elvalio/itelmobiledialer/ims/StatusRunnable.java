/*
 * Holds one status string until run, then writes it to the activity's dialer_status text view.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.TextView;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * Shows the dialer's status line.
 */
final class StatusRunnable implements Runnable
{
	private final SendMessageActivity activity;
	private final String status;

	StatusRunnable(SendMessageActivity activity, String status)
	{
		this.activity = activity;
		this.status = status;
	}

	/**
	 * The view is found on each run, and as a view change this belongs on the UI thread.
	 */
	@Override
	public void run()
	{
		((TextView) activity.findViewById(R.id.dialer_status)).setText(status);
	}
}
