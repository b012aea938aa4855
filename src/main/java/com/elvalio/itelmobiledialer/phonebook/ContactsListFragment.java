package com.elvalio.itelmobiledialer.phonebook;

import android.provider.ContactsContract.Contacts;

/**
 * The phone book's favourites page: the starred contacts.
 */
public final class ContactsListFragment extends ContactsPageFragment
{
	@Override
	public void onResume()
	{
		super.onResume();
		refreshContacts();
	}

	/**
	 * Reloads the favourites, so that stars changed elsewhere show.
	 */
	void refreshContacts()
	{
		load(Contacts.STARRED + " = ?", new String[] { "1" }, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	}
}
