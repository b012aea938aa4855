package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.widget.SlidingDrawer;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * The dial pad opened: the contact's photo, which the pad lies over, is hidden.
 */
final class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener
{
	final CallFrameGUIActivity activity;

	DrawerOpenListener(CallFrameGUIActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDrawerOpened()
	{
		activity.findViewById(R.id.contact_image).setVisibility(View.INVISIBLE);
	}
}
