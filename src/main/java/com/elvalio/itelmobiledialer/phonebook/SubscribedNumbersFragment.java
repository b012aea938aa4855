package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.data.ContactManager;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;

/**
 * The phone book's page of the numbers subscribed to IM, with their presence; a tap opens the chat.
 */
public final class SubscribedNumbersFragment extends ListFragment
{
	SubscribedNumberAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		adapter = new SubscribedNumberAdapter(getActivity());
		setListAdapter(adapter);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		adapter.changeCursor(ContactManager.getInstance(getActivity()).getImContacts((String[]) null));
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id)
	{
		Cursor cursor = (Cursor) list.getItemAtPosition(position);
		Intent chat = new Intent(getActivity(), SendMessageActivity.class);
		chat.putExtra("number", cursor.getString(cursor.getColumnIndex("number")));
		startActivity(chat);
	}

	@Override
	public void onDestroy()
	{
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
