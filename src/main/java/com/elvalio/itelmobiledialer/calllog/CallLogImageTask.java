/*
 * Runnable that shows a contact photo for one call log row. It fetches the photo from
 * ContactLookup once per number and caches the result, null included, in the adapter's imageCache.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.graphics.Bitmap;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

final class CallLogImageTask implements Runnable
{
	final CallLogListAdapter adapter;
	private final CallLogItemHolder holder;
	private final String number;

	CallLogImageTask(CallLogListAdapter calllogadapter, String s,
			CallLogItemHolder callloglistitemholder)
	{
		adapter = calllogadapter;
		number = s;
		holder = callloglistitemholder;
	}

	@Override
	public final void run()
	{
		Bitmap bitmap = null;
		if (!adapter.imageCache.containsKey(number))
		{
			bitmap = ContactLookup.getContactPhoto(adapter.fragment.getActivity(), number);
			adapter.imageCache.put(number, bitmap);
		}
		else
		{
			bitmap = (Bitmap) adapter.imageCache.get(number);
		}
		// A number with no photo, whether cached or freshly looked up, gets the placeholder image
		// instead.
		if (bitmap == null)
		{
			holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
			return;
		}
		else
		{
			holder.contactImage.setImageBitmap(bitmap);
			return;
		}
	}
}
