/*
 * Stand-in for the phone's contacts provider (Android's ContactsProvider, authority
 * "com.android.contacts"), which is absent under Robolectric. It keeps contacts, their numbers and
 * photos in an in-memory SQLite database and answers, through ContactsContract's own uris, what
 * util.ContactLookup and the phone-book pages ask: the PhoneLookup filter, Contacts (all, by id
 * or by the picker's lookup uri, by selection, with STARRED, LOOKUP_KEY and a PHOTO_URI computed from the stored photo), the
 * contacts/#/photo thumbnail query (Photo.PHOTO) used by Contacts.openContactPhotoInputStream,
 * file reads of contacts/#/display_photo and contacts/#/photo (openFile, as ContentResolver
 * streams, ImageView.setImageURI and the preferHighres path read them), Phone numbers by
 * CONTACT_ID, the owner's Profile, and the STARRED update. Rows go in through its own insert (on
 * Contacts.CONTENT_URI, Profile.CONTENT_URI and Phone.CONTENT_URI); there are no canned answers.
 * Host note: ImageView.setImageURI on a photo uri decodes the file only under @GraphicsMode(NATIVE)
 * (legacy graphics has no fd decoder at SDK 35), closing it with the --add-opens
 * java.base/java.io=ALL-UNNAMED that surefire's argLine gives; ContentResolver.openInputStream and ContactLookup's loaders work in either mode.
 */
package com.elvalio.itelmobiledialer.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ContactsProviderStandIn extends ContentProvider
{
	private static final int CONTACTS = 1, CONTACT_ID = 2, CONTACT_PHOTO = 3, CONTACT_DISPLAY_PHOTO = 4,
			PHONES = 5, PHONE_LOOKUP = 6, PROFILE = 7;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static
	{
		String a = ContactsContract.AUTHORITY;
		MATCHER.addURI(a, "contacts", CONTACTS);
		// The contact picker's contacts/lookup/<key>/<id>: the contact is found by its id.
		MATCHER.addURI(a, "contacts/lookup/*/#", CONTACT_ID);
		MATCHER.addURI(a, "contacts/*", CONTACT_ID);
		MATCHER.addURI(a, "contacts/*/photo", CONTACT_PHOTO);
		MATCHER.addURI(a, "contacts/*/display_photo", CONTACT_DISPLAY_PHOTO);
		MATCHER.addURI(a, "data/phones", PHONES);
		MATCHER.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
		MATCHER.addURI(a, "profile", PROFILE);
	}

	private static final String PHOTO_BASE = "'" + Contacts.CONTENT_URI + "/' || contacts._id || ";

	/** The columns a caller may ask of a contact, computed from the stored row. */
	private static final HashMap<String, String> CONTACT_COLUMNS = new HashMap<String, String>();
	static
	{
		CONTACT_COLUMNS.put(Contacts._ID, "contacts._id AS _id");
		CONTACT_COLUMNS.put(Contacts.DISPLAY_NAME, "display_name");
		CONTACT_COLUMNS.put(Contacts.STARRED, "starred");
		CONTACT_COLUMNS.put(Contacts.LOOKUP_KEY, "'0r' || contacts._id AS lookup");
		CONTACT_COLUMNS.put(Contacts.PHOTO_URI,
				"CASE WHEN photo IS NULL THEN NULL ELSE " + PHOTO_BASE + "'/display_photo' END AS photo_uri");
		CONTACT_COLUMNS.put(Contacts.PHOTO_THUMBNAIL_URI,
				"CASE WHEN photo IS NULL THEN NULL ELSE " + PHOTO_BASE + "'/photo' END AS photo_thumb_uri");
		CONTACT_COLUMNS.put(Contacts.HAS_PHONE_NUMBER,
				"EXISTS (SELECT 1 FROM phones WHERE phones.contact_id = contacts._id) AS has_phone_number");
	}

	/** PhoneLookup rows: the contact's columns (its _ID is the contact's) and the number. */
	private static final HashMap<String, String> LOOKUP_COLUMNS = new HashMap<String, String>(CONTACT_COLUMNS);
	static
	{
		LOOKUP_COLUMNS.put(PhoneLookup.NUMBER, "number");
	}

	/** Phone data rows: their own _ID, the contact's id and columns, and the number. */
	private static final HashMap<String, String> PHONE_COLUMNS = new HashMap<String, String>(CONTACT_COLUMNS);
	static
	{
		PHONE_COLUMNS.put(Phone._ID, "phones._id AS _id");
		PHONE_COLUMNS.put(Phone.CONTACT_ID, "contact_id");
		PHONE_COLUMNS.put(Phone.NUMBER, "number AS data1");
	}

	private SQLiteOpenHelper helper;

	public static ContactsProviderStandIn install()
	{
		return Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
	}

	/**
	 * Stores a contact with its numbers through the provider's own inserts; returns its id.
	 */
	public static long addContact(Context c, String name, boolean starred, byte[] photoPng, String... numbers)
	{
		ContentValues values = new ContentValues();
		values.put(Contacts.DISPLAY_NAME, name);
		values.put(Contacts.STARRED, starred ? 1 : 0);
		values.put(Photo.PHOTO, photoPng);
		long id = ContentUris.parseId(c.getContentResolver().insert(Contacts.CONTENT_URI, values));
		for (String number : numbers)
		{
			ContentValues phone = new ContentValues();
			phone.put(Phone.CONTACT_ID, id);
			phone.put(Phone.NUMBER, number);
			c.getContentResolver().insert(Phone.CONTENT_URI, phone);
		}
		return id;
	}

	@Override
	public boolean onCreate()
	{
		helper = new SQLiteOpenHelper(getContext(), null, null, 1)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, starred INTEGER DEFAULT 0, photo BLOB, is_profile INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, number TEXT, digits TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setStrict(true);
		switch (MATCHER.match(uri))
		{
			case CONTACTS :
				builder.setTables("contacts");
				builder.appendWhere("is_profile = 0");
				break;
			case CONTACT_ID :
				builder.setTables("contacts");
				builder.appendWhere("is_profile = 0 AND _id = " + ContentUris.parseId(uri));
				break;
			case PROFILE :
				builder.setTables("contacts");
				builder.appendWhere("is_profile = 1");
				break;
			case CONTACT_PHOTO :
				// The thumbnail's data row: Photo.PHOTO holds the bytes; none when there is no photo.
				HashMap<String, String> photoColumns = new HashMap<String, String>();
				photoColumns.put(Photo.PHOTO, "photo AS " + Photo.PHOTO);
				builder.setTables("contacts");
				builder.setProjectionMap(photoColumns);
				builder.appendWhere("photo IS NOT NULL AND _id = " + Long.parseLong(uri.getPathSegments().get(1)));
				return watched(builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs,
						null, null, sortOrder));
			case PHONES :
				builder.setTables("phones JOIN contacts ON phones.contact_id = contacts._id");
				builder.setProjectionMap(PHONE_COLUMNS);
				return watched(builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs,
						null, null, sortOrder == null ? "phones._id" : sortOrder));
			case PHONE_LOOKUP :
				// Numbers match on their digits, or on a tail of at least seven digits, as a dialled
				// number without its country code still finds the contact.
				builder.setTables("phones JOIN contacts ON phones.contact_id = contacts._id");
				builder.setProjectionMap(LOOKUP_COLUMNS);
				builder.appendWhere("digits = ?1 OR (length(?1) >= 7 AND substr(digits, -length(?1)) = ?1)"
						+ " OR (length(digits) >= 7 AND substr(?1, -length(digits)) = digits)");
				return watched(builder.query(helper.getReadableDatabase(), projection, null,
						new String[] { digits(uri.getLastPathSegment()) }, "contacts._id", null, null));
			default :
				throw new IllegalArgumentException("Not answered by the stand-in: " + uri);
		}
		builder.setProjectionMap(CONTACT_COLUMNS);
		return watched(builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null,
				null, sortOrder));
	}

	private Cursor watched(Cursor cursor)
	{
		cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
		return cursor;
	}

	private static String digits(String number)
	{
		return number == null ? "" : number.replaceAll("\\D", "");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		long id;
		switch (MATCHER.match(uri))
		{
			case CONTACTS :
			case PROFILE :
				ContentValues row = new ContentValues();
				row.put("display_name", values.getAsString(Contacts.DISPLAY_NAME));
				row.put("starred", values.containsKey(Contacts.STARRED) ? values.getAsInteger(Contacts.STARRED) : 0);
				row.put("photo", values.getAsByteArray(Photo.PHOTO));
				row.put("is_profile", MATCHER.match(uri) == PROFILE ? 1 : 0);
				id = db.insertOrThrow("contacts", null, row);
				uri = Contacts.CONTENT_URI;
				break;
			case PHONES :
				ContentValues phone = new ContentValues();
				phone.put("contact_id", values.getAsLong(Phone.CONTACT_ID));
				phone.put("number", values.getAsString(Phone.NUMBER));
				phone.put("digits", digits(values.getAsString(Phone.NUMBER)));
				id = db.insertOrThrow("phones", null, phone);
				break;
			default :
				throw new IllegalArgumentException("Not answered by the stand-in: " + uri);
		}
		getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * Only the STARRED flag of contacts changes, as ContactLookup.setFavourite asks.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int match = MATCHER.match(uri);
		if ((match != CONTACTS && match != CONTACT_ID) || values.size() != 1 || !values.containsKey(Contacts.STARRED))
			throw new IllegalArgumentException("Not answered by the stand-in: " + uri + " " + values);
		String where = "is_profile = 0" + (match == CONTACT_ID ? " AND _id = " + ContentUris.parseId(uri) : "")
				+ (selection == null ? "" : " AND (" + selection + ")");
		ContentValues row = new ContentValues();
		row.put("starred", values.getAsInteger(Contacts.STARRED));
		int count = helper.getWritableDatabase().update("contacts", row, where, selectionArgs);
		getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw new IllegalArgumentException("Not answered by the stand-in: " + uri);
	}

	@Override
	public String getType(Uri uri)
	{
		switch (MATCHER.match(uri))
		{
			case CONTACT_PHOTO :
			case CONTACT_DISPLAY_PHOTO :
				return "image/png";
			case CONTACT_ID :
				return Contacts.CONTENT_ITEM_TYPE;
			case CONTACTS :
				return Contacts.CONTENT_TYPE;
			default :
				return null;
		}
	}

	/**
	 * The stored photo of contacts/#/display_photo or contacts/#/photo as a file to read; a
	 * contact without a photo has none (FileNotFoundException, as the real provider answers).
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		int match = MATCHER.match(uri);
		if ((match != CONTACT_PHOTO && match != CONTACT_DISPLAY_PHOTO) || !"r".equals(mode))
			throw new FileNotFoundException("Not answered by the stand-in: " + uri + " " + mode);
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT photo FROM contacts WHERE _id = ?",
				new String[] { uri.getPathSegments().get(1) });
		byte[] photo;
		try
		{
			photo = cursor.moveToFirst() ? cursor.getBlob(0) : null;
		}
		finally
		{
			cursor.close();
		}
		if (photo == null)
			throw new FileNotFoundException("No photo: " + uri);
		try
		{
			File file = File.createTempFile("photo", ".png", getContext().getCacheDir());
			file.deleteOnExit();
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				out.write(photo);
			}
			finally
			{
				out.close();
			}
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}
		catch (IOException e)
		{
			throw new FileNotFoundException(e.getMessage());
		}
	}
}
