/*
 * Lists IM contacts through ImsContactAdapter, reloading the cursor on every resume so presence
 * and unread counts stay current, and drops it by swapping in null on destroy. A tap reads the
 * row's number and starts SendMessageActivity with it as "number".
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.data.ContactManager;

/**
 * IMSFragmentActivity's second page: the IM contacts with their presence and note; a tap opens
 * the chat with that contact.
 */
public class ImsContactsFragment extends ListFragment
{
	ImsContactAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		adapter = new ImsContactAdapter(getActivity());
		setListAdapter(adapter);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refresh();
	}

	/**
	 * Reloads the IM contacts.
	 */
	void refresh()
	{
		// Passes a null members array, as the people picker does when adding people; changeCursor
		// closes the cursor it replaces.
		adapter.changeCursor(ContactManager.getInstance(getActivity()).getImContacts((String[]) null));
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id)
	{
		Cursor cursor = (Cursor) list.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), SendMessageActivity.class);
		intent.putExtra("number", cursor.getString(cursor.getColumnIndex("number")));
		startActivity(intent);
	}

	@Override
	public void onDestroy()
	{
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
