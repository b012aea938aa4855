package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * A long press on a row enters or leaves edit mode; the row's context menu still opens.
 */
final class ItemLongClickListener implements View.OnLongClickListener
{
	final CallLogFragment fragment;

	ItemLongClickListener(CallLogAdapter adapter)
	{
		fragment = adapter.fragment;
	}

	ItemLongClickListener(CallLogListAdapter adapter)
	{
		fragment = adapter.fragment;
	}

	@Override
	public final boolean onLongClick(View view)
	{
		fragment.toggleEditMode();
		return false;
	}
}
