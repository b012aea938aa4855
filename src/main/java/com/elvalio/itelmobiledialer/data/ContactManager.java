package com.elvalio.itelmobiledialer.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's own database: the call log, the IM messages and groups, and the IM contacts with their
 * presence. Loaders watch CHANGE_URI, which every change here notifies.
 */
public final class ContactManager extends SQLiteOpenHelper
{
	public static final Uri CHANGE_URI = Uri.parse("content://com.elvalio.itelmobiledialer.data/changes");

	private static ContactManager instance;

	private final Context context;

	private ContactManager(Context context)
	{
		super(context, "mobiledialer.db", null, 1);
		this.context = context;
	}

	/**
	 * One helper for the application; a new application (a new run) gets its own.
	 */
	public static synchronized ContactManager getInstance(Context context)
	{
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app)
			instance = new ContactManager(app);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE calllog (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration TEXT, type INTEGER)");
		// direction: 0 received, 1 sent. A group message has groupid and its sender's number.
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, groupid TEXT, sender TEXT, message TEXT, date INTEGER, direction INTEGER, read INTEGER DEFAULT 0)");
		// members: the numbers joined with ";". The flags are 1 when the member may do it.
		db.execSQL("CREATE TABLE imgroups (groupid TEXT PRIMARY KEY, name TEXT, members TEXT, removemembers INTEGER DEFAULT 1, openmenu INTEGER DEFAULT 1)");
		// presencestate: 0 none, 1 online, 2 busy, 3 away, 4 offline.
		db.execSQL("CREATE TABLE imcontacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT UNIQUE, name TEXT, presencestate INTEGER DEFAULT 0, presencenote TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * Tells the loaders that watch CHANGE_URI to load again.
	 */
	public void notifyChange()
	{
		context.getContentResolver().notifyChange(CHANGE_URI, null);
	}

	private Cursor watched(Cursor cursor)
	{
		cursor.setNotificationUri(context.getContentResolver(), CHANGE_URI);
		return cursor;
	}

	private int readInt(String sql, String arg, int none)
	{
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { arg });
		try
		{
			return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : none;
		}
		finally
		{
			cursor.close();
		}
	}

	/**
	 * The newest call logs first, limit rows; a type below 0 takes every type.
	 */
	public Cursor getCallLogs(int type, int limit)
	{
		if (type < 0)
			return watched(getReadableDatabase().rawQuery(
					"SELECT * FROM calllog ORDER BY date DESC LIMIT ?",
					new String[] { String.valueOf(limit) }));
		return watched(getReadableDatabase().rawQuery(
				"SELECT * FROM calllog WHERE type = ? ORDER BY date DESC LIMIT ?",
				new String[] { String.valueOf(type), String.valueOf(limit) }));
	}

	/**
	 * Deletes the call logs whose ids are listed, comma-separated, as in "12,15,20".
	 */
	public void deleteCallLogs(String ids)
	{
		String[] args = ids.split(",");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < args.length; i++)
			marks.append(i == 0 ? "?" : ",?");
		getWritableDatabase().delete("calllog", "_id IN (" + marks + ")", args);
		notifyChange();
	}

	public void deleteAllCallLogs()
	{
		getWritableDatabase().delete("calllog", null, null);
		notifyChange();
	}

	/**
	 * Digits only, as the dialer stores numbers; null stays null.
	 */
	public String normalizeNumber(String number)
	{
		return number == null ? null : number.replaceAll("\\D", "");
	}

	/**
	 * The presence state of the number (1 online, 2 busy, 3 away, 4 offline), 0 for none.
	 */
	public int getPresence(String number)
	{
		if (number == null)
			return 0;
		return readInt("SELECT presencestate FROM imcontacts WHERE number = ?", number, 0);
	}

	/**
	 * 1 when the number is reachable (online, busy or away), else 0.
	 */
	public int getOnlineState(String number)
	{
		int presence = getPresence(number);
		return presence >= 1 && presence <= 3 ? 1 : 0;
	}

	private String readString(String sql, String arg)
	{
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { arg });
		try
		{
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
		finally
		{
			cursor.close();
		}
	}

	public String getGroupName(String groupId)
	{
		return readString("SELECT name FROM imgroups WHERE groupid = ?", groupId);
	}

	/**
	 * The group's stored member numbers; none for an unknown group.
	 */
	public String[] getGroupMembers(String groupId)
	{
		String members = readString("SELECT members FROM imgroups WHERE groupid = ?", groupId);
		return members == null || members.isEmpty() ? new String[0] : members.split(";");
	}

	public int getRemoveMembersFlag(String groupId)
	{
		return readInt("SELECT removemembers FROM imgroups WHERE groupid = ?", groupId, 1);
	}

	public int getOpenMenuFlag(String groupId)
	{
		return readInt("SELECT openmenu FROM imgroups WHERE groupid = ?", groupId, 1);
	}

	/**
	 * Received one-to-one messages from the number that are not read yet.
	 */
	public int getUnreadMessageCount(String number)
	{
		return readInt("SELECT COUNT(*) FROM messages WHERE number = ? AND groupid IS NULL AND direction = 0 AND read = 0",
				number, 0);
	}

	/**
	 * The chat's newest messages, at most limit, oldest first: a group's by its id, else the
	 * number's one-to-one messages.
	 */
	public Cursor getMessages(String number, String groupId, int limit)
	{
		String where = groupId != null ? "groupid = ?" : "groupid IS NULL AND number = ?";
		return watched(getReadableDatabase().rawQuery("SELECT * FROM (SELECT * FROM messages WHERE " + where
				+ " ORDER BY date DESC, _id DESC LIMIT ?) ORDER BY date, _id",
				new String[] { groupId != null ? groupId : number, String.valueOf(limit) }));
	}

	/**
	 * Marks the chat's messages read; the watchers load again only when some were unread.
	 */
	public void markMessagesRead(String number, String groupId)
	{
		String where = groupId != null ? "groupid = ?" : "groupid IS NULL AND number = ?";
		android.content.ContentValues values = new android.content.ContentValues();
		values.put("read", 1);
		if (getWritableDatabase().update("messages", values, where + " AND read = 0",
				new String[] { groupId != null ? groupId : number }) > 0)
			notifyChange();
	}

	public void deleteMessage(long id)
	{
		getWritableDatabase().delete("messages", "_id = ?", new String[] { String.valueOf(id) });
		notifyChange();
	}

	/**
	 * The IM contacts (number, name, presencestate, presencenote) by name; given numbers, only
	 * those.
	 */
	public Cursor getImContacts(String[] numbers)
	{
		if (numbers == null)
			return watched(getReadableDatabase().rawQuery(
					"SELECT * FROM imcontacts ORDER BY COALESCE(name, number)", null));
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < numbers.length; i++)
			marks.append(i == 0 ? "?" : ",?");
		return watched(getReadableDatabase().rawQuery("SELECT * FROM imcontacts WHERE number IN (" + marks
				+ ") ORDER BY COALESCE(name, number)", numbers));
	}

	/**
	 * One row a chat, the newest first: a group's (groupid, its name and members) or a number's,
	 * with its newest stored message, that one's date and the count of unread received messages
	 * (unread). The other columns come from the row of MAX(_id), the newest stored.
	 */
	public Cursor getConversations()
	{
		return watched(getReadableDatabase().rawQuery(
				"SELECT MAX(m._id) AS _id, m.number, m.groupid, COALESCE(g.name, c.name) AS name, g.members, m.message,"
				+ " m.date, SUM(m.direction = 0 AND m.read = 0) AS unread FROM messages m"
				+ " LEFT JOIN imgroups g ON g.groupid = m.groupid"
				+ " LEFT JOIN imcontacts c ON m.groupid IS NULL AND c.number = m.number"
				+ " GROUP BY m.groupid, CASE WHEN m.groupid IS NULL THEN m.number END ORDER BY date DESC, _id DESC",
				null));
	}
}
