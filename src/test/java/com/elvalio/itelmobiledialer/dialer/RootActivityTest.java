/*
 * Robolectric tests of RootActivity: its three labelled tabs, call log selection starting
 * CallFrameGUIActivity as an outgoing call, and the "startims" and "startsms" commands, broadcast
 * locally on the dialer GUI action, opening the chat screen or an SMS compose intent.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TabWidget;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.ims.SendMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest
{
	private RootActivity root;

	@Before
	public void setUp()
	{
		root = Robolectric.buildActivity(RootActivity.class).setup().get();
	}

	private Intent nextStarted()
	{
		// LocalBroadcastManager delivers through the main looper, so idling first lets an activity
		// start caused by a broadcast be recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(root.getApplication()).getNextStartedActivity();
	}

	private void command(String extra, String value)
	{
		// The action every dialer GUI command is sent on; the extra's name selects the command and
		// its value is the number.
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(extra, value);
		LocalBroadcastManager.getInstance(root).sendBroadcast(intent);
	}

	@Test
	public void startShowsThreeTabs()
	{
		TabWidget tabs = root.getTabWidget();
		assertEquals(3, tabs.getTabCount());
		String[] labels = { "Call log", "Phone book", "IM" };
		for (int i = 0; i < 3; i++)
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
	}

	@Test
	public void callLogSelectionCallsThroughTheDialerGui()
	{
		// The call log activity runs inside the tab host with root as its parent.
		assertSame(root, root.getLocalActivityManager().getActivity("calllog").getParent());
		root.onCallLogSelection("5550100");
		Intent call = nextStarted();
		assertEquals(CallFrameGUIActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("outgoing", call.getStringExtra("from_dialer"));
		assertEquals("5550100", call.getStringExtra("number"));
	}

	@Test
	public void imsAndSmsCommandsOpenTheirScreens()
	{
		command("startims", "5550101");
		Intent chat = nextStarted();
		assertEquals(SendMessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("5550101", chat.getStringExtra("number"));
		command("startsms", "5550102");
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS command starts a compose intent, ACTION_SENDTO on an smsto: URI of the number,
		// rather than an app activity.
		assertEquals("smsto:5550102", sms.getDataString());
	}
}
