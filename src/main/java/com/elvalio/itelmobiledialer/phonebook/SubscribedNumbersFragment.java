package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.data.ContactManager;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * The phone book's page of the numbers subscribed to IM, with their presence; a tap opens the chat.
 */
public final class SubscribedNumbersFragment extends Fragment
{
	SubscribedNumberAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		adapter = new SubscribedNumberAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.phonebook_list_page, container, false);
		ListView list = (ListView) view.findViewById(R.id.phonebook_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new SubscribedNumberClickListener(this));
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		adapter.changeCursor(ContactManager.getInstance(getActivity()).getImContacts((String[]) null));
	}

	@Override
	public void onDestroy()
	{
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
