package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.itelmobiledialer.util.ContactLookup;

/**
 * The star of ShowDetailsActivity: stars or unstars the contact in the phone's contacts.
 */
final class FavouriteClickListener implements View.OnClickListener
{
	final ShowDetailsActivity activity;

	FavouriteClickListener(ShowDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		String id = "" + activity.contactId;
		ContactLookup.setFavourite(activity, id, !ContactLookup.isFavourite(activity, id));
		activity.refreshFavouriteButton();
	}
}
