/*
 * Fills each conversation row from the cursor's name, number, message and unread columns; unlike
 * the contacts adapter, the unread count comes from the cursor itself. The newest message passes
 * through Emoticons.getEmoticonText like the other IM texts.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.Emoticons;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * Rows of the conversations page: the chat's name (group name, contact name or number), its
 * newest message and its unread count.
 */
final class ImsConversationAdapter extends android.support.v4.widget.CursorAdapter
{
	ImsConversationAdapter(Context context)
	{
		super(context, null, false);
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		return LayoutInflater.from(context).inflate(R.layout.ims_conversation_row, parent, false);
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor)
	{
		String name = cursor.getString(cursor.getColumnIndex("name"));
		// A null or empty name falls back to the row's number column.
		if (name == null || name.length() == 0)
			name = cursor.getString(cursor.getColumnIndex("number"));
		((TextView) view.findViewById(R.id.conversation_name)).setText(name);
		((TextView) view.findViewById(R.id.conversation_message)).setText(Emoticons.getEmoticonText(
				context, cursor.getString(cursor.getColumnIndex("message"))));

		// The badge is hidden for a count of 0 or less; its text is still set so a reused row
		// never shows a stale count.
		int unread = cursor.getInt(cursor.getColumnIndex("unread"));
		TextView unreadView = (TextView) view.findViewById(R.id.conversation_unread);
		unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		unreadView.setText("" + unread);
	}
}
