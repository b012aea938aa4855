package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import java.util.ArrayList;

/**
 * The emoticons the chat offers, and text with each emoticon's text shown as its image.
 */
public final class Emoticons
{
	public static final ArrayList<Emoticon> emoticonList = new ArrayList<Emoticon>();

	/**
	 * The images of emoticonList, in its order, for the emoticon grid.
	 */
	public static final int[] gridItems;

	static
	{
		emoticonList.add(new Emoticon(":)", R.drawable.emo_smile));
		emoticonList.add(new Emoticon(":(", R.drawable.emo_sad));
		emoticonList.add(new Emoticon(";)", R.drawable.emo_wink));
		emoticonList.add(new Emoticon(":D", R.drawable.emo_laugh));
		emoticonList.add(new Emoticon(":P", R.drawable.emo_tongue));
		emoticonList.add(new Emoticon(":O", R.drawable.emo_surprise));
		gridItems = new int[emoticonList.size()];
		for (int i = 0; i < gridItems.length; i++)
			gridItems[i] = emoticonList.get(i).image;
	}

	/**
	 * The text with each emoticon's text shown as its image; empty for null.
	 */
	public static CharSequence getEmoticonText(Context context, String text)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		for (Emoticon emoticon : emoticonList)
		{
			for (int at = builder.toString().indexOf(emoticon.text); at >= 0;
					at = builder.toString().indexOf(emoticon.text, at + emoticon.text.length()))
				builder.setSpan(new ImageSpan(context, emoticon.image), at, at + emoticon.text.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
