package com.elvalio.itelmobiledialer.dialer;

import android.widget.SeekBar;

/**
 * Moves of the in_control gain bar. Progress 0 is level 1: the new level's label is highlighted in
 * place of the last one, and the level goes to the dialer as the "in_control" command.
 */
final class InControlSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final CallFrameGUIActivity activity;

	InControlSeekListener(CallFrameGUIActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
	{
		int level = progress + 1;
		CallFrameGUIActivity.resetSeekLabel(activity, bar);
		CallFrameGUIActivity.highlightSeekLabel(activity, bar, level);
		activity.sendGuiIntent("in_control", String.valueOf(level));
	}

	@Override
	public final void onStartTrackingTouch(SeekBar bar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar bar)
	{
	}
}
