/*
 * Binds rows of a contacts cursor to the phonebook_contact_row layout. It starts with no cursor,
 * which ContactsPageFragment supplies later, and reads columns by position.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract.Contacts;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * Rows of the phone's contacts: photo, name and, for a favourite, a star.
 */
final class ContactsCursorAdapter extends CursorAdapter
{
	/**
	 * The order fixes the indexes that bindView and the page's click handler read: 0 id, 1 name, 2
	 * lookup key, 3 starred.
	 */
	static final String[] COLUMNS = { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY, Contacts.STARRED };

	ContactsCursorAdapter(Context context)
	{
		// No cursor yet, and false turns off auto-requery, because pages reload by swapping
		// cursors.
		super(context, null, false);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		// The row is not attached here, because the list adds it itself.
		return LayoutInflater.from(context).inflate(R.layout.phonebook_contact_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		((TextView) view.findViewById(R.id.name)).setText(cursor.getString(1));
		// The thumbnail is decoded on every bind, on the UI thread.
		Bitmap photo = ContactLookup.loadContactPhotoLegacy(context, cursor.getLong(0));
		ImageView image = (ImageView) view.findViewById(R.id.contact_image);
		// A placeholder, like the cleared star, keeps a recycled row from showing the previous
		// contact's picture.
		if (photo != null)
			image.setImageBitmap(photo);
		else
			image.setImageResource(R.drawable.pic_phonebook_no_image);
		((ImageView) view.findViewById(R.id.state)).setImageResource(
				cursor.getInt(3) == 1 ? android.R.drawable.star_on : 0);
	}
}
