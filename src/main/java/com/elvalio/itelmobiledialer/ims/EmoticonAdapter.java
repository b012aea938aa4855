/*
 * Backs a grid of emoticon images with the resource id array it is given. Each cell is an
 * ImageView tagged with its position, and a click hands that position to
 * SendMessageActivity.insertEmoticon, so positions here must line up with the emoticons the
 * activity inserts.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The emoticon images of the pad; a tap inserts that emoticon's text.
 */
final class EmoticonAdapter extends BaseAdapter implements View.OnClickListener
{
	private final SendMessageActivity activity;
	private final int[] images;

	EmoticonAdapter(SendMessageActivity activity, int[] images)
	{
		this.activity = activity;
		this.images = images;
	}

	@Override
	public int getCount()
	{
		return images.length;
	}

	@Override
	public Object getItem(int position)
	{
		return images[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is reused as it is, so the image, tag and listener are all set again
		// below for the new position.
		ImageView image = convertView != null ? (ImageView) convertView : new ImageView(activity);
		image.setImageResource(images[position]);
		image.setPadding(8, 8, 8, 8);
		image.setTag(position);
		image.setOnClickListener(this);
		return image;
	}

	@Override
	public void onClick(View view)
	{
		activity.insertEmoticon((Integer) view.getTag());
	}
}
