package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK in the status-note dialog: the note takes the typed text and the status is posted.
 */
final class ImsStatusOkListener implements DialogInterface.OnClickListener
{
	final ImsStatusChangeFragment fragment;
	final EditText input;

	ImsStatusOkListener(ImsStatusChangeFragment fragment, EditText input)
	{
		this.fragment = fragment;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		fragment.noteView.setText(input.getText().toString());
		fragment.postStatus();
	}
}
