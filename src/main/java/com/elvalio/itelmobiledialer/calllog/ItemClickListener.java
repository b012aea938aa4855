package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * A tap on a row calls its number, or in edit mode checks or unchecks the row.
 */
final class ItemClickListener implements View.OnClickListener
{
	final CallLogFragment fragment;
	private final String number;
	private final CallLogItemHolder holder;

	ItemClickListener(CallLogAdapter adapter, String number, CallLogItemHolder holder)
	{
		fragment = adapter.fragment;
		this.number = number;
		this.holder = holder;
	}

	ItemClickListener(CallLogListAdapter adapter, String number, CallLogItemHolder holder)
	{
		fragment = adapter.fragment;
		this.number = number;
		this.holder = holder;
	}

	@Override
	public final void onClick(View view)
	{
		if (fragment.editMode)
			holder.selectBox.toggle();
		else
			CallLogFragment.notifyRootActivity(fragment, number);
	}
}
