package com.elvalio.itelmobiledialer.dialer;

import android.widget.SeekBar;

/**
 * Moves of the out_control gain bar. Progress 0 is level 1: the new level's label is highlighted in
 * place of the last one, and the level goes to the dialer as the "out_control" command.
 */
final class OutControlSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final CallFrameGUIActivity activity;

	OutControlSeekListener(CallFrameGUIActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
	{
		int level = progress + 1;
		CallFrameGUIActivity.resetSeekLabel(activity, bar);
		CallFrameGUIActivity.highlightSeekLabel(activity, bar, level);
		activity.sendGuiIntent("out_control", String.valueOf(level));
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
