package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import java.util.HashMap;

/**
 * Shows contacts' photos by number, each read once from the phone's contacts and then cached.
 */
final class ContactImageLoader
{
	private final Context context;
	private final HashMap<String, Bitmap> photos = new HashMap<String, Bitmap>();

	ContactImageLoader(Context context)
	{
		this.context = context;
	}

	/**
	 * Shows the number's photo, or the no-image picture when it has none; refresh reads it anew.
	 */
	void loadImage(String number, ImageView view, boolean refresh)
	{
		if (refresh || !photos.containsKey(number))
			photos.put(number, ContactLookup.getContactPhoto(context, number));
		Bitmap photo = photos.get(number);
		if (photo != null)
			view.setImageBitmap(photo);
		else
			view.setImageResource(R.drawable.pic_phonebook_no_image);
	}
}
