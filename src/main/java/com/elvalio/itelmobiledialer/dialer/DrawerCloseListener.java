/*
 * Shows the call screen's contact photo again once the dial-pad drawer closes, undoing the hiding
 * done when it opened.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.widget.SlidingDrawer;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * The dial pad closed: the contact's photo shows again.
 */
final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener
{
	final CallFrameGUIActivity activity;

	DrawerCloseListener(CallFrameGUIActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDrawerClosed()
	{
		// VISIBLE reverses the INVISIBLE set on opening, which kept the photo's layout space.
		activity.findViewById(R.id.contact_image).setVisibility(View.VISIBLE);
	}
}
