package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a contact of a phone-book page: its host shows the contact's details.
 */
final class ContactClickListener implements AdapterView.OnItemClickListener
{
	final Fragment fragment;

	ContactClickListener(Fragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		Bundle info = new Bundle();
		info.putString("name", cursor.getString(1));
		info.putLong("_id", cursor.getLong(0));
		info.putString("lookup", cursor.getString(2));
		((ContainerCallback) fragment.getActivity()).showDetails(info);
	}
}
