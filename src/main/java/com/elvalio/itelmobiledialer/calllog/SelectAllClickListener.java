/*
 * Rebuilds the fragment's selection from the select-all box: every id in the loaded cursor when
 * checked, none otherwise, then refreshes the adapter.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.view.View;

/**
 * The select-all box: selects every loaded call log, or none.
 */
final class SelectAllClickListener implements View.OnClickListener
{
	final CallLogFragment fragment;

	SelectAllClickListener(CallLogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view)
	{
		Cursor cursor = fragment.cursor;
		// Cleared first, so each loaded id is added once and unchecking leaves none.
		fragment.selectedIds.clear();
		if (fragment.selectAllCheckBox.isChecked())
			for (cursor.moveToPosition(-1); cursor.moveToNext();)
				fragment.selectedIds.add(cursor.getLong(cursor.getColumnIndex("_id")));
		fragment.adapter.notifyDataSetChanged();
	}
}
