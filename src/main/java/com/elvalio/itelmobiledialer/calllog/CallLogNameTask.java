/*
 * Runnable that fills a call log row's name and number texts. It looks the name up through
 * ContactLookup once per number and caches it, null included, in the adapter's nameCache.
 */
package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

final class CallLogNameTask implements Runnable
{
	final CallLogListAdapter adapter;
	private final CallLogItemHolder holder;
	private final String number;

	CallLogNameTask(CallLogListAdapter calllogadapter, String s,
			CallLogItemHolder callloglistitemholder)
	{
		adapter = calllogadapter;
		number = s;
		holder = callloglistitemholder;
	}

	@Override
	public final void run()
	{
		String s = null;
		if (!adapter.nameCache.containsKey(number))
		{
			s = ContactLookup.getContactName(adapter.fragment.getActivity(), number);
			adapter.nameCache.put(number, s);
		}
		else
		{
			s = (String) adapter.nameCache.get(number);
		}
		// With a name, the row shows the name and then the number. With none, the number moves to
		// the name line and the second line reads unknown.
		if (s != null && !s.equals(""))
		{
			holder.nameText.setText(s);
			holder.numberText.setText(number);
		}
		else
		{
			holder.nameText.setText(number);
			holder.numberText.setText(adapter.fragment.getString(R.string.unknown));
		}
	}
}
