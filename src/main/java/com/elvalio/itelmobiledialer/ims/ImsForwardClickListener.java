package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Forwards the pressed message: its text is composed and, once the popup closes, the contact
 * picker opens.
 */
final class ImsForwardClickListener implements View.OnClickListener
{
	private final ImsMessageOptionsPopup popup;

	ImsForwardClickListener(ImsMessageOptionsPopup popup)
	{
		this.popup = popup;
	}

	@Override
	public void onClick(View view)
	{
		SendMessageActivity.composeText = SendMessageActivity.pendingText;
		SendMessageActivity.pickContactPending = true;
		popup.dismiss();
	}
}
