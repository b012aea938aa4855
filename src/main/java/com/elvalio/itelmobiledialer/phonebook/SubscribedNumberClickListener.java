package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.elvalio.itelmobiledialer.ims.SendMessageActivity;

/**
 * A tap on a subscribed number opens the chat with it.
 */
final class SubscribedNumberClickListener implements AdapterView.OnItemClickListener
{
	final SubscribedNumbersFragment fragment;

	SubscribedNumberClickListener(SubscribedNumbersFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		Intent chat = new Intent(fragment.getActivity(), SendMessageActivity.class);
		chat.putExtra("number", cursor.getString(cursor.getColumnIndex("number")));
		fragment.startActivity(chat);
	}
}
