package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

/**
 * A phone-book page of the phone's contacts; a tap on a contact has its host show the contact's
 * details.
 */
abstract class ContactsPageFragment extends ListFragment
{
	ContactsCursorAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		adapter = new ContactsCursorAdapter(getActivity());
		setListAdapter(adapter);
	}

	/**
	 * Reloads the page's contacts, so that stars changed elsewhere show.
	 */
	void load(String selection, String[] selectionArgs, String sortOrder)
	{
		adapter.changeCursor(getActivity().getContentResolver().query(Contacts.CONTENT_URI,
				ContactsCursorAdapter.COLUMNS, selection, selectionArgs, sortOrder));
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id)
	{
		Cursor cursor = (Cursor) list.getItemAtPosition(position);
		Bundle info = new Bundle();
		info.putString("name", cursor.getString(1));
		info.putLong("_id", cursor.getLong(0));
		info.putString("lookup", cursor.getString(2));
		((ContainerCallback) getActivity()).showDetails(info);
	}

	@Override
	public void onDestroy()
	{
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
