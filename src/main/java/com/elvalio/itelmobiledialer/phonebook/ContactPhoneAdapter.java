package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import java.util.ArrayList;

/**
 * The numbers of the contact in ShowDetailsActivity; a tap takes that number and shows the
 * call/SMS/IM panel while the list stops taking clicks.
 */
final class ContactPhoneAdapter extends ArrayAdapter<String> implements View.OnClickListener
{
	final ShowDetailsActivity activity;

	ContactPhoneAdapter(ShowDetailsActivity activity, Context context, ArrayList numbers)
	{
		super(context, R.layout.phonebook_number_row, numbers);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);
		view.setTag(getItem(position));
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view)
	{
		activity.phoneNumber = (String) view.getTag();
		activity.optionsLayout.setVisibility(View.VISIBLE);
		activity.phoneNumberList.setClickable(false);
	}
}
