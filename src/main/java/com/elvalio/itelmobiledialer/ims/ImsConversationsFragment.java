package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.data.ContactManager;

/**
 * IMSFragmentActivity's first page: one row a chat, one-to-one or group, the newest first, with
 * its unread count; a tap opens the chat: a one-to-one chat by "number", a group by "groupid",
 * "groupname" and its members as "selectednumbers".
 */
public final class ImsConversationsFragment extends ListFragment
{
	ImsConversationAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		adapter = new ImsConversationAdapter(getActivity());
		setListAdapter(adapter);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refresh();
	}

	/**
	 * Reloads the conversations.
	 */
	void refresh()
	{
		adapter.changeCursor(ContactManager.getInstance(getActivity()).getConversations());
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id)
	{
		Cursor cursor = (Cursor) list.getItemAtPosition(position);
		String groupId = cursor.getString(cursor.getColumnIndex("groupid"));
		Intent intent = new Intent(getActivity(), SendMessageActivity.class);
		if (groupId == null)
		{
			intent.putExtra("number", cursor.getString(cursor.getColumnIndex("number")));
		}
		else
		{
			String members = cursor.getString(cursor.getColumnIndex("members"));
			intent.putExtra("groupid", groupId);
			intent.putExtra("groupname", cursor.getString(cursor.getColumnIndex("name")));
			intent.putExtra("selectednumbers", members == null ? new String[0] : members.split(";"));
		}
		startActivity(intent);
	}

	@Override
	public void onDestroy()
	{
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
