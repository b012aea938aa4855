package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on an IM contact opens the chat with its number.
 */
final class ImsContactClickListener implements AdapterView.OnItemClickListener
{
	final ImsContactsFragment page;

	ImsContactClickListener(ImsContactsFragment page)
	{
		this.page = page;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		Intent intent = new Intent(page.getActivity(), SendMessageActivity.class);
		intent.putExtra("number", cursor.getString(cursor.getColumnIndex("number")));
		page.startActivity(intent);
	}
}
