package com.elvalio.itelmobiledialer.media;

/**
 * The media engine's count of sent audio packets; the call screen resets it for each call.
 */
public final class AudioSender
{
	public static int counter = 0;
}
