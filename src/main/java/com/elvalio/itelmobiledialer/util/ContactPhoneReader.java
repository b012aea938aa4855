/*
 * Looks up a picked contact's id and display name, then returns a list whose first entry is that
 * name and whose other entries are the phone numbers ContactLookup gives for that id.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a picked contact: its display name first, then each of its phone numbers.
 */
public final class ContactPhoneReader
{
	private static final ContactPhoneReader instance = new ContactPhoneReader();

	public static ContactPhoneReader getInstance()
	{
		return instance;
	}

	public List<String> getPhoneNumbers(Context context, Uri contact)
	{
		List<String> result = new ArrayList<String>();
		// The column order fixes the indexes read below: 0 is the id and 1 is the display name.
		Cursor cursor = context.getContentResolver().query(contact,
				new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, null, null, null);
		if (cursor == null)
			return result;
		try
		{
			if (!cursor.moveToFirst())
				return result;
			result.add(cursor.getString(1));
			result.addAll(ContactLookup.getPhoneNumbers(context, cursor.getString(0)));
		}
		finally
		{
			cursor.close();
		}
		return result;
	}
}
