/*
 * Robolectric tests of the call log screen that RootActivity hosts under its "calllog" tab. Each
 * test writes rows straight into ContactManager's "calllog" table. start() then builds
 * RootActivity and waits for the left fragment's cursor, and assertions read the CallLogItemHolder
 * tagged on each laid-out row. The tab tests show the middle tab listing type 2 calls and the
 * right tab type 3. Lists fill asynchronously, so each data change is followed by settle() before
 * rows are read.
 */
package com.elvalio.itelmobiledialer.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.data.ContactManager;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.stubs.ContactsProviderStandIn;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The 1600dp height lets the list lay out enough child rows for row(f, i) to reach the indexes
 * these tests read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CallLogActivityTest
{
	private Context ctx;
	private CallLogActivity log;
	/**
	 * Local midnight at the start of today in milliseconds; calls are placed relative to it so
	 * they land under the Today and Yesterday headers.
	 */
	private long midnight;

	@Before
	public void setUp()
	{
		ctx = RuntimeEnvironment.getApplication();
		ContactsProviderStandIn.install();
		Calendar c = Calendar.getInstance();
		midnight = day(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Calendar months are zero-based, so day(2020, 2, 5) is 5 March 2020, which the list shows as
	 * "05, Mar 2020"; clear() drops the current time of day, so the result is that date's local
	 * midnight.
	 */
	private static long day(int year, int month, int date)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, date);
		return c.getTimeInMillis();
	}

	/**
	 * An id of 0 leaves _id out so the database assigns one. The browse test ties type codes to
	 * icons: 1 incoming, 0 outgoing, 2 missed and 3 the callthrough icon. Duration is text in
	 * seconds.
	 */
	private void call(long id, String number, long date, int type, String duration)
	{
		ContentValues v = new ContentValues();
		if (id > 0)
			v.put("_id", id);
		v.put("number", number);
		v.put("date", date);
		v.put("type", type);
		v.put("duration", duration);
		ContactManager.getInstance(ctx).getWritableDatabase().insert("calllog", null, v);
	}

	private void start()
	{
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		log = (CallLogActivity) root.getLocalActivityManager().getActivity("calllog");
		settle(() -> log.leftFragment.cursor != null);
	}

	private static void settle(BooleanSupplier done)
	{
		// Polls up to 250 times, parking the real thread 20 ms and advancing the main looper 20 ms
		// each round, so about five seconds at most. The final 100 ms idle lets the list lay out
		// rows for the data just delivered; if the condition never holds it just returns and the
		// next assertion fails.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++)
		{
			LockSupport.parkNanos(20000000L);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void settle(ListView list, int rows)
	{
		settle(() -> list.getCount() == rows);
	}

	private static CallLogItemHolder row(CallLogFragment f, int i)
	{
		// Only rows the list has laid out have a child view, so i counts from the first visible
		// row.
		return (CallLogItemHolder) f.listView.getChildAt(i).getTag();
	}

	private static String text(android.widget.TextView t)
	{
		return t.getText().toString();
	}

	private static int res(View v)
	{
		// The drawable resource a view's background was created from, used to check call type
		// icons and tab backgrounds.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private int count()
	{
		// Counts the rows still in the database, whatever the lists show.
		Cursor c = ContactManager.getInstance(ctx).getCallLogs(-1, 1000);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void browse()
	{
		ContactsProviderStandIn.addContact(ctx, "Alice", false, null, "5551001");
		call(0, "5551001", midnight + 43200000L, 1, "65");
		call(0, "5551002", midnight + 39600000L, 0, "3725");
		call(0, "5551003", midnight - 43200000L, 2, "0");
		for (int i = 0; i < 57; i++)
			call(0, "5552000", day(2020, 2, 5) + 36000000L - i * 60000L, 3, "7");
		start();
		CallLogFragment f = log.leftFragment;
		assertEquals(50, f.listView.getCount());
		// Rows run newest first: a is today 12:00, b today 11:00, c yesterday 12:00 and d the
		// newest 2020 call, so b shares a's day and has no header.
		CallLogItemHolder a = row(f, 0), b = row(f, 1), c = row(f, 2), d = row(f, 3);
		assertEquals("Today", text(a.headerText));
		assertEquals(View.GONE, b.headerLayout.getVisibility());
		assertEquals("Yesterday", text(c.headerText));
		assertEquals("05, Mar 2020", text(d.headerText));
		assertEquals("Alice", text(a.nameText));
		assertEquals("5551001", text(a.numberText));
		assertEquals("5551002", text(b.nameText));
		// With no matching contact, the number goes in the name slot and "Unknown" below it.
		assertEquals("Unknown", text(b.numberText));
		assertEquals(DateFormat.getTimeInstance(3).format(new Date(midnight + 43200000L)), text(a.timeText));
		// 65 seconds gives "01:05"; 3725 seconds is 1 h 2 min 5 s, so the hour appears in front.
		assertEquals("01:05", text(a.durationText));
		assertEquals("1:02:05", text(b.durationText));
		assertEquals(android.R.drawable.sym_call_incoming, res(a.callTypeIcon));
		assertEquals(android.R.drawable.sym_call_outgoing, res(b.callTypeIcon));
		assertEquals(android.R.drawable.sym_call_missed, res(c.callTypeIcon));
		assertEquals(R.drawable.outgoing_callthrough, res(d.callTypeIcon));
		// Selecting the last loaded row makes the list load the remaining 10 rows.
		f.listView.setSelection(49);
		settle(f.listView, 60);
		assertEquals(60, f.listView.getCount());
	}

	@Test
	public void tabsAndSwipe()
	{
		call(0, "1", midnight, 1, "1");
		call(0, "2", midnight, 2, "1");
		call(0, "3", midnight, 3, "1");
		start();
		log.findViewById(R.id.delete_call_log).performClick();
		assertTrue(log.leftFragment.editMode);
		log.middleTab.performClick();
		settle(() -> log.middleFragment.cursor != null);
		assertFalse(log.leftFragment.editMode);
		assertEquals(R.drawable.viewpager_tab_background_middle_selected, res(log.middleTab));
		assertEquals(R.drawable.viewpager_tab_background_left, res(log.leftTab));
		assertEquals(ctx.getResources().getColor(R.color.white), log.middleTab.getCurrentTextColor());
		assertEquals(1, log.middleFragment.listView.getCount());
		assertEquals("2", text(row(log.middleFragment, 0).nameText));
		log.findViewById(R.id.delete_call_log).performClick();
		assertTrue(log.middleFragment.editMode);
		View pager = log.findViewById(R.id.calllog_pager);
		long t = SystemClock.uptimeMillis();
		int y = pager.getHeight() / 2, w = pager.getWidth();
		// A leftward drag from 10 px inside the right edge, in ten moves of a twelfth of the width
		// and released at a sixth, brings in the right tab and ends edit mode on the middle one.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
		for (int i = 1; i <= 10; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w - 10 - i * w / 12, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w / 6, y, 0));
		settle(() -> log.rightFragment.cursor != null);
		assertFalse(log.middleFragment.editMode);
		assertEquals(R.drawable.viewpager_tab_background_right_selected, res(log.rightTab));
		assertEquals("3", text(row(log.rightFragment, 0).nameText));
	}

	@Test
	public void callBack()
	{
		call(0, "5551001", midnight, 1, "1");
		start();
		// Tapping a row starts CallFrameGUIActivity as an outgoing call to that row's number.
		row(log.leftFragment, 0).itemLayout.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CallFrameGUIActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("5551001", intent.getStringExtra("number"));
		assertEquals("outgoing", intent.getStringExtra("from_dialer"));
	}

	@Test
	public void delete()
	{
		for (int i = 0; i < 5; i++)
			call(0, "55510" + i, midnight - i * 60000L, 1, "1");
		start();
		CallLogFragment f = log.leftFragment;
		// A long press enters edit mode with check boxes and a select-all header and opens a
		// dialog; its first item deletes just the pressed row, 555100.
		row(f, 0).itemLayout.performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(f.editMode);
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.select_all_header).getVisibility());
		assertEquals(View.VISIBLE, row(f, 1).selectBox.getVisibility());
		assertEquals(android.R.drawable.ic_delete, res(log.findViewById(R.id.delete_call_log)));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		settle(f.listView, 4);
		assertEquals(4, f.listView.getCount());
		assertEquals("555101", text(row(f, 0).nameText));
		// In edit mode taps select rows: rows 0 and 2 (555101 and 555103) are deleted, leaving
		// 555102 and 555104, and edit mode ends.
		row(f, 0).itemLayout.performClick();
		row(f, 2).itemLayout.performClick();
		f.getView().findViewById(R.id.take_action).performClick();
		settle(f.listView, 2);
		assertFalse(f.editMode);
		assertEquals(2, f.listView.getCount());
		assertEquals("555102", text(row(f, 0).nameText));
		assertEquals("555104", text(row(f, 1).nameText));
		log.findViewById(R.id.delete_call_log).performClick();
		f.selectAllCheckBox.performClick();
		assertEquals(2, f.selectedIds.size());
		f.getView().findViewById(R.id.take_action).performClick();
		settle(f.listView, 0);
		assertEquals(0, f.listView.getCount());
		assertEquals(0, count());
		// With no rows left, the edit button leaves edit mode off.
		log.findViewById(R.id.delete_call_log).performClick();
		assertFalse(f.editMode);
	}

	@Test
	public void uncheckingRowAfterSelectAllKeepsIt()
	{
		for (int i = 0; i < 3; i++)
			call(0, "55530" + i, midnight - i * 60000L, 1, "1");
		start();
		CallLogFragment f = log.leftFragment;
		log.findViewById(R.id.delete_call_log).performClick();
		// Select-all marks all three rows; unchecking row 1 (555301) must drop it from the
		// selection so that it alone survives the delete.
		f.selectAllCheckBox.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		row(f, 1).selectBox.performClick();
		f.getView().findViewById(R.id.take_action).performClick();
		settle(f.listView, 1);
		assertEquals(1, count());
		assertEquals("555301", text(row(f, 0).nameText));
	}

	@Test
	public void dayHeadersAcrossMidnight()
	{
		// Calls a second either side of today's midnight and 30 s either side of 5 March 2020's
		// midnight each get their own header; call 5, at 09:00 on 4 March, shares call 4's header.
		call(0, "1", midnight + 1000, 1, "1");
		call(0, "2", midnight - 1000, 1, "1");
		call(0, "3", day(2020, 2, 5) + 30000, 1, "1");
		call(0, "4", day(2020, 2, 5) - 30000, 1, "1");
		call(0, "5", day(2020, 2, 4) + 32400000L, 1, "1");
		start();
		CallLogFragment f = log.leftFragment;
		String[] headers = { "Today", "Yesterday", "05, Mar 2020", "04, Mar 2020", null };
		for (int i = 0; i < headers.length; i++)
			if (headers[i] == null)
				assertEquals(View.GONE, row(f, i).headerLayout.getVisibility());
			else
				assertEquals(headers[i], text(row(f, i).headerText));
	}

	@Test
	public void takeActionDeletesTheSelectedIds()
	{
		// Dates of midnight minus id minutes order the list 12, 15, 20, 21, 30, 31; ids 30 and 31
		// are type 2 and also show on the middle tab.
		for (long id : new long[] { 12, 15, 20, 21, 30, 31 })
			call(id, "5" + id, midnight - id * 60000L, id < 30 ? 1 : 2, "1");
		start();
		CallLogFragment f = log.leftFragment;
		log.findViewById(R.id.delete_call_log).performClick();
		// take_action with nothing selected deletes nothing.
		f.getView().findViewById(R.id.take_action).performClick();
		assertEquals(6, count());
		log.findViewById(R.id.delete_call_log).performClick();
		for (int i = 0; i < 3; i++)
			row(f, i).itemLayout.performClick();
		f.getView().findViewById(R.id.take_action).performClick();
		settle(f.listView, 3);
		assertEquals(3, f.listView.getCount());
		assertEquals("521", text(row(f, 0).nameText));
		CallLogFragment missed = log.middleFragment;
		log.middleTab.performClick();
		settle(() -> missed.cursor != null);
		log.findViewById(R.id.delete_call_log).performClick();
		missed.selectAllCheckBox.performClick();
		// Deleting every row of the middle tab removes ids 30 and 31 from the database, and the
		// left list refreshes to show only 21.
		missed.getView().findViewById(R.id.take_action).performClick();
		settle(f.listView, 1);
		assertEquals(1, count());
		assertEquals("521", text(row(f, 0).nameText));
	}
}
