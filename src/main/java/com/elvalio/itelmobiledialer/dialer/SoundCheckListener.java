package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

/**
 * The call screen's sound toggle; checked means the sound is off.
 */
final class SoundCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final CallFrameGUIActivity activity;

	SoundCheckListener(CallFrameGUIActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		CallFrameGUIActivity.onSoundToggled(activity, isChecked);
	}
}
