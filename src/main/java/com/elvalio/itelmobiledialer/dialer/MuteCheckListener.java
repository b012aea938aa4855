/*
 * Passes each change of the call screen's mute toggle, with its new checked state, to the
 * activity's static onMuteToggled.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

/**
 * The call screen's mute toggle.
 */
final class MuteCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final CallFrameGUIActivity activity;

	MuteCheckListener(CallFrameGUIActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		CallFrameGUIActivity.onMuteToggled(activity, isChecked);
	}
}
