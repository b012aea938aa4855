/*
 * Runnable that fills a CallLogAdapter row's name and number lines. It takes the name from
 * nameCache or, the first time, from ContactLookup, and caches it even when it is null.
 */
package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

final class NameLookupTask implements Runnable
{
	final CallLogAdapter adapter;
	private final CallLogItemHolder holder;
	private final String number;

	NameLookupTask(CallLogAdapter adapter, String number,
			CallLogItemHolder holder)
	{
		this.adapter = adapter;
		this.number = number;
		this.holder = holder;
	}

	@Override
	public final void run()
	{
		String s = null;
		if (!adapter.nameCache.containsKey(number))
		{
			s = ContactLookup.getContactName(
					adapter.fragment.getActivity(), number);
			adapter.nameCache.put(number, s);
		}
		else
			s = (String) adapter.nameCache.get(number);
		// A null or empty name puts the number on the name line and the unknown text on the second
		// line.
		if (s == null || s.equals(""))
		{
			holder.nameText.setText(number);
			holder.numberText.setText(adapter.fragment
					.getString(R.string.unknown));
		}
		else
		{
			holder.nameText.setText(s);
			holder.numberText.setText(number);
		}
	}
}
