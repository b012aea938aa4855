package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.Emoticons;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * The chat's messages: received ones on the left, sent ones on the right, with the sender's name
 * in a group. A long press shows the message's options beside it. Binding the oldest row of a
 * full page, once the list is ready, loads the next older page.
 */
final class MessageCursorAdapter extends android.support.v4.widget.CursorAdapter implements View.OnLongClickListener
{
	private final SendMessageActivity activity;

	MessageCursorAdapter(SendMessageActivity activity)
	{
		super(activity, null, false);
		this.activity = activity;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.ims_message_row, parent, false);
		view.setOnLongClickListener(this);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		boolean received = cursor.getInt(cursor.getColumnIndex("direction")) == 0;
		String sender = cursor.getString(cursor.getColumnIndex("sender"));
		String text = cursor.getString(cursor.getColumnIndex("message"));
		((LinearLayout) view).setGravity(received ? Gravity.LEFT : Gravity.RIGHT);
		view.findViewById(R.id.message_bubble).setBackgroundResource(received ? R.color.chat_incoming : R.color.chat_outgoing);
		TextView senderView = (TextView) view.findViewById(R.id.message_sender);
		if (SendMessageActivity.isGroup && received && sender != null)
		{
			Object name = activity.participantNames.get(sender);
			senderView.setText(name != null ? name.toString() : sender);
			senderView.setVisibility(View.VISIBLE);
		}
		else
			senderView.setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.message_text)).setText(Emoticons.getEmoticonText(context, text));
		((TextView) view.findViewById(R.id.message_time)).setText(DateFormat.getTimeInstance(DateFormat.SHORT)
				.format(new Date(cursor.getLong(cursor.getColumnIndex("date")))));
		view.setTag(new Object[] { cursor.getLong(cursor.getColumnIndex("_id")), text });

		if (cursor.getPosition() == cursor.getCount() - 1)
			SendMessageActivity.setListReady(activity);
		else if (cursor.getPosition() == 0 && activity.listReady && cursor.getCount() == 50 * activity.loaderState)
		{
			activity.loaderState++;
			activity.getSupportLoaderManager().restartLoader(0, null, activity);
		}
	}

	/**
	 * Shows the options popup above the pressed message, or below it where the status bar would
	 * cover it.
	 */
	@Override
	public boolean onLongClick(View view)
	{
		Object[] message = (Object[]) view.getTag();
		SendMessageActivity.latestId = (Long) message[0];
		SendMessageActivity.pendingText = (String) message[1];
		Rect rect = SendMessageActivity.getScreenRect(view);
		int y = rect.top + activity.popupYOffset;
		if (y < activity.statusBarHeight + activity.popupMargin)
			y = rect.bottom + activity.popupMargin;
		activity.menupopup.showAtLocation(view, Gravity.NO_GRAVITY, rect.centerX() + activity.popupXOffset, y);
		return true;
	}
}
