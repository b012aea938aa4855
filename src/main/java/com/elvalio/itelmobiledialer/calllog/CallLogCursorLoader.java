package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.data.ContactManager;

/**
 * Loads the page's call logs, newest first, loadCount pages of 50, of the type in the fragment's
 * arguments ("type", below 0 for all). Loads again when ContactManager changes them.
 */
final class CallLogCursorLoader extends CursorLoader
{
	final CallLogFragment fragment;
	private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

	CallLogCursorLoader(CallLogFragment fragment, Context context)
	{
		super(context);
		this.fragment = fragment;
	}

	@Override
	public final Cursor loadInBackground()
	{
		Cursor cursor = ContactManager.getInstance(getContext()).getCallLogs(
				fragment.getArguments().getInt("type"), fragment.loadCount * 50);
		cursor.getCount();
		cursor.registerContentObserver(observer);
		return cursor;
	}

	@Override
	public final void deliverResult(Cursor cursor)
	{
		fragment.cursor = cursor;
		fragment.cursorCount = cursor.getCount();
		super.deliverResult(cursor);
	}
}
