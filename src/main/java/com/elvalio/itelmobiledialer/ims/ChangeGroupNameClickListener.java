/*
 * One object is both the view listener and the dialog's OK listener: a view click builds an
 * EditText prefilled with the activity's groupName and shows it in a dialog, and OK passes the
 * edited text to SendMessageActivity.changeGroupName.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * Asks for the group's new name; OK renames the group.
 */
final class ChangeGroupNameClickListener implements View.OnClickListener, DialogInterface.OnClickListener
{
	private final SendMessageActivity activity;
	/**
	 * Replaced on each view click before the dialog shows, so OK reads the field of the latest
	 * dialog.
	 */
	private EditText nameEdit;

	ChangeGroupNameClickListener(SendMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		nameEdit = new EditText(activity);
		nameEdit.setText(activity.groupName);
		new AlertDialog.Builder(activity).setTitle(R.string.change_group_name).setView(nameEdit)
				.setPositiveButton(R.string.ok_button, this).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		SendMessageActivity.changeGroupName(activity, nameEdit.getText().toString());
	}
}
