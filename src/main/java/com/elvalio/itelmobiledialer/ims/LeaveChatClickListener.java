/*
 * Acts as both the button listener and the dialog's OK listener: the button shows a confirmation,
 * and only OK sends the "leavegroup" command with the static groupId and finishes the chat; cancel
 * has no listener and just closes.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * Asks to confirm, then leaves the group and closes the chat.
 */
final class LeaveChatClickListener implements View.OnClickListener, DialogInterface.OnClickListener
{
	private final SendMessageActivity activity;

	LeaveChatClickListener(SendMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		new AlertDialog.Builder(activity).setMessage(R.string.leave_chat_confirm)
				.setPositiveButton(R.string.ok_button, this).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		SendMessageActivity.sendCommand(activity, "leavegroup", SendMessageActivity.groupId);
		// Finished right after sending, without waiting for any reply.
		activity.finish();
	}
}
