/*
 * Turns a contacts cursor with number, presencestate, presencenote and name columns into
 * selectable rows. newView inflates a row and caches its child views in a ContactRowHolder tag.
 * bindView fills in the name, status text, presence icon, photo and unread badge, then attaches
 * row click and check listeners. Check boxes are restored from selectedNumbers, which
 * getSelectedNumbers hands out. The adapter starts with no cursor, so it shows no rows until one
 * is supplied.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.data.ContactManager;
import com.elvalio.itelmobiledialer.util.Emoticons;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import java.util.ArrayList;

final class ImsPeopleCursorAdapter extends
		android.support.v4.widget.CursorAdapter {

	/**
	 * Supplies the contact image loader and the context for the ContactManager lookup in bindView.
	 */
	final IMSPeopleSelectionActivity activity;

	/**
	 * Phone numbers whose check boxes show as checked; membership is tested with contains, so
	 * string equality decides.
	 */
	ArrayList selectedNumbers = null;

	public ImsPeopleCursorAdapter(IMSPeopleSelectionActivity context) {
		super(context, null, false);
		activity = context;
		selectedNumbers = new ArrayList();
	}

	@Override
	public final View newView(Context c, Cursor cursor, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(c);
		View v = mInflater.inflate(R.layout.ims_contact_selection_row, null);
		ContactRowHolder holder = new ContactRowHolder();

		holder.nameView = (TextView) v.findViewById(R.id.name);
		holder.presenceIcon = (ImageView) v.findViewById(R.id.state);
		holder.statusView = (TextView) v.findViewById(R.id.status);
		holder.notificationView = (TextView) v.findViewById(R.id.notification);
		holder.contactImage = (ImageView) v.findViewById(R.id.contact_image);
		holder.selectionCheckBox = (CheckBox) v.findViewById(R.id.checkBoxSelection);

		// The holder rides on the view's tag, so rebinding a recycled row skips the findViewById
		// lookups.
		v.setTag(holder);
		return v;
	}

	@Override
	public final void bindView(View view, final Context context, Cursor cursor) {

		final ContactRowHolder holder = (ContactRowHolder) view.getTag();

		String phnNo = cursor.getString(cursor.getColumnIndex("number"));
		int statusCode = cursor.getInt(cursor
				.getColumnIndex("presencestate"));
		String statusText = cursor.getString(cursor
				.getColumnIndex("presencenote"));

		String name = cursor.getString(cursor
				.getColumnIndex("name"));

		// A null or empty name falls back to the raw number, so every row shows some label.
		if ((name != null) && !name.equals("")) {
			holder.nameView.setText(name);

		} else {
			holder.nameView.setText(phnNo);

		}

		holder.statusView.setText(Emoticons.getEmoticonText(
				context, statusText));

		// Presence codes map 1 to online, 3 to away and 2 to busy; any other value, such as 0,
		// shows offline.
		if (statusCode == 1) {

			holder.presenceIcon.setBackgroundResource(android.R.drawable.presence_online);
		}

		else if (statusCode == 3) {
			holder.presenceIcon.setBackgroundResource(android.R.drawable.presence_away);
		}

		else if (statusCode == 2) {
			holder.presenceIcon.setBackgroundResource(android.R.drawable.presence_busy);
		}

		else {
			holder.presenceIcon.setBackgroundResource(android.R.drawable.presence_offline);
		}

		// numbersToRefresh is a static collection shared with the activity. A number in it is
		// loaded with true exactly once and then removed, so later binds of that row pass false.
		if (IMSPeopleSelectionActivity.numbersToRefresh.contains(phnNo)) {
			activity.contactImageLoader
					.loadImage(phnNo, holder.contactImage, true);
			IMSPeopleSelectionActivity.numbersToRefresh.remove(phnNo);
		} else {
			activity.contactImageLoader
					.loadImage(phnNo, holder.contactImage, false);
		}

		// The unread count is queried on every bind, so the badge follows the database each time a
		// row is drawn.
		int count = ContactManager
				.getInstance(activity).getUnreadMessageCount(phnNo);

		String countString = "" + count;

		// For example, a count of 3 shows a visible "3" badge, while 0 or less hides the badge
		// without keeping its space.
		if (count > 0) {
			holder.notificationView.setVisibility(View.VISIBLE);
			holder.notificationView.setText(countString);
		} else {
			holder.notificationView.setVisibility(View.GONE);
		}

		// A fresh listener is attached on every bind because a recycled view may now show a
		// different contact.
		view.setOnClickListener(new ImsCursorRowClickListener(this, holder));

		// Check state is restored from selectedNumbers with no listener attached, so setChecked
		// here fires neither this row's listener nor that of a row this view showed before.
		holder.selectionCheckBox.setOnCheckedChangeListener(null);
		if (selectedNumbers.contains(phnNo)) {
			holder.selectionCheckBox.setChecked(true);
		} else {
			holder.selectionCheckBox.setChecked(false);
		}

		// The listener is attached only after the state is restored, and it carries this row's
		// number.
		holder.selectionCheckBox.setOnCheckedChangeListener(new ImsCheckChangeListener(this, phnNo));
	}


	/**
	 * Returns the adapter's own list rather than a copy, so callers share the same list the check
	 * boxes are restored from.
	 */
	public ArrayList getSelectedNumbers() {
		return selectedNumbers;
	}



}
