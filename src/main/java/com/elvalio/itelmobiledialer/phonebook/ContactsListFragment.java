package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * The phone book's favourites page: the starred contacts.
 */
public final class ContactsListFragment extends Fragment
{
	ContactsCursorAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		adapter = new ContactsCursorAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.phonebook_list_page, container, false);
		ListView list = (ListView) view.findViewById(R.id.phonebook_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ContactClickListener(this));
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refreshContacts();
	}

	/**
	 * Reloads the favourites, so that stars changed elsewhere show.
	 */
	void refreshContacts()
	{
		adapter.changeCursor(getActivity().getContentResolver().query(Contacts.CONTENT_URI,
				ContactsCursorAdapter.COLUMNS, Contacts.STARRED + " = ?", new String[] { "1" },
				Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC"));
	}

	@Override
	public void onDestroy()
	{
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
