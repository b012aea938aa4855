/*
 * Hides the details fragment's options panel on any broadcast it gets, and ignores the intent's
 * contents.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * The dial pad took over: ShowDetailsFragment hides its call/SMS/IM panel.
 */
final class FragmentDialpadReceiver extends BroadcastReceiver
{
	final ShowDetailsFragment fragment;

	FragmentDialpadReceiver(ShowDetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// The fragment's view must exist here, because getView returns null once the view is
		// destroyed.
		fragment.getView().findViewById(R.id.show_options_layout).setVisibility(View.GONE);
	}
}
