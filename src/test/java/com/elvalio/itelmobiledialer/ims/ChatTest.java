/*
 * Drives SendMessageActivity under Robolectric to check the chat screen: header fields, message
 * rows and spans, sending, the emoticon pad, the long-press menu, contact pickers, group
 * management and paging in older messages. Each test seeds contacts through
 * ContactsProviderStandIn and presence or incoming messages through the engine started in setUp.
 * It then opens a screen with open or chat and reads the commands the screen issued back through
 * engine.last. Every controller built is kept in opened so tearDown can destroy it before the
 * engine stops. idle must follow anything that loads data, because results arrive through loader
 * threads and then the main looper.
 */
package com.elvalio.itelmobiledialer.ims;

import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.elvalio.itelmobiledialer.data.ContactManager;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.stubs.*;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class ChatTest
{
	Application app = RuntimeEnvironment.getApplication();
	VoipEngineStandIn engine;
	/**
	 * Every controller built by open, in opening order; tests index it (0 is the first screen) to
	 * drive lifecycle steps by hand, and tearDown destroys each one still listed.
	 */
	List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void setUp()
	{
		// Installed before the engine and any screen, so contact lookups made while a chat opens
		// see the rows a test adds.
		ContactsProviderStandIn.install();
		engine = VoipEngineStandIn.start(app);
	}

	@After
	public void tearDown()
	{
		// Destroys every screen still listed, including ones a test left resumed, and only then
		// stops the engine from setUp.
		for (ActivityController<?> c : opened)
			c.destroy();
		engine.stop();
	}

	/**
	 * Waits for background loads to settle: each round sleeps 20 ms of real time and advances the
	 * paused main looper by 20 ms. It returns after 5 rounds in a row with no busy or queued
	 * loader task, or after 250 rounds (about 5 s of sleeping), so a load that never ends makes
	 * later assertions fail instead of hanging.
	 */
	void idle()
	{
		// The thread pool behind the support-library loaders is read by reflection so its active
		// count and queue can be polled.
		ThreadPoolExecutor loaders = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
				getClass().getClassLoader(), "android.support.v4.content.ModernAsyncTask"), "THREAD_POOL_EXECUTOR");
		for (int i = 0, quiet = 0; i < 250 && quiet < 5; i++)
		{
			LockSupport.parkNanos(20000000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Any busy or queued task resets the streak, e.g. quiet at 3 followed by a queued task
			// drops back to 0, so five fresh quiet rounds are needed.
			quiet = loaders.getActiveCount() == 0 && loaders.getQueue().isEmpty() ? quiet + 1 : 0;
		}
	}

	SendMessageActivity open(Intent intent)
	{
		// setup runs the activity through create, start and resume with the given intent; nothing
		// is idled here, so loads may still be pending.
		opened.add(Robolectric.buildActivity(SendMessageActivity.class, intent).setup());
		return (SendMessageActivity) opened.get(opened.size() - 1).get();
	}

	SendMessageActivity chat(String number)
	{
		// The usual entry point when a test needs the chat for one number with its list already
		// filled.
		var a = open(new Intent().putExtra("number", number));
		idle();
		return a;
	}

	String text(SendMessageActivity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	CharSequence row(SendMessageActivity a, int position)
	{
		ListView list = a.findViewById(R.id.message_list);
		// Builds a fresh row from the adapter rather than reading an attached child, so positions
		// off screen work too; the CharSequence is returned unchanged so callers can inspect
		// spans.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.message_text)).getText();
	}

	/**
	 * getChildAt counts attached children, so the position only matches an adapter position while
	 * the list starts at row 0; the long press must open the message options popup.
	 */
	ImsMessageOptionsPopup press(SendMessageActivity a, int position)
	{
		((ListView) a.findViewById(R.id.message_list)).getChildAt(position).performLongClick();
		assertTrue(a.menupopup.isShowing());
		return a.menupopup;
	}

	Intent picked(String... numbers)
	{
		// Same shape as the people pickers' result: the chosen numbers as a string ArrayList under
		// selectednumbers.
		return new Intent().putStringArrayListExtra("selectednumbers", new ArrayList<>(Arrays.asList(numbers)));
	}

	// As the phone's contact picker hands it back: contacts/lookup/<key>/<id>.
	Uri contact(String name, String... numbers)
	{
		// The returned row id is turned into a lookup URI below.
		long id = ContactsProviderStandIn.addContact(app, name, false, null, numbers);
		return Contacts.getLookupUri(app.getContentResolver(), ContentUris.withAppendedId(Contacts.CONTENT_URI, id));
	}

	@Test
	public void opensOneToOneChat()
	{
		contact("Alice", "5550101");
		// Presence code 2 is what shows presence_busy in the state icon checked below.
		engine.buddyPresence("5550101", "Alice", 2, "");
		engine.incomingMessage("5550101", "hi :)");
		// The number is given with a dash, yet the header finds Alice and shows 5550101, the bare
		// digits the contact and presence were seeded with.
		var a = chat("555-0101");
		// While the engine runs, dialer_status reads Registered and dialer_state shows
		// R.drawable.active.
		assertEquals("Alice 5550101 Registered", text(a, R.id.name) + " " + text(a, R.id.number) + " " + text(a, R.id.dialer_status));
		assertEquals(android.R.drawable.presence_busy, shadowOf(((ImageView) a.findViewById(R.id.state)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.active, shadowOf(((ImageView) a.findViewById(R.id.dialer_state)).getDrawable()).getCreatedFromResId());
		var message = (Spanned) row(a, 0);
		assertEquals("hi :)", message.toString());
		// The smiley in the text becomes one ImageSpan within the first 5 characters.
		assertEquals(1, message.getSpans(0, 5, ImageSpan.class).length);
		// For an unknown number the name field shows the number itself and the number field reads
		// Unknown.
		a = chat("5550199");
		assertEquals("5550199 Unknown", text(a, R.id.name) + " " + text(a, R.id.number));
	}

	@Test
	public void sendsTypedMessage()
	{
		var a = chat("5550101");
		EditText box = a.findViewById(R.id.message_out);
		box.setText("hello");
		a.findViewById(R.id.button_send).performClick();
		idle();
		// The sent command is number|text and the box is emptied after sending, hence the trailing
		// space in the expected string.
		assertEquals("5550101|hello ", engine.last("outgoingmessage") + " " + box.getText());
		assertEquals("hello", row(a, 0).toString());
		box.setText("again");
		// The IME send action sends as well, while the empty send after it issues nothing, so the
		// engine holds exactly two commands.
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		box.setText("");
		a.findViewById(R.id.button_send).performClick();
		idle();
		assertEquals(2, engine.commands.size());
		assertEquals("5550101|again", engine.last("outgoingmessage"));
		// With the engine stopped, a send keeps the typed text and only shows the
		// dialer_not_registered toast; no idle is needed because nothing is loaded.
		engine.stop();
		box.setText("later");
		a.findViewById(R.id.button_send).performClick();
		assertEquals("later", box.getText().toString());
		assertEquals(a.getString(R.string.dialer_not_registered), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emoticonPadAndBack()
	{
		var a = chat("5550101");
		View pad = a.findViewById(R.id.emo_pad), options = a.findViewById(R.id.include_options_layout);
		// After three clicks the pad is open, and its first cell types a smiley into the message
		// box.
		for (int i = 0; i < 3; i++)
			a.findViewById(R.id.button_emoticon).performClick();
		idle();
		((GridView) pad).getChildAt(0).performClick();
		assertEquals(":)", text(a, R.id.message_out));
		a.findViewById(R.id.imageViewMenu).performClick();
		// VISIBLE is 0, so the sum is 0 only when both the pad and the options layout are visible.
		assertEquals(View.VISIBLE, pad.getVisibility() + options.getVisibility());
		a.onBackPressed();
		// GONE minus VISIBLE is the only pair giving GONE, so the first back hides just the pad.
		assertEquals(View.GONE, pad.getVisibility() - options.getVisibility());
		// The second back closes the options; only the third back finishes the activity.
		a.onBackPressed();
		assertEquals(View.GONE, options.getVisibility());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void copiesDeletesAndForwardsMessage()
	{
		engine.incomingMessage("5550101", "first");
		engine.incomingMessage("5550101", "second");
		var bob = contact("Bob", "+1 555 0202");
		var a = chat("5550101");
		press(a, 0).copyButton.performClick();
		assertEquals("first", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
		// After its reload, deleting the first message leaves one row, second, at position 0.
		press(a, 0).deleteButton.performClick();
		idle();
		assertEquals(1, ((ListView) a.findViewById(R.id.message_list)).getCount());
		// Forward starts a contact pick; the picked contact's +1 555 0202 is reduced to digits and
		// a new chat is started with the forwarded text prefilled.
		press(a, 0).forwardButton.performClick();
		var pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, RESULT_OK, new Intent().setData(bob));
		var forward = open(shadowOf(a).getNextStartedActivity());
		// contactNumber is a static field, read here after the forward screen has opened.
		assertEquals("15550202 second", SendMessageActivity.contactNumber + " " + text(forward, R.id.message_out));
	}

	@Test
	public void chatBackInFrontIsItsOwn()
	{
		engine.incomingMessage("5550101", "first");
		engine.incomingMessage("5550101", "second");
		var a = chat("5550101");
		press(a, 1).forwardButton.performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, RESULT_OK, new Intent().setData(contact("Bob", "5550202")));
		// Mirrors the platform when a new screen covers the first: the first is paused and stopped
		// before the second is created.
		opened.get(0).pause().stop();
		var b = open(shadowOf(a).getNextStartedActivity());
		b.findViewById(R.id.button_send).performClick();
		idle();
		// Closing follows the platform order too: the forward screen pauses, the first restarts
		// and resumes, and only then is the forward screen stopped and destroyed; removing it from
		// opened keeps tearDown from destroying it again.
		b.onBackPressed();
		opened.get(1).pause();
		opened.get(0).restart().resume();
		opened.remove(1).stop().destroy();
		engine.incomingMessage("5550101", "third");
		idle();
		// The new message lands at position 2, after first and second.
		assertEquals("third", row(a, 2).toString());
		a.messageEditText.setText("ok");
		a.findViewById(R.id.button_send).performClick();
		idle();
		assertEquals("5550101|ok", engine.last("outgoingmessage"));
	}

	@Test
	public void openGroupFollowsMemberChanges()
	{
		// Groups are rows of ContactManager's imgroups table with members in one
		// semicolon-separated string.
		ContactManager.getInstance(app).getWritableDatabase().execSQL("INSERT INTO imgroups (groupid, name, members) VALUES ('g1', 'Ski trip', '5550202;5550303')");
		var g = open(new Intent().putExtra("groupid", "g1").putExtra("selectednumbers", new String[] { "5550202", "5550303" }));
		// Request code 1001 adds the picked numbers and 1002 removes them, so the members end as
		// 5550202 and 5550404.
		g.onActivityResult(1001, RESULT_OK, picked("5550404"));
		g.onActivityResult(1002, RESULT_OK, picked("5550303"));
		idle();
		// For a group the number field shows the member count.
		assertEquals("2 participants", text(g, R.id.number));
		g.findViewById(R.id.textViewRemovePeople).performClick();
		// The remove picker is handed the updated members in order.
		assertArrayEquals(new String[] { "5550202", "5550404" }, shadowOf(g).getNextStartedActivityForResult().intent.getStringArrayExtra("members"));
	}

	@Test
	public void addPeopleCreatesGroupChat()
	{
		var a = chat("5550101");
		// Adding people to a one-to-one chat starts the picker with request code 1001; a result
		// with a groupname finishes this chat and starts a group chat.
		a.findViewById(R.id.textViewAddPeople).performClick();
		var picker = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1001, picker.requestCode);
		shadowOf(a).receiveResult(picker.intent, RESULT_OK, picked("5550202").putExtra("groupname", "Team"));
		assertTrue(a.isFinishing());
		var g = open(shadowOf(a).getNextStartedActivity());
		// Until the group exists, the message box is disabled and hints that the user should wait.
		assertFalse(g.messageEditText.isEnabled());
		assertEquals("Please wait...", g.messageEditText.getHint());
		idle();
		// creategroup sends the picked numbers, then this chat's number, then the name; after
		// idling the static groupId is group1 and the box is enabled.
		assertEquals("5550202;5550101|Team", engine.last("creategroup"));
		assertEquals("group1 Team true", SendMessageActivity.groupId + " " + text(g, R.id.name) + " " + g.messageEditText.isEnabled());
	}

	@Test
	public void managesGroup()
	{
		var db = ContactManager.getInstance(app).getWritableDatabase();
		db.execSQL("INSERT INTO imgroups (groupid, name, members) VALUES ('g1', 'Team', '5550101;5550202')");
		contact("Alice", "5550101");
		var intent = new Intent().putExtra("groupid", "g1").putExtra("selectednumbers", new String[] { "5550101", "5550202" });
		var g = open(intent);
		g.findViewById(R.id.textViewAddPeople).performClick();
		// receiveResult only needs the intent, so the plain started intent serves here.
		shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivity(), RESULT_OK, picked("5550303"));
		g.findViewById(R.id.textViewRemovePeople).performClick();
		var remove = shadowOf(g).getNextStartedActivityForResult();
		// The remove picker uses request code 1002 and is handed the member list, where index 1 is
		// still 5550202 after 5550303 was added.
		assertEquals("1002 5550202", remove.requestCode + " " + remove.intent.getStringArrayExtra("members")[1]);
		shadowOf(g).receiveResult(remove.intent, RESULT_OK, picked("5550202"));
		g.findViewById(R.id.textViewChangeGroupName).performClick();
		// The rename dialog's custom view is the EditText itself.
		var dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("Crew");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Crew", text(g, R.id.name));
		// The info bar opens a dialog titled with the group name listing the members, with Alice's
		// display name in place of her number and 5550303 as is.
		g.findViewById(R.id.contact_info_bar).performClick();
		idle();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Crew Alice 5550303", shadowOf(dialog).getTitle() + " " + dialog.getListView().getAdapter().getItem(0)
				+ " " + dialog.getListView().getAdapter().getItem(1));
		// Confirming leave sends leavegroup and finishes the screen.
		g.findViewById(R.id.textViewLeaveChat).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Each group command is the group id, then a bar and its argument where it has one.
		assertEquals("g1|5550303 g1|5550202 g1|Crew g1", engine.last("addgroupmember") + " " + engine.last("removegroupmember")
				+ " " + engine.last("changegroupname") + " " + engine.last("leavegroup"));
		assertTrue(g.isFinishing());
		// With removemembers and openmenu set to 0, the menu icon and the remove-people entry are
		// hidden; GONE * 2 is reached only when both are GONE.
		db.execSQL("INSERT INTO imgroups (groupid, name, members, removemembers, openmenu) VALUES ('g2', 'Locked', '5550101', 0, 0)");
		g = open(intent.putExtra("groupid", "g2"));
		assertEquals(View.GONE * 2, g.findViewById(R.id.imageViewMenu).getVisibility() + g.findViewById(R.id.textViewRemovePeople).getVisibility());
	}

	@Test
	public void normalizeNumberKeepsDigits()
	{
		// Every non-digit, plus and brackets included, is dropped; null passes through as null.
		assertEquals("15550101", ContactManager.getInstance(app).normalizeNumber("+1 (555) 010-1"));
		assertNull(ContactManager.getInstance(app).normalizeNumber(null));
	}

	@Test
	public void scrollTargetAfterOlderPageAndSend()
	{
		// With 120 messages waiting, the chat opens on the newest page and shows its end at
		// position 49.
		for (int i = 0; i < 120; i++)
			engine.incomingMessage("5550101", "m" + i);
		var a = chat("5550101");
		ListView list = a.findViewById(R.id.message_list);
		assertEquals(49, list.getLastVisiblePosition());
		// Scrolling to the top loads the next older page in front, count 50 to 100, and the first
		// visible position becomes 49 instead of 0.
		list.setSelection(0);
		idle();
		assertEquals("100 49", list.getCount() + " " + list.getFirstVisiblePosition());
		list.setSelection(0);
		idle();
		// The last older page holds only the remaining 20 messages; the first visible position is
		// again that page's size minus one, 19.
		assertEquals("120 19", list.getCount() + " " + list.getFirstVisiblePosition());
		a.messageEditText.setText("new");
		a.findViewById(R.id.button_send).performClick();
		idle();
		// After a send the list shows the new last row, position 120 in a list of 121.
		assertEquals(120, list.getLastVisiblePosition());
	}

	@Test
	public void pickResultByCountOfNumbers()
	{
		var a = chat("5550101");
		// Request 100 handles the contact pick: a contact without numbers shows no_number_found,
		// and a cancel shows its own toast.
		a.onActivityResult(100, RESULT_OK, new Intent().setData(contact("Nobody")));
		assertEquals(a.getString(R.string.no_number_found), ShadowToast.getTextOfLatestToast());
		a.onActivityResult(100, RESULT_CANCELED, null);
		assertEquals("No contacts selected.", ShadowToast.getTextOfLatestToast());
		// A contact with two numbers opens ConfirmDialogue to choose between them.
		a.onActivityResult(100, RESULT_OK, new Intent().setData(contact("Carol", "5550303", "+1 555 0304")));
		var chooser = Robolectric.buildActivity(ConfirmDialogue.class, shadowOf(a).getNextStartedActivity()).setup().get();
		shadowOf(chooser.getListView()).performItemClick(1);
		// Choosing the second item returns +1 555 0304; fed back with request code 0, it starts a
		// chat for the digits only.
		a.onActivityResult(0, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals("15550304", shadowOf(a).getNextStartedActivity().getStringExtra("number"));
	}
}
