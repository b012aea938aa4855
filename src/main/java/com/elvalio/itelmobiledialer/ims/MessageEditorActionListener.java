/*
 * Handles a text field's editor actions by passing only the send action on to the static
 * SendMessageActivity.sendMessage.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's send action sends the typed message.
 */
final class MessageEditorActionListener implements TextView.OnEditorActionListener
{
	private final SendMessageActivity activity;

	MessageEditorActionListener(SendMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		// Returning false for any other action leaves it to the default handling.
		if (actionId != EditorInfo.IME_ACTION_SEND)
			return false;
		SendMessageActivity.sendMessage(activity);
		// True marks the send action as consumed.
		return true;
	}
}
