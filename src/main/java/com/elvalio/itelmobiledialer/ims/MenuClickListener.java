package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * The menu icon opens or closes the chat's options.
 */
final class MenuClickListener implements View.OnClickListener
{
	private final SendMessageActivity activity;

	MenuClickListener(SendMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.toggleOptions();
	}
}
