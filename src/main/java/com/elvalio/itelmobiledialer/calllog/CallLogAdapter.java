/*
 * Binds call log cursor rows to list items for CallLogFragment, reading the number, duration,
 * type, date and _id columns of each row. newView inflates a row and keeps its child views in a
 * CallLogItemHolder tag. bindView fills those views, shows a date header on the first row of each
 * calendar day, and posts NameLookupTask and ImageLookupTask to the fragment's handler; both tasks
 * read and fill this adapter's nameCache and imageCache. Binding also drives paging: it writes the
 * scroll position into the fragment and restarts its loader when the last counted row is bound.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ImageFileUtil;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final class CallLogAdapter extends android.support.v4.widget.CursorAdapter
{

	final CallLogFragment fragment;

	/**
	 * Cache for the contact names and photos.
	 */
	HashMap nameCache;
	/**
	 * Both caches map a phone number to its lookup result. A null result is stored too, so a
	 * task's containsKey check can tell a number that had no match from one never looked up.
	 */
	HashMap imageCache;

	/**
	 * Constructor.
	 * 
	 * @param calllogfrag
	 *            The fragment that owns this adapter.
	 */
	public CallLogAdapter(CallLogFragment calllogfrag)
	{
		// Starts with no cursor and without auto-requery; rows appear only once onLoadFinished
		// swaps the loaded cursor in.
		super(calllogfrag.getActivity(), null, false);
		nameCache = new HashMap();
		imageCache = new HashMap();
		fragment = calllogfrag;
	}

	/**
	 * Check if new date group.
	 * 
	 * @param cursor
	 *            Call log cursor.
	 * @return {@code true} if called on a new date.
	 */
	private static boolean isNewDateGroup(Cursor cursor)
	{
		// Compares the formatted day of this row with that of the previous row. For example, calls
		// at 23:50 on 10 Mar and 00:10 on 11 Mar give different strings, so the second of the two
		// rows gets a header.
		int position = cursor.getPosition();
		DateFormat dateformat = new SimpleDateFormat("dd, MMM yyyy");
		String day = dateformat.format(Long.valueOf(cursor
				.getLong(cursor.getColumnIndex("date"))));
		String previousDay = "";
		// At the first row, moveToPosition(-1) fails and previousDay stays empty, which forces a header.
		if (cursor.moveToPosition(position - 1))
			previousDay = dateformat.format(Long.valueOf(cursor
					.getLong(cursor.getColumnIndex("date"))));
		// Moves back to the saved row, because the caller goes on reading this row's columns after
		// the check returns.
		cursor.moveToPosition(position);
		if (previousDay.equalsIgnoreCase("") || !day.equalsIgnoreCase(previousDay))
			return true;
		else
			return false;
	}

	/**
	 * Reports that not all items are enabled.
	 */
	@Override
	public final boolean areAllItemsEnabled()
	{
		return false;
	}

	/**
	 * Make a view to hold each row.
	 */
	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup viewgroup)
	{
		View view = fragment.getLayoutInflater(CallLogFragment.savedInstanceState)
				.inflate(R.layout.calllog_items, null);
		CallLogItemHolder holder = new CallLogItemHolder();
		holder.selectBox = (CheckBox) view
				.findViewById(R.id.item_select);
		holder.itemLayout = (LinearLayout) view
				.findViewById(R.id.log_item);
		// This is only a first value: views are recycled, so bindView recomputes the flag for
		// whichever row it binds.
		holder.showHeader = isNewDateGroup(cursor);
		holder.headerText = (TextView) view.findViewById(R.id.header);
		holder.nameText = (TextView) view
				.findViewById(R.id.pcl_name);
		holder.callTypeIcon = (ImageView) view
				.findViewById(R.id.pcl_type);
		holder.numberText = (TextView) view
				.findViewById(R.id.pcl_number);
		holder.timeText = (TextView) view
				.findViewById(R.id.pcl_time);
		holder.contactImage = (ImageView) view
				.findViewById(R.id.contact_image);
		holder.headerLayout = (LinearLayout) view
				.findViewById(R.id.header_spec);
		holder.durationText = (TextView) view
				.findViewById(R.id.pcl_duration);
		view.setTag(holder);
		return view;
	}

	/**
	 * Binds the data from the current {@code Cursor} item to the given view.
	 */
	@Override
	public final void bindView(View view, Context context, Cursor cur)
	{
		if (cur == null)
			return;
		CallLogItemHolder pcl = (CallLogItemHolder) view.getTag();
		pcl.showHeader = isNewDateGroup(cur);
		// Recorded on every bind so that onLoadFinished can restore this position and offset with
		// setSelectionFromTop after a reload swaps the cursor.
		fragment.firstVisiblePosition = fragment.listView
				.getFirstVisiblePosition();
		View v = fragment.listView.getChildAt(0);
		fragment.scrollTop = v == null ? 0 : v.getTop();
		// Outside edit mode the box is also unchecked.
		if (fragment.editMode)
			pcl.selectBox.setVisibility(View.VISIBLE);
		else
		{
			pcl.selectBox.setVisibility(View.GONE);
			pcl.selectBox.setChecked(false);
		}
		// Paging trigger: binding the last row the fragment counted, while loading is not marked
		// finished, restarts loader 0. onLoadFinished sets loadFinished once a reload returns the
		// same count as before.
		if (cur.getPosition() == fragment.cursorCount - 1 && !fragment.loadFinished)
			fragment.getLoaderManager().restartLoader(0, null, fragment);
		if (pcl.showHeader)
		{
			pcl.headerLayout.setVisibility(View.VISIBLE);
			DateFormat df = new SimpleDateFormat("dd, MMM yyyy");
			String header = df.format(new Date(cur.getLong(cur
					.getColumnIndex("date"))));
			// Today's and yesterday's dates are replaced by words. "Yesterday" is the date
			// 24 hours before now.
			if (header.equals(df.format(new Date())))
				header = fragment.getString(R.string.today);
			else if (header.equals(df.format(new Date(System
					.currentTimeMillis() - DateUtils.DAY_IN_MILLIS))))
				header = fragment.getString(R.string.yesterday);
			pcl.headerText.setText(header);
		}
		else
			pcl.headerLayout.setVisibility(View.GONE);
		String number = cur.getString(cur.getColumnIndex("number"));
		String duration = cur.getString(cur.getColumnIndex("duration"));
		int type = cur.getInt(cur.getColumnIndex("type"));
		long date = cur.getLong(cur.getColumnIndex("date"));
		long _id = cur.getLong(cur.getColumnIndex("_id"));
		pcl.callId = _id;
		// Re-applied on every bind because a recycled row may still carry another call's check
		// state.
		if (fragment.selectedIds.contains(_id))
			pcl.selectBox.setChecked(true);
		else
			pcl.selectBox.setChecked(false);
		pcl.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(date)));
		// Type 1 is incoming, 0 outgoing, 2 missed and 3 the app's call-through icon. Any other
		// value sets nothing, so a recycled row keeps its earlier icon.
		if (type == 1)
			pcl.callTypeIcon.setBackgroundResource(
					android.R.drawable.sym_call_incoming);
		else if (type == 0)
			pcl.callTypeIcon.setBackgroundResource(
					android.R.drawable.sym_call_outgoing);
		else if (type == 2)
			pcl.callTypeIcon.setBackgroundResource(
					android.R.drawable.sym_call_missed);
		else if (type == 3)
			pcl.callTypeIcon.setBackgroundResource(R.drawable.outgoing_callthrough);
		// Both lookups run later on the handler's thread, which onActivityCreated creates on the
		// UI thread. Until they run, the row shows whatever name and photo it last had.
		fragment.handler.post(new NameLookupTask(this, number,
				pcl));
		fragment.handler.post(new ImageLookupTask(this, number,
				pcl));
		// duration must parse as a decimal long; a null or non-numeric value makes parseLong
		// throw.
		pcl.durationText.setText(ImageFileUtil.formatDuration(
				Long.parseLong(duration)).toString());
		pcl.itemLayout.setOnClickListener(new ItemClickListener(this, number, pcl));
		pcl.itemLayout.setOnLongClickListener(new ItemLongClickListener(
				this));
		pcl.selectBox.setOnCheckedChangeListener(new ItemCheckedListener(
				this));
	}
}
