/*
 * Binds each IM contact row from the cursor's number, name, presencenote and presencestate
 * columns, reusing the people-picker row layout with its check box hidden. The unread count is not
 * a cursor column; ContactManager is asked for it row by row at bind time.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.data.ContactManager;
import com.elvalio.itelmobiledialer.util.Emoticons;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * Rows of the IM contacts page: name or number, presence icon, note and unread count, in the
 * people picker's row without its check box.
 */
final class ImsContactAdapter extends android.support.v4.widget.CursorAdapter
{
	ImsContactAdapter(Context context)
	{
		// Starts with no cursor and no auto-requery; the owning fragment supplies cursors through
		// changeCursor.
		super(context, null, false);
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.ims_contact_selection_row, parent, false);
		// Hidden once at inflation; recycled rows come from here too, so no row ever shows a check
		// box.
		view.findViewById(R.id.checkBoxSelection).setVisibility(View.GONE);
		return view;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor)
	{
		String number = cursor.getString(cursor.getColumnIndex("number"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		((TextView) view.findViewById(R.id.name)).setText(name != null && name.length() > 0 ? name : number);
		((TextView) view.findViewById(R.id.status)).setText(Emoticons.getEmoticonText(
				context, cursor.getString(cursor.getColumnIndex("presencenote"))));

		// As in the people picker: 1 online, 2 busy, 3 away, anything else offline.
		int state = cursor.getInt(cursor.getColumnIndex("presencestate"));
		view.findViewById(R.id.state).setBackgroundResource(state == 1 ? android.R.drawable.presence_online
				: state == 2 ? android.R.drawable.presence_busy
				: state == 3 ? android.R.drawable.presence_away : android.R.drawable.presence_offline);

		int unread = ContactManager.getInstance(context).getUnreadMessageCount(number);
		TextView unreadView = (TextView) view.findViewById(R.id.notification);
		unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		// The text is set even when the badge is hidden, so a reused row shown again never carries
		// a stale count; 3 unread shows "3".
		unreadView.setText("" + unread);
	}
}
