package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;

/**
 * Cancel in the status-note dialog: the dialog closes and the note stays as it was.
 */
final class ImsStatusCancelListener implements DialogInterface.OnClickListener
{
	final ImsStatusChangeFragment fragment;

	ImsStatusCancelListener(ImsStatusChangeFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
