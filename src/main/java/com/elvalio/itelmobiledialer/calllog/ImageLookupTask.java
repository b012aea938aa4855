/*
 * Runnable that sets a row's contact photo for CallLogAdapter. It fetches the photo through
 * ContactLookup only on a number's first request and caches the result, null included, in
 * imageCache.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.graphics.Bitmap;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

final class ImageLookupTask implements Runnable
{
	final CallLogAdapter adapter;
	private final CallLogItemHolder holder;
	private final String number;

	ImageLookupTask(CallLogAdapter adapter, String s,
			CallLogItemHolder pcl)
	{
		this.adapter = adapter;
		number = s;
		holder = pcl;
	}

	@Override
	public final void run()
	{
		Bitmap bitmap = null;
		if (!adapter.imageCache.containsKey(number))
		{
			bitmap = ContactLookup.getContactPhoto(
					adapter.fragment.getActivity(), number);
			adapter.imageCache.put(number, bitmap);
		}
		else
			bitmap = (Bitmap) adapter.imageCache.get(number);
		// When the number has no photo, the row shows the placeholder image.
		if (bitmap == null)
			holder.contactImage.setImageResource(
					R.drawable.pic_phonebook_no_image);
		else
			holder.contactImage.setImageBitmap(bitmap);
	}
}
