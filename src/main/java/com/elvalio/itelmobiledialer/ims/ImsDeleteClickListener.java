package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Deletes the pressed message; the chat loads its messages again.
 */
final class ImsDeleteClickListener implements View.OnClickListener
{
	private final ImsMessageOptionsPopup popup;

	ImsDeleteClickListener(ImsMessageOptionsPopup popup)
	{
		this.popup = popup;
	}

	@Override
	public void onClick(View view)
	{
		popup.dbHelper.deleteMessage(SendMessageActivity.latestId);
		popup.dismiss();
	}
}
