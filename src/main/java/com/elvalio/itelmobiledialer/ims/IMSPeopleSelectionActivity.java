package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.data.ContactManager;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import java.util.ArrayList;

/**
 * The people picker that the chat opens: the IM contacts to add (1001), or the group's "members"
 * to remove (1002). Done returns the checked "selectednumbers" and the "groupname".
 */
public class IMSPeopleSelectionActivity extends Activity
{
	/**
	 * Numbers whose photo must be read anew the next time their row shows.
	 */
	static final ArrayList<String> numbersToRefresh = new ArrayList<String>();

	ContactImageLoader contactImageLoader;
	private ImsPeopleCursorAdapter adapter;
	private EditText groupNameField;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ims_people_selection);

		String[] members = getIntent().getStringArrayExtra("members");
		groupNameField = (EditText) findViewById(R.id.ims_group_name);
		// A group name means something only when people are added.
		if (members != null)
			groupNameField.setVisibility(View.GONE);

		contactImageLoader = new ContactImageLoader(this);
		adapter = new ImsPeopleCursorAdapter(this);
		adapter.changeCursor(ContactManager.getInstance(this).getImContacts(members));
		((ListView) findViewById(R.id.ims_people_list)).setAdapter(adapter);
		findViewById(R.id.ims_people_done).setOnClickListener(new ImsPeopleDoneClickListener(this));
	}

	final void returnSelection()
	{
		Intent result = new Intent();
		result.putStringArrayListExtra("selectednumbers", new ArrayList<String>(adapter.getSelectedNumbers()));
		result.putExtra("groupname", groupNameField.getText().toString());
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
