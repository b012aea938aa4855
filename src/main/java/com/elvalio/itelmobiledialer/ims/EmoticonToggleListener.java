/*
 * Flips the activity's emoticonGrid between VISIBLE and GONE on each click; any other state, such
 * as INVISIBLE, counts as hidden and becomes VISIBLE.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Shows or hides the emoticon pad.
 */
final class EmoticonToggleListener implements View.OnClickListener
{
	private final SendMessageActivity activity;

	EmoticonToggleListener(SendMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.emoticonGrid.setVisibility(
				activity.emoticonGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
