/*
 * Starts the people picker with the group's current participants, and the activity gets the
 * picker's result back.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

/**
 * Opens the people picker over the group's members, to remove some.
 */
final class RemovePeopleClickListener implements View.OnClickListener
{
	private final SendMessageActivity activity;

	RemovePeopleClickListener(SendMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		Intent picker = new Intent(activity, IMSPeopleSelectionActivity.class);
		picker.putExtra("members", activity.participants);
		// Request code 1002 identifies this picker's result when it returns to the activity.
		activity.startActivityForResult(picker, 1002);
	}
}
