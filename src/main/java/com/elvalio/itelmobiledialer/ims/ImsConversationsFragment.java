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
 * IMSFragmentActivity's first page: one row a chat, one-to-one or group, the newest first, with
 * its unread count; a tap opens the chat.
 */
public final class ImsConversationsFragment extends Fragment
{
	ImsConversationAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		adapter = new ImsConversationAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.ims_list_page, container, false);
		ListView list = (ListView) view.findViewById(R.id.ims_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ImsConversationClickListener(this));
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refresh();
	}

	/**
	 * Reloads the conversations.
	 */
	void refresh()
	{
		adapter.changeCursor(ContactManager.getInstance(getActivity()).getConversations());
	}

	@Override
	public void onDestroy()
	{
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
