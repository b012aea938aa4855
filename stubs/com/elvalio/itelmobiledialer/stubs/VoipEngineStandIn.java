/*
 * Stand-in for the VoIP engine and the operator's SIP network (not app code). A real SIP/RTP stack
 * outgrows every caller here, so this plain stand-in takes the screens' commands on
 * "com.elvalio.itelmobiledialer.dialerguiintent", keeps them for a run to read, and does the
 * engine's part of each:
 * - registering: SIPProvider.registered and ITelMobileDialerGUI.statusText, then open chats are
 *   told with changestatus on "com.elvalio.itelmobiledialer.messageintent";
 * - calls: from_call=accept / reject answered on "com.elvalio.dialer.broadcastfromdialer" with
 *   from_dialer=connected / ended; from_dialer=quality once a LinkQualityMonitor sample is fed;
 *   an incoming call starts CallFrameGUIActivity with from_dialer=incoming; the remote side may
 *   answer or hang up (from_dialer=ended);
 * - the call log: each call it carries (a startcall, or an incoming call) is stored in
 *   ContactManager's calllog table when it ends: number, date (its start), duration (seconds
 *   connected), type 0 outgoing, 1 incoming answered, 2 missed;
 * - messages and groups: stored in the app's own database (ContactManager's tables), then open
 *   chats are told on "com.elvalio.itelmobiledialer.messageintent" with newmessage=<chat key:
 *   number or group id> or groupcreated=<group id>;
 * - presence: changestatus publishes the stored status and note; a buddy's presence and note are
 *   stored for a run.
 */
package com.elvalio.itelmobiledialer.stubs;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.data.ContactManager;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.media.LinkQualityMonitor;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class VoipEngineStandIn extends BroadcastReceiver
{
	/**
	 * Every command received, in order.
	 */
	public final List<Intent> commands = new ArrayList<Intent>();
	public String publishedStatus, publishedNote;

	private final Context context;
	private int groupCount = 0;
	// The call it carries: its number (null when none), start, kind and when it connected (0 not yet).
	private String callNumber;
	private long callDate, connectedAt;
	private boolean callIncoming;

	private VoipEngineStandIn(Context context)
	{
		this.context = context.getApplicationContext();
	}

	/**
	 * Starts listening for the screens' commands, then registers with the network.
	 */
	public static VoipEngineStandIn start(Context context)
	{
		VoipEngineStandIn engine = new VoipEngineStandIn(context);
		LocalBroadcastManager.getInstance(engine.context).registerReceiver(engine,
				new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		SIPProvider.registered = true;
		ITelMobileDialerGUI.statusText = "Registered";
		engine.tellChats("changestatus", "registered");
		return engine;
	}

	public void stop()
	{
		LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
		SIPProvider.registered = false;
		ITelMobileDialerGUI.statusText = "";
		tellChats("changestatus", "unregistered");
	}

	/**
	 * The value of the newest command that carries this extra (a String[] joined with "|"), or null.
	 */
	public String last(String extra)
	{
		for (int i = commands.size() - 1; i >= 0; i--)
		{
			Object value = commands.get(i).getExtras().get(extra);
			if (value instanceof String[])
				return String.join("|", (String[]) value);
			if (commands.get(i).hasExtra(extra))
				return String.valueOf(value);
		}
		return null;
	}

	@Override
	public void onReceive(Context c, Intent intent)
	{
		commands.add(intent);
		String call = intent.getStringExtra("from_call");
		String[] pair = null;
		if ("accept".equals(call))
			remoteAnswer();
		else if ("reject".equals(call))
			remoteHangUp();
		else if (intent.hasExtra("startcall"))
			beginCall(intent.getStringExtra("startcall"), false);
		else if ((pair = intent.getStringArrayExtra("outgoingmessage")) != null)
			storeMessage(pair[0], null, null, pair[1], 1);
		else if ((pair = intent.getStringArrayExtra("outgoinggroupmessage")) != null)
			storeMessage(null, pair[0], null, pair[1], 1);
		else if ((pair = intent.getStringArrayExtra("creategroup")) != null)
			createGroup(pair[0], pair[1]);
		else if ((pair = intent.getStringArrayExtra("addgroupmember")) != null)
			changeMembers(pair[0], pair[1], true);
		else if ((pair = intent.getStringArrayExtra("removegroupmember")) != null)
			changeMembers(pair[0], pair[1], false);
		else if ((pair = intent.getStringArrayExtra("changegroupname")) != null)
			updateGroup(pair[0], "name", pair[1]);
		else if (intent.hasExtra("leavegroup"))
			db().delete("imgroups", "groupid = ?", new String[] { intent.getStringExtra("leavegroup") });
		else if (intent.hasExtra("changestatus"))
		{
			SharedPreferences preferences = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
			publishedStatus = preferences.getString("presence_status", "");
			publishedNote = preferences.getString("presence_note", "");
		}
	}

	private SQLiteDatabase db()
	{
		return ContactManager.getInstance(context).getWritableDatabase();
	}

	private void fromDialer(String event)
	{
		Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
		intent.putExtra("from_dialer", event);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private void tellChats(String extra, String value)
	{
		ContactManager.getInstance(context).notifyChange();
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra(extra, value);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private void storeMessage(String number, String groupId, String sender, String text, int direction)
	{
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("groupid", groupId);
		values.put("sender", sender);
		values.put("message", text);
		values.put("date", System.currentTimeMillis());
		values.put("direction", direction);
		values.put("read", direction);
		db().insert("messages", null, values);
		tellChats("newmessage", groupId != null ? groupId : number);
	}

	private void createGroup(String members, String name)
	{
		String groupId = "group" + (++groupCount);
		ContentValues values = new ContentValues();
		values.put("groupid", groupId);
		values.put("name", name);
		values.put("members", members);
		db().insert("imgroups", null, values);
		tellChats("groupcreated", groupId);
	}

	private void updateGroup(String groupId, String column, String value)
	{
		ContentValues values = new ContentValues();
		values.put(column, value);
		db().update("imgroups", values, "groupid = ?", new String[] { groupId });
		tellChats("newmessage", groupId);
	}

	private void changeMembers(String groupId, String numbers, boolean add)
	{
		Set<String> members = new LinkedHashSet<String>(
				Arrays.asList(ContactManager.getInstance(context).getGroupMembers(groupId)));
		if (add)
			members.addAll(Arrays.asList(numbers.split(";")));
		else
			members.removeAll(Arrays.asList(numbers.split(";")));
		updateGroup(groupId, "members", String.join(";", members));
	}

	/**
	 * The network offers a call from this number.
	 */
	public void incomingCall(String number)
	{
		beginCall(number, true);
		Intent intent = new Intent(context, CallFrameGUIActivity.class);
		intent.putExtra("from_dialer", "incoming");
		intent.putExtra("number", number);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The called side answers.
	 */
	public void remoteAnswer()
	{
		connectedAt = SystemClock.elapsedRealtime();
		fromDialer("connected");
	}

	/**
	 * The other side hangs up (the screen's reject ends a call the same way): the call is recorded.
	 */
	public void remoteHangUp()
	{
		if (callNumber != null)
		{
			ContentValues values = new ContentValues();
			values.put("number", callNumber);
			values.put("date", callDate);
			values.put("duration", String.valueOf(connectedAt == 0 ? 0 : (SystemClock.elapsedRealtime() - connectedAt) / 1000));
			values.put("type", !callIncoming ? 0 : connectedAt != 0 ? 1 : 2);
			db().insert("calllog", null, values);
			ContactManager.getInstance(context).notifyChange();
			callNumber = null;
		}
		fromDialer("ended");
	}

	private void beginCall(String number, boolean incoming)
	{
		callNumber = number;
		callDate = System.currentTimeMillis();
		connectedAt = 0;
		callIncoming = incoming;
	}

	/**
	 * The media engine measured the link: the score is accumulated and the screens told.
	 */
	public void feedQuality(int rawScore)
	{
		LinkQualityMonitor.accumulate(rawScore);
		fromDialer("quality");
	}

	public void incomingMessage(String number, String text)
	{
		storeMessage(number, null, null, text, 0);
	}

	public void incomingGroupMessage(String groupId, String sender, String text)
	{
		storeMessage(null, groupId, sender, text, 0);
	}

	/**
	 * A buddy published presence (1 online, 2 busy, 3 away, 4 offline) and a note.
	 */
	public void buddyPresence(String number, String name, int state, String note)
	{
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("name", name);
		values.put("presencestate", state);
		values.put("presencenote", note);
		db().insertWithOnConflict("imcontacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		ContactManager.getInstance(context).notifyChange();
	}
}
