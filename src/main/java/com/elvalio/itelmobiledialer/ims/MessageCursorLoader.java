package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.data.ContactManager;

/**
 * Loads the open chat's messages (contactNumber's, or groupId's in a group), oldest first, the
 * newest 50 for each loader state, marks them read and tells the activity their count. A change
 * to the stored messages loads them again.
 */
final class MessageCursorLoader extends CursorLoader
{
	private final SendMessageActivity activity;
	private final ForceLoadContentObserver observer;

	MessageCursorLoader(Context context, SendMessageActivity activity)
	{
		super(context);
		this.activity = activity;
		observer = new ForceLoadContentObserver();
	}

	@Override
	public Cursor loadInBackground()
	{
		// A group still waiting for its id has no messages yet.
		if (SendMessageActivity.groupId == null && SendMessageActivity.contactNumber == null)
			return null;
		ContactManager manager = ContactManager.getInstance(getContext());
		manager.markMessagesRead(SendMessageActivity.contactNumber, SendMessageActivity.groupId);
		Cursor cursor = manager.getMessages(SendMessageActivity.contactNumber, SendMessageActivity.groupId,
				50 * activity.loaderState);
		activity.position = cursor.getCount();
		cursor.registerContentObserver(observer);
		return cursor;
	}
}
