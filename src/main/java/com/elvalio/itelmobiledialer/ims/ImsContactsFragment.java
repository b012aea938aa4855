package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.data.ContactManager;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * IMSFragmentActivity's second page: the IM contacts with their presence and note; a tap opens
 * the chat with that contact.
 */
public final class ImsContactsFragment extends Fragment
{
	ImsContactAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		adapter = new ImsContactAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.ims_list_page, container, false);
		ListView list = (ListView) view.findViewById(R.id.ims_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ImsContactClickListener(this));
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refresh();
	}

	/**
	 * Reloads the IM contacts.
	 */
	void refresh()
	{
		adapter.changeCursor(ContactManager.getInstance(getActivity()).getImContacts((String[]) null));
	}

	@Override
	public void onDestroy()
	{
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
