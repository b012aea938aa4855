package com.elvalio.itelmobiledialer.phonebook;

import android.provider.ContactsContract.Contacts;

/**
 * The phone book's first page: every contact of the phone, favourites first.
 */
public final class AllContactsFragment extends ContactsPageFragment
{
	@Override
	public void onResume()
	{
		super.onResume();
		refreshFavourites();
	}

	/**
	 * Reloads the contacts, so that stars changed elsewhere show.
	 */
	void refreshFavourites()
	{
		load(null, null, Contacts.STARRED + " DESC, " + Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	}
}
