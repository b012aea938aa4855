package com.elvalio.itelmobiledialer.media;

/**
 * The media engine's count of received audio packets; the call screen resets it for each call.
 */
public final class AudioReceiver
{
	public static int counter = 0;
}
