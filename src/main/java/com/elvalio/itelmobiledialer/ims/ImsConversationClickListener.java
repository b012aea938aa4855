package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a conversation opens its chat: a one-to-one chat by "number", a group by "groupid",
 * "groupname" and its members as "selectednumbers".
 */
final class ImsConversationClickListener implements AdapterView.OnItemClickListener
{
	final ImsConversationsFragment page;

	ImsConversationClickListener(ImsConversationsFragment page)
	{
		this.page = page;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		String groupId = cursor.getString(cursor.getColumnIndex("groupid"));
		Intent intent = new Intent(page.getActivity(), SendMessageActivity.class);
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
		page.startActivity(intent);
	}
}
