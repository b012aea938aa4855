package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * A tap anywhere on a people-picker row toggles its check box.
 */
final class ImsCursorRowClickListener implements View.OnClickListener
{
	final ImsPeopleCursorAdapter adapter;
	final ContactRowHolder holder;

	ImsCursorRowClickListener(ImsPeopleCursorAdapter adapter, ContactRowHolder holder)
	{
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v)
	{
		holder.selectionCheckBox.toggle();
	}
}
