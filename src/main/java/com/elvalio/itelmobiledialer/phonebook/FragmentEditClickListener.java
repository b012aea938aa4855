package com.elvalio.itelmobiledialer.phonebook;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract.Contacts;
import android.view.View;

/**
 * The edit button of ShowDetailsFragment: opens the system contact editor for this contact.
 */
final class FragmentEditClickListener implements View.OnClickListener
{
	final ShowDetailsFragment fragment;

	FragmentEditClickListener(ShowDetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v)
	{
		fragment.startActivity(new Intent(Intent.ACTION_EDIT,
				ContentUris.withAppendedId(Contacts.CONTENT_URI, fragment.contactId)));
	}
}
