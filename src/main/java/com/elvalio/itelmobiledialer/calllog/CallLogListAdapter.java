/*
 * Turns call log cursor rows into list items for CallLogFragment. newView inflates a row and keeps
 * its child views in a CallLogItemHolder tag, and bindView fills them from the number, duration,
 * type, date and _id columns. Name and photo are filled later by CallLogNameTask and
 * CallLogImageTask, which are posted to the fragment's handler and share this adapter's nameCache
 * and imageCache. bindView also writes the scroll position into the fragment and restarts its
 * loader when the last counted row is bound, so binding drives paging.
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

/**
 * List adapter for the call log held by CallLogFragment. It shows one row per cursor record
 * and puts a date header above the first call of each calendar day.
 */
final class CallLogListAdapter extends android.support.v4.widget.CursorAdapter
{
	final CallLogFragment fragment;

	/**
	 * Cache for the contact names and photos.
	 */
	HashMap nameCache;
	/**
	 * Keyed by phone number. Null lookup results are stored as well, so a number with no contact
	 * is looked up only once.
	 */
	HashMap imageCache;

	/**
	 * Constructor.
	 * 
	 * @param legacycalllogfragment
	 *            The fragment that owns this adapter.
	 */
	public CallLogListAdapter(CallLogFragment legacycalllogfragment)
	{
		// Starts with no cursor and no auto-requery; the cursor arrives through swapCursor.
		super(legacycalllogfragment.getActivity(), null, false);
		nameCache = new HashMap();
		imageCache = new HashMap();
		fragment = legacycalllogfragment;
	}

	/**
	 * Returns true when this row's date, formatted as day, month and year, differs from the
	 * previous row's, or when there is no previous row. For example, consecutive rows dated 10 Mar
	 * and 11 Mar put a header on the second.
	 */
	private static boolean isNewDateGroup(Cursor cursor)
	{
		int position = cursor.getPosition();
		DateFormat dateformat = new SimpleDateFormat("dd, MMM yyyy");
		String day = dateformat.format(Long.valueOf(cursor.getLong(cursor.getColumnIndex("date"))));
		String previousDay = "";
		// At the first row, moveToPosition(-1) fails and previousDay stays empty, which forces a header.
		if (cursor.moveToPosition(position - 1))
			previousDay = dateformat.format(Long.valueOf(cursor.getLong(cursor.getColumnIndex("date"))));
		// Restores the row position, which bindView needs because it reads the same row's columns
		// afterwards.
		cursor.moveToPosition(position);
		if (previousDay.equalsIgnoreCase("") || !day.equalsIgnoreCase(previousDay))
			return true;
		else
			return false;
	}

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
		holder.selectBox = (CheckBox) view.findViewById(R.id.item_select);
		holder.itemLayout = (LinearLayout) view.findViewById(R.id.log_item);
		// Views are recycled across rows, so bindView recomputes this value for each row it binds.
		holder.showHeader = isNewDateGroup(cursor);
		holder.headerText = (TextView) view.findViewById(R.id.header);
		holder.nameText = (TextView) view.findViewById(R.id.pcl_name);
		holder.callTypeIcon = (ImageView) view.findViewById(R.id.pcl_type);
		holder.numberText = (TextView) view.findViewById(R.id.pcl_number);
		holder.timeText = (TextView) view.findViewById(R.id.pcl_time);
		holder.contactImage = (ImageView) view.findViewById(R.id.contact_image);
		holder.headerLayout = (LinearLayout) view.findViewById(R.id.header_spec);
		holder.durationText = (TextView) view.findViewById(R.id.pcl_duration);
		view.setTag(holder);
		return view;
	}

	/**
	 * Binds the data from the current Cursor item to the given view.
	 */
	@Override
	public final void bindView(View view, Context context, Cursor cursor)
	{
		if (cursor != null)
		{
			CallLogItemHolder callloglistitemholder = (CallLogItemHolder) view.getTag();
			callloglistitemholder.showHeader = isNewDateGroup(cursor);
			// Saved on each bind so that onLoadFinished can put the list back at this position and
			// offset after the cursor is swapped.
			fragment.firstVisiblePosition = fragment.listView.getFirstVisiblePosition();
			View firstChild = fragment.listView.getChildAt(0);
			fragment.scrollTop = firstChild == null ? 0 : firstChild.getTop();
			// Outside edit mode the box is also unchecked.
			if (fragment.editMode)
			{
				callloglistitemholder.selectBox.setVisibility(View.VISIBLE);
			}
			else
			{
				callloglistitemholder.selectBox.setVisibility(View.GONE);
				callloglistitemholder.selectBox.setChecked(false);
			}
			// When the last counted row is bound and loading is not finished, loader 0 restarts to
			// fetch more. A reload that returns an unchanged count marks loading finished in
			// onLoadFinished.
			if (cursor.getPosition() == fragment.cursorCount - 1 && !fragment.loadFinished)
				fragment.getLoaderManager().restartLoader(0, null, fragment);
			if (callloglistitemholder.showHeader)
			{
				callloglistitemholder.headerLayout.setVisibility(View.VISIBLE);
				DateFormat dateformat = new SimpleDateFormat("dd, MMM yyyy");
				String header = dateformat.format(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
				// Today's and yesterday's dates are replaced by words. "Yesterday" is the date
				// 24 hours before now.
				if (header.equals(dateformat.format(new Date())))
					header = fragment.getString(R.string.today);
				else if (header.equals(dateformat.format(new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS))))
					header = fragment.getString(R.string.yesterday);
				callloglistitemholder.headerText.setText(header);
			}
			else
			{
				callloglistitemholder.headerLayout.setVisibility(View.GONE);
			}
			String number = cursor.getString(cursor.getColumnIndex("number"));
			String duration = cursor.getString(cursor.getColumnIndex("duration"));
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			long date = cursor.getLong(cursor.getColumnIndex("date"));
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			callloglistitemholder.callId = id;
			// Check state comes from the fragment's selectedIds, so it survives row recycling and
			// scrolling.
			if (fragment.selectedIds.contains(id))
				callloglistitemholder.selectBox.setChecked(true);
			else
				callloglistitemholder.selectBox.setChecked(false);
			callloglistitemholder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(date)));
			// Every row gets the call-through icon here; the type column read above plays no part
			// in choosing it.
			callloglistitemholder.callTypeIcon.setBackgroundResource(R.drawable.outgoing_callthrough);
			// Both lookups run later on the handler's thread, after this bind has returned.
			fragment.handler.post(new CallLogNameTask(this, number, callloglistitemholder));
			fragment.handler.post(new CallLogImageTask(this, number, callloglistitemholder));
			// duration has to be a decimal number string, otherwise parseLong throws.
			callloglistitemholder.durationText.setText(ImageFileUtil.formatDuration(Long.parseLong(duration)).toString());
			callloglistitemholder.itemLayout.setOnClickListener(new ItemClickListener(this, number, callloglistitemholder));
			callloglistitemholder.itemLayout.setOnLongClickListener(new ItemLongClickListener(this));
			callloglistitemholder.selectBox.setOnCheckedChangeListener(new ItemCheckedListener(this));
		}
	}
}
