package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.itelmobiledialer.util.ContactLookup;

/**
 * The star of ShowDetailsFragment: stars or unstars the contact in the phone's contacts.
 */
final class FragmentFavouriteClickListener implements View.OnClickListener
{
	final ShowDetailsFragment fragment;

	FragmentFavouriteClickListener(ShowDetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v)
	{
		String id = "" + fragment.contactId;
		ContactLookup.setFavourite(fragment.getActivity(), id, !ContactLookup.isFavourite(fragment.getActivity(), id));
		fragment.refreshFavouriteButton();
	}
}
