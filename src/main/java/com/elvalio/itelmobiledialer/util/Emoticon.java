package com.elvalio.itelmobiledialer.util;

/**
 * One emoticon: the text typed for it and the image shown in its place.
 */
public final class Emoticon
{
	public final String text;
	public final int image;

	Emoticon(String text, int image)
	{
		this.text = text;
		this.image = image;
	}
}
