package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.data.ContactManager;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import java.util.ArrayList;

/**
 * Fragment with list of call log.
 */
public final class CallLogFragment extends Fragment
		implements
			android.support.v4.app.LoaderManager.LoaderCallbacks,
			View.OnClickListener
{
	/**
	 * Header with the checkbox to select all, shown in edit mode.
	 */
	private LinearLayout selectAllHeader;
	/**
	 * Check to select all call logs.
	 */
	CheckBox selectAllCheckBox;
	/**
	 * List view to show call logs.
	 */
	ListView listView = null;
	/**
	 * Handler used to post lookups and loading to the UI thread.
	 */
	Handler handler = null;
	/**
	 * Adapter for the list view.
	 */
	CallLogAdapter adapter;
	private final int pageSize = 50;
	/**
	 * Current position of list view.
	 */
	int firstVisiblePosition = 0;
	/**
	 * Starts at 1 and grows by one each time a load brings a different row count.
	 */
	int loadCount = 1;
	/**
	 * Current number of call logs.
	 */
	int cursorCount = 0;
	/**
	 * Number of call logs last time.
	 */
	private int lastCursorCount = 0;
	/**
	 * Top offset of the first visible list item.
	 */
	int scrollTop = 0;
	/**
	 * Flag to indicate if loading is finished.
	 */
	boolean loadFinished = false;
	/**
	 * List of selected call logs.
	 */
	ArrayList selectedIds = null;
	private boolean pendingFlag = false;
	/**
	 * Cursor for call logs.
	 */
	Cursor cursor = null;
	/**
	 * Saved Bundle with the state of the fragment.
	 */
	static Bundle savedInstanceState;
	/**
	 * Flag to indicate multi-selection (edit) mode.
	 */
	boolean editMode = false;
	/**
	 * The root of the view hierarchy.
	 */
	private ViewGroup rootView = null;

	/**
	 * Constructor.
	 */
	public CallLogFragment()
	{
	}

	/**
	 * Passes a value to the hosting {@link RootActivity}.
	 */
	static void notifyRootActivity(CallLogFragment fragment, String s)
	{
		((RootActivity) fragment.getActivity().getParent()).onCallLogSelection(s);
	}

	/**
	 * Makes a layout and inflates the view.
	 */
	@Override
	public final View onCreateView(LayoutInflater layoutinflater,
			ViewGroup viewgroup, Bundle bundle)
	{
		// The bundle is kept in a static field, so every instance shares it and the latest call
		// wins. The adapters pass it when inflating rows.
		CallLogFragment.savedInstanceState = bundle;
		rootView = (ViewGroup) layoutinflater.inflate(
				R.layout.calllog_main, null);
		Button btnselectAll = (Button) rootView
				.findViewById(R.id.take_action);
		btnselectAll.setOnClickListener(this);
		selectAllHeader = (LinearLayout) rootView
				.findViewById(R.id.select_all_header);
		selectAllCheckBox = (CheckBox) rootView
				.findViewById(R.id.edit_option_select_all);
		selectAllCheckBox
				.setOnClickListener(new SelectAllClickListener(this));
		// selectedIds is null until this runs, and the adapter reads it on every bind.
		selectedIds = new ArrayList();
		return rootView;
	}

	public final void toggleEditMode()
	{
		if (!editMode)
		{
			// Edit mode is entered only when there are rows. The cursor must be non-null here.
			if (cursor.getCount() != 0)
			{
				editMode = true;
				selectAllHeader.setVisibility(View.VISIBLE);
				selectAllCheckBox.setChecked(false);
				// The delete_call_log view's background changes to ic_delete while editing.
				// exitEditMode puts back ic_menu_delete.
				getActivity().findViewById(R.id.delete_call_log)
						.setBackgroundResource(
								android.R.drawable.ic_delete);
				adapter.notifyDataSetChanged();
			}
		}
		else
			exitEditMode();
	}

	@Override
	public final void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
	}

	/**
	 * Called when the loader is reset; clears the adapter's cursor.
	 */
	@Override
	public final void onLoaderReset(
			final android.support.v4.content.Loader cursorloader)
	{
		adapter.swapCursor(null);
	}

	/**
	 * Sets the retrieved cursor to list view adapter. Get previous view
	 * contents.
	 */
	@Override
	public final void onLoadFinished(
			android.support.v4.content.Loader cursorloader,
			Object obj)
	{
		Cursor cursor = (Cursor) obj;
		adapter.swapCursor(cursor);
		// A load that changes the row count restores the scroll position saved during binding and
		// allows another load. A load with the same count sets loadFinished, which stops the
		// adapter's end-of-list branch.
		if (cursorCount != lastCursorCount)
		{
			listView.setSelectionFromTop(firstVisiblePosition,
					scrollTop);
			lastCursorCount = cursorCount;
			loadCount++;
			loadFinished = false;
		}
		else
		{
			loadFinished = true;
		}
	}

	@Override
	public final boolean onContextItemSelected(MenuItem menuitem)
	{
		boolean flag = true;
		// Returns true for the delete item. Any other item returns the superclass result.
		switch (menuitem.getItemId())
		{
			default :
				flag = super.onContextItemSelected(menuitem);
				break;
			case R.id.delete_item :
				android.widget.AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (android.widget.AdapterView.AdapterContextMenuInfo) menuitem
						.getMenuInfo();
				// The row id is passed as a one-id string, for example 42 → "42".
				if (adaptercontextmenuinfo != null)
				{
					ContactManager.getInstance(getActivity())
							.deleteCallLogs(String.valueOf(adaptercontextmenuinfo.id));
				}
				break;
		}
		return flag;
	}

	/**
	 * Instantiate and return a new Loader for the given ID.
	 */
	@Override
	public final android.support.v4.content.Loader onCreateLoader(
			int i, Bundle args)
	{
		return new CallLogCursorLoader(this, getActivity());
	}

	public final void exitEditMode()
	{
		// Has no effect outside edit mode, so callers may invoke it unconditionally.
		if (editMode)
		{
			editMode = false;
			selectAllHeader.setVisibility(View.GONE);
			getActivity().findViewById(R.id.delete_call_log)
					.setBackgroundResource(
							android.R.drawable.ic_menu_delete);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets up the list view and its adapter and starts the loading.
	 */
	@Override
	public final void onActivityCreated(Bundle bundle)
	{
		super.onActivityCreated(bundle);
		CallLogFragment.savedInstanceState = bundle;
		// The handler exists only from here on. The adapter, set just after, posts its lookups to
		// it.
		handler = new Handler();
		listView = (ListView) rootView
				.findViewById(R.id.list_call_logs);
		adapter = new CallLogAdapter(this);
		listView.setAdapter(adapter);
		registerForContextMenu(listView);
		// Posted rather than run inline, so the first load starts after this callback returns.
		handler.post(new InitialLoadTask(this));
	}

	/**
	 * Called when Call Log edit mode selection "delete" option pressed.
	 */
	@Override
	public final void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.take_action :
				String s = "";
				// Joins the selected ids with commas, for example [12, 15, 20] → "12,15,20". An
				// empty selection gives "".
				for (int i = 0; i < selectedIds.size(); i++)
				{
					if (s.length() == 0)
						s = s + selectedIds.get(i);
					else
						s = s + "," + selectedIds.get(i);
				}

				// With select-all checked on the all-calls page, every call log is deleted and the id
				// list is ignored. A page of one type deletes only its selected ids.
				if (selectAllCheckBox.isChecked() && getArguments().getInt("type") < 0)
					ContactManager
							.getInstance(getActivity())
							.deleteAllCallLogs();
				else
					ContactManager
							.getInstance(getActivity())
							.deleteCallLogs(s);
				selectAllHeader.setVisibility(View.GONE);
				selectAllCheckBox.setChecked(false);
				adapter.notifyDataSetChanged();
				// Also resets the delete icon and clears editMode.
				exitEditMode();
				break;
		}
	}

	/**
	 * Makes menu for edit mode.
	 */
	@Override
	public final void onCreateContextMenu(ContextMenu contextmenu,
			View view, android.view.ContextMenu.ContextMenuInfo contextmenuinfo)
	{
		super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
		MenuInflater menuinflater = getActivity().getMenuInflater();
		menuinflater.inflate(R.menu.context_menu_edit_options,
				contextmenu);
	}

	/**
	 * Leaves edit mode.
	 */
	@Override
	public final void onResume()
	{
		super.onResume();
		// Edit mode is dropped whenever this callback runs.
		exitEditMode();
	}
}
