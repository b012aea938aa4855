/*
 * Forwards each change of the call screen's speaker toggle to
 * CallFrameGUIActivity.onSpeakerToggled, passing the activity it was built with and the new
 * checked state.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

/**
 * The call screen's speaker toggle.
 */
final class SpeakerCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final CallFrameGUIActivity activity;

	SpeakerCheckListener(CallFrameGUIActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		CallFrameGUIActivity.onSpeakerToggled(activity, isChecked);
	}
}
