package com.elvalio.itelmobiledialer.util;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the local DTMF tone of a dial-pad key.
 */
public final class DtmfPlayer
{
	private final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);

	/**
	 * Index 0 to 9 is the digit, 10 is * and 11 is #.
	 */
	public void playTone(int index)
	{
		int tone;
		if (index == 10)
			tone = ToneGenerator.TONE_DTMF_S;
		else if (index == 11)
			tone = ToneGenerator.TONE_DTMF_P;
		else
			tone = ToneGenerator.TONE_DTMF_0 + index;
		toneGenerator.startTone(tone, 150);
	}
}
