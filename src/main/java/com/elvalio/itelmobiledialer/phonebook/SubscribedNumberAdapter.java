package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * Rows of the numbers subscribed to IM: the name, or the number when there is none, and the
 * presence.
 */
final class SubscribedNumberAdapter extends CursorAdapter
{
	SubscribedNumberAdapter(Context context)
	{
		super(context, null, false);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		return LayoutInflater.from(context).inflate(R.layout.phonebook_contact_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		String name = cursor.getString(cursor.getColumnIndex("name"));
		((TextView) view.findViewById(R.id.name)).setText(name == null || name.length() == 0
				? cursor.getString(cursor.getColumnIndex("number")) : name);
		// 1 online, 2 busy, 3 away; anything else shows offline.
		int presence = cursor.getInt(cursor.getColumnIndex("presencestate"));
		((ImageView) view.findViewById(R.id.state)).setImageResource(presence == 1 ? android.R.drawable.presence_online
				: presence == 2 ? android.R.drawable.presence_busy
						: presence == 3 ? android.R.drawable.presence_away : android.R.drawable.presence_offline);
	}
}
