package com.elvalio.itelmobiledialer.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the phone's contacts through ContactsContract: names and photos by number, a contact's
 * numbers, photo and star, and the owner's photo.
 */
public final class ContactLookup
{
	/**
	 * The first row's column of the phone lookup for this number, or null when no contact holds it.
	 */
	private static String lookup(Context context, String number, String column)
	{
		if (number == null || number.length() == 0)
			return null;
		Cursor cursor = context.getContentResolver().query(
				Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { column }, null, null, null);
		if (cursor == null)
			return null;
		try
		{
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
		finally
		{
			cursor.close();
		}
	}

	private static Long getContactId(Context context, String number)
	{
		String id = lookup(context, number, PhoneLookup._ID);
		return id == null ? null : Long.valueOf(id);
	}

	public static String getContactName(Context context, String number)
	{
		return lookup(context, number, PhoneLookup.DISPLAY_NAME);
	}

	public static Bitmap getContactPhoto(Context context, String number)
	{
		Long id = getContactId(context, number);
		return id == null ? null : loadContactPhotoLegacy(context, id);
	}

	public static Uri getContactPhotoUri(Context context, String number)
	{
		Long id = getContactId(context, number);
		return id == null ? null : getContactPhotoUri(context, id);
	}

	/**
	 * The uri of the contact's photo, or null when the contact has none.
	 */
	public static Uri getContactPhotoUri(Context context, Long id)
	{
		return photoUri(context, ContentUris.withAppendedId(Contacts.CONTENT_URI, id));
	}

	private static Uri photoUri(Context context, Uri contact)
	{
		Cursor cursor = context.getContentResolver().query(contact,
				new String[] { Contacts.PHOTO_URI }, null, null, null);
		if (cursor == null)
			return null;
		try
		{
			if (cursor.moveToFirst() && cursor.getString(0) != null)
				return Uri.parse(cursor.getString(0));
			return null;
		}
		finally
		{
			cursor.close();
		}
	}

	/**
	 * The full-size photo of the contact, falling back to its thumbnail.
	 */
	public static Bitmap loadContactPhoto(Context context, Long id)
	{
		return decode(Contacts.openContactPhotoInputStream(context.getContentResolver(),
				ContentUris.withAppendedId(Contacts.CONTENT_URI, id), true));
	}

	/**
	 * The thumbnail photo of the contact.
	 */
	public static Bitmap loadContactPhotoLegacy(Context context, Long id)
	{
		return decode(Contacts.openContactPhotoInputStream(context.getContentResolver(),
				ContentUris.withAppendedId(Contacts.CONTENT_URI, id)));
	}

	/**
	 * The photo in the stream, which is closed after reading; null for a null stream.
	 */
	public static Bitmap decode(InputStream stream)
	{
		if (stream == null)
			return null;
		Bitmap photo = BitmapFactory.decodeStream(stream);
		try
		{
			stream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return photo;
	}

	public static boolean isFavourite(Context context, String id)
	{
		Cursor cursor = context.getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts.STARRED }, Contacts._ID + "=?", new String[] { id }, null);
		try
		{
			return cursor.moveToFirst() && cursor.getInt(0) == 1;
		}
		finally
		{
			cursor.close();
		}
	}

	/**
	 * Stars or unstars the contact.
	 */
	public static void setFavourite(Context context, String id, boolean favourite)
	{
		ContentValues values = new ContentValues();
		values.put(Contacts.STARRED, favourite ? 1 : 0);
		context.getContentResolver().update(Contacts.CONTENT_URI, values, Contacts._ID + "=?",
				new String[] { id });
	}

	public static ArrayList getPhoneNumbers(Context context, String id)
	{
		ArrayList numbers = new ArrayList();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.NUMBER }, Phone.CONTACT_ID + "=?", new String[] { id }, null);
		if (cursor == null)
			return numbers;
		while (cursor.moveToNext())
			numbers.add(cursor.getString(0));
		cursor.close();
		return numbers;
	}

	/**
	 * The photo of the phone's owner (the profile contact), or null when there is none.
	 */
	public static Uri getOwnerPhotoUri(Context context)
	{
		return photoUri(context, ContactsContract.Profile.CONTENT_URI);
	}
}
