package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;

import com.elvalio.itelmobiledialer.phonebook.ShowDetailsActivity;

/**
 * A tap on the chat's title: a group lists its members; one to one opens the contact's details
 * when the number is in the phone book.
 */
final class ContactInfoBarClickListener implements View.OnClickListener
{
	private final SendMessageActivity activity;

	ContactInfoBarClickListener(SendMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		if (SendMessageActivity.isGroup)
		{
			SendMessageActivity.showMembers(activity, activity.participants);
			return;
		}
		Cursor cursor = activity.getContentResolver().query(
				Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(SendMessageActivity.contactNumber)),
				new String[] { PhoneLookup._ID, PhoneLookup.LOOKUP_KEY, PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (cursor == null)
			return;
		if (cursor.moveToFirst())
		{
			Intent details = new Intent(activity, ShowDetailsActivity.class);
			details.putExtra("_id", cursor.getLong(0));
			details.putExtra("lookup", cursor.getString(1));
			details.putExtra("name", cursor.getString(2));
			activity.startActivity(details);
		}
		cursor.close();
	}
}
