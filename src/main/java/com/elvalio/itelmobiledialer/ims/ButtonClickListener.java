/*
 * Hands a send-button click to SendMessageActivity.sendMessage with the activity it was built for;
 * the listener keeps no other state.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * The send button sends the typed message.
 */
final class ButtonClickListener implements View.OnClickListener
{
	private final SendMessageActivity activity;

	ButtonClickListener(SendMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		SendMessageActivity.sendMessage(activity);
	}
}
