package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * The people picker's done button returns the checked numbers and the group name.
 */
final class ImsPeopleDoneClickListener implements View.OnClickListener
{
	final IMSPeopleSelectionActivity activity;

	ImsPeopleDoneClickListener(IMSPeopleSelectionActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.returnSelection();
	}
}
