package com.elvalio.itelmobiledialer.dialogues;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Asks which of a contact's numbers to use. "ListOfNumbers" holds "PhoneList": the contact's name,
 * then its numbers. A tap returns the "Action" it was started for as "Return Action" and the
 * number as "NumberPicked".
 */
public class ConfirmDialogue extends ListActivity
{
	private List<String> numbers;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		List<String> phoneList = (List<String>) getIntent().getBundleExtra("ListOfNumbers").getSerializable("PhoneList");
		setTitle(phoneList.get(0));
		numbers = phoneList.subList(1, phoneList.size());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, numbers));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id)
	{
		Intent result = new Intent();
		result.putExtra("Return Action", getIntent().getStringExtra("Action"));
		result.putExtra("NumberPicked", numbers.get(position));
		setResult(RESULT_OK, result);
		finish();
	}
}
