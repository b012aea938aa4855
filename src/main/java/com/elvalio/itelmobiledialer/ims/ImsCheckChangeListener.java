package com.elvalio.itelmobiledialer.ims;

import android.widget.CompoundButton;

/**
 * The row's number joins the adapter's selectedNumbers when its box is checked and leaves them
 * when it is cleared.
 */
final class ImsCheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
	final ImsPeopleCursorAdapter adapter;
	final String number;

	ImsCheckChangeListener(ImsPeopleCursorAdapter adapter, String number)
	{
		this.adapter = adapter;
		this.number = number;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		adapter.selectedNumbers.remove(number);
		if (isChecked)
			adapter.selectedNumbers.add(number);
	}
}
