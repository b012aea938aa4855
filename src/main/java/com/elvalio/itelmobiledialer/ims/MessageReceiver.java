package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.data.ContactManager;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * The chat's events on "com.elvalio.itelmobiledialer.messageintent": "changestatus" (the dialer's
 * state), "newmessage" (the key of the chat whose messages or group members changed) and
 * "groupcreated" (the id of the group this chat created).
 */
final class MessageReceiver extends BroadcastReceiver
{
	private final SendMessageActivity activity;

	MessageReceiver(SendMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.hasExtra("changestatus"))
		{
			activity.setActiveIcon(SIPProvider.registered);
			activity.showStatus(ITelMobileDialerGUI.statusText);
		}
		if (intent.hasExtra("groupcreated"))
		{
			SendMessageActivity.groupId = intent.getStringExtra("groupcreated");
			activity.messageEditText.setEnabled(true);
			activity.messageEditText.setHint("");
			SendMessageActivity.showGroupControls(activity);
		}
		String chat = SendMessageActivity.groupId != null ? SendMessageActivity.groupId : SendMessageActivity.contactNumber;
		if (intent.hasExtra("newmessage") && intent.getStringExtra("newmessage").equals(chat))
		{
			activity.getSupportLoaderManager().restartLoader(0, null, activity);
			// A change to the open group may change its members.
			if (SendMessageActivity.isGroup)
			{
				activity.participants = ContactManager.getInstance(context).getGroupMembers(chat);
				activity.refreshParticipants();
			}
		}
	}
}
