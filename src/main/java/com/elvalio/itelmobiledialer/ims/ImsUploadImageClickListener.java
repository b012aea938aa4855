package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * The status page's upload button: offers the camera apps and the image picker.
 */
final class ImsUploadImageClickListener implements View.OnClickListener
{
	final ImsStatusChangeFragment fragment;

	ImsUploadImageClickListener(ImsStatusChangeFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v)
	{
		ImsStatusChangeFragment.showImageSourceChooser(fragment);
	}
}
