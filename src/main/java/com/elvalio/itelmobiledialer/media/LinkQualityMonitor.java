package com.elvalio.itelmobiledialer.media;

/**
 * The raw link-quality score that the media engine accumulates between two reads of the call
 * screen.
 */
public final class LinkQualityMonitor
{
	private static int qualityScore = 0;

	public static synchronized void accumulate(int points)
	{
		qualityScore += points;
	}

	public static synchronized int getQualityScore()
	{
		return qualityScore;
	}

	public static synchronized void resetQualityScore()
	{
		qualityScore = 0;
	}
}
