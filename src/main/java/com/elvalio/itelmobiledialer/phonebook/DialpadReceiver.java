package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The dial pad took over: the details screen closes.
 */
final class DialpadReceiver extends BroadcastReceiver
{
	final ShowDetailsActivity activity;

	DialpadReceiver(ShowDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		activity.finish();
	}
}
