package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import java.util.ArrayList;

/**
 * The numbers of the contact in ShowDetailsFragment; a tap takes that number and shows the
 * call/SMS/IM panel while the list stops taking clicks.
 */
final class FragmentPhoneAdapter extends ArrayAdapter<String> implements View.OnClickListener
{
	final ShowDetailsFragment fragment;

	FragmentPhoneAdapter(ShowDetailsFragment fragment, Context context, ArrayList numbers)
	{
		super(context, R.layout.phonebook_number_row, numbers);
		this.fragment = fragment;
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
		fragment.phoneNumber = (String) view.getTag();
		fragment.getView().findViewById(R.id.show_options_layout).setVisibility(View.VISIBLE);
		fragment.getView().findViewById(R.id.phoneno).setClickable(false);
	}
}
