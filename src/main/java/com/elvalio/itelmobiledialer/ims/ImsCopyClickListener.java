/*
 * Puts SendMessageActivity.pendingText, which the long-press handler sets to the pressed message's
 * text, on the clipboard under the label "message", confirms with a toast and closes the options
 * popup.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * Copies the pressed message's text to the clipboard.
 */
final class ImsCopyClickListener implements View.OnClickListener
{
	private final ImsMessageOptionsPopup popup;

	ImsCopyClickListener(ImsMessageOptionsPopup popup)
	{
		this.popup = popup;
	}

	@Override
	public void onClick(View view)
	{
		((ClipboardManager) popup.context.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("message", SendMessageActivity.pendingText));
		Toast.makeText(popup.context, R.string.message_copied, Toast.LENGTH_SHORT).show();
		popup.dismiss();
	}
}
