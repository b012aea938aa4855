package com.elvalio.itelmobiledialer.calllog;

import android.view.View;
import android.widget.CompoundButton;

/**
 * A row's box: its call joins the selection when checked and leaves it, and select-all, when
 * unchecked.
 */
final class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	final CallLogFragment fragment;

	ItemCheckedListener(CallLogAdapter adapter)
	{
		fragment = adapter.fragment;
	}

	ItemCheckedListener(CallLogListAdapter adapter)
	{
		fragment = adapter.fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton box, boolean checked)
	{
		View row = box;
		while (!(row.getTag() instanceof CallLogItemHolder))
			row = (View) row.getParent();
		Long id = ((CallLogItemHolder) row.getTag()).callId;
		if (!checked)
		{
			fragment.selectedIds.remove(id);
			// Not every row is selected now, so Delete removes only the checked rows.
			fragment.selectAllCheckBox.setChecked(false);
		}
		else if (!fragment.selectedIds.contains(id))
			fragment.selectedIds.add(id);
	}
}
