/*
 * Exercises the IMS section opened from RootActivity's third tab: the conversation, contacts and
 * status pages, presence status and note, and profile picture upload. openIms builds the tab host,
 * switches to the ims child activity and selects one of its three pages. Helpers then read list
 * rows and the intents a tap started. setUp resets the static status and picture base URL so each
 * test starts with no status and no picture server.
 */
package com.elvalio.itelmobiledialer.ims;

import static android.app.Activity.*;
import static android.R.drawable.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.widget.*;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.stubs.*;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImsSectionTest
{
	VoipEngineStandIn engine;
	Activity root;
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * The preferences file the tests seed and check for status, note and credentials.
	 */
	SharedPreferences prefs = app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);

	@Before
	public void setUp()
	{
		engine = VoipEngineStandIn.start(app);
		ImsStatusChangeFragment.presenceStatus = "";
		SIPProvider.getInstance().profilePictureBaseUrl = "";
	}

	@After
	public void tearDown() { engine.stop(); }

	/**
	 * Runs everything posted on the main looper within the next second of looper time.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); }

	IMSFragmentActivity openIms(int page)
	{
		// Tab index 2 opens the ims child activity.
		RootActivity tabs = Robolectric.buildActivity(RootActivity.class).setup().get();
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		IMSFragmentActivity ims = (IMSFragmentActivity) tabs.getLocalActivityManager().getActivity("ims");
		root = tabs;
		new TextView[] { ims.firstTab, ims.secondTab, ims.thirdTab }[page].performClick();
		idle();
		return ims;
	}

	static View view(ListView list, int position) { return list.getAdapter().getView(position, null, list); }

	/**
	 * Joins the text of each listed view that is visible, in the order given, then appends the
	 * resource id of the state view's background when the row has one; e.g. Bob's hidden status
	 * gives Bob 1 and then his icon id.
	 */
	static String row(View row, int... ids)
	{
		String all = "";
		for (int id : ids)
			if (row.findViewById(id).getVisibility() == View.VISIBLE)
				all += " " + ((TextView) row.findViewById(id)).getText();
		return all.trim() + (row.findViewById(R.id.state) == null ? ""
				: " " + shadowOf(row.findViewById(R.id.state).getBackground()).getCreatedFromResId());
	}

	Intent tap(ListView list, int position)
	{
		// Clicks without a view; a child activity's starts are recorded on the root, so the root's
		// shadow is read.
		list.performItemClick(null, position, 0);
		return shadowOf(root).getNextStartedActivity();
	}

	@Test
	public void imTabs()
	{
		engine.buddyPresence("51", "Ann", 2, "Out");
		engine.incomingMessage("51", "hey");
		// A creategroup broadcast makes group1 named Team with members 51 and 52, so a group
		// message can arrive for it.
		engine.onReceive(app, new Intent().putExtra("creategroup", new String[] { "51;52", "Team" }));
		engine.incomingGroupMessage("group1", "52", "yo");
		IMSFragmentActivity ims = openIms(0);

		ListView chats = ims.firstPage.getView().findViewById(android.R.id.list);
		int[] ids = { R.id.conversation_name, R.id.conversation_message, R.id.conversation_unread };
		// The group, whose message arrived last, is listed above Ann.
		assertEquals("Team yo 1", row(view(chats, 0), ids));
		assertEquals("Ann hey 1", row(view(chats, 1), ids));
		Bundle chat = tap(chats, 0).getExtras();
		assertEquals("group1 Team 51|52", chat.get("groupid") + " " + chat.get("groupname")
				+ " " + String.join("|", chat.getStringArray("selectednumbers")));

		// A drag of 60% of the pager's width to the left moves it to page 1, and the selected
		// tab's text turns white.
		ims.pager.beginFakeDrag();
		ims.pager.fakeDragBy(-ims.pager.getWidth() * 0.6f);
		ims.pager.endFakeDrag();
		idle();
		assertEquals(1 + " " + 0xFFFFFFFF, ims.pager.getCurrentItem() + " " + ims.secondTab.getCurrentTextColor());
		ListView contacts = ims.secondPage.getView().findViewById(android.R.id.list);
		// Code 2 with note Out shows presence_busy; the unread count 1 appears here as well.
		assertEquals("Ann Out 1 " + presence_busy, row(view(contacts, 0), R.id.name, R.id.status, R.id.notification));
		assertEquals("51", tap(contacts, 0).getStringExtra("number"));

		ims.thirdTab.performClick();
		// Choosing the third tab turns the second tab's text back to black.
		assertEquals(2 + " " + 0xFF000000, ims.pager.getCurrentItem() + " " + ims.secondTab.getCurrentTextColor());
	}

	String note(View page, String typed, int button)
	{
		page.findViewById(R.id.ims_status_layout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(typed);
		dialog.getButton(button).performClick();
		idle();
		return ((TextView) page.findViewById(R.id.ims_status_textview)).getText().toString();
	}

	@Test
	public void setStatus()
	{
		View page = openIms(2).thirdPage.getView();
		// Offline is clicked twice in a row; for each click the stored value must match and only
		// the clicked box among the four may be checked.
		int[] ids = { R.id.ims_status_available_chek, R.id.ims_status_busy_chek, R.id.ims_status_offline_chek, R.id.ims_status_offline_chek, R.id.ims_status_away_chek };
		String[] stored = { "available", "busy", "closed", "closed", "away" };
		for (int i = 0; i < ids.length; i++)
		{
			page.findViewById(ids[i]).performClick();
			assertEquals(stored[i], ImsStatusChangeFragment.presenceStatus);
			for (int id : new int[] { ids[0], ids[1], ids[2], ids[4] })
				assertEquals(id == ids[i], ((Checkable) page.findViewById(id)).isChecked());
		}
		idle();
		// Only the final choice, away, is stored and published after idling.
		assertEquals("away away", prefs.getString("presence_status", null) + " " + engine.publishedStatus);
		TextView state = page.findViewById(R.id.ims_status_current_state);
		assertEquals("Away true", state.getText() + " " + (state.getCompoundDrawables()[2] != null));
		assertEquals("Status posted", ShadowToast.getTextOfLatestToast());

		// A 501-character note is kept as 500 characters, both on screen and as published.
		String typed = "n".repeat(501), kept = typed.substring(1);
		assertEquals(kept, note(page, typed, AlertDialog.BUTTON_POSITIVE));
		assertEquals(kept, engine.publishedNote);
		// Cancel leaves both the shown note and the stored presence_note unchanged.
		assertEquals(kept + kept, note(page, "other", AlertDialog.BUTTON_NEGATIVE) + prefs.getString("presence_note", null));
		// A freshly opened page restores the away check from storage.
		assertTrue(((Checkable) openIms(2).thirdPage.getView().findViewById(R.id.ims_status_away_chek)).isChecked());
	}

	@Test
	public void storedStatusAfterRestart()
	{
		// A status stored before opening is checked and is published along with the next note.
		prefs.edit().putString("presence_status", "away").commit();
		View page = openIms(2).thirdPage.getView();
		assertTrue(((Checkable) page.findViewById(R.id.ims_status_away_chek)).isChecked());
		note(page, "back soon", AlertDialog.BUTTON_POSITIVE);
		assertEquals("away back soon", engine.publishedStatus + " " + engine.publishedNote);
	}

	static File png(int width, int height) throws IOException
	{
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return Files.write(File.createTempFile("pic", ".png").toPath(), png.toByteArray()).toFile();
	}

	String pick(IMSFragmentActivity ims, int code, Intent data)
	{
		ims.thirdPage.getView().findViewById(R.id.upload_image).performClick();
		File camera = new File(ims.thirdPage.imageUri.getPath());
		// The support library puts a fragment's request code in the low 16 bits, so masking
		// recovers the code the fragment used.
		ims.thirdPage.onActivityResult(shadowOf(root).getNextStartedActivityForResult().requestCode & 0xffff, code, data);
		return camera.exists() + " " + ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void profilePicture() throws Exception
	{
		// Without a picture server URL the upload button is hidden.
		assertEquals(View.GONE, openIms(2).thirdPage.getView().findViewById(R.id.upload_image).getVisibility());
		PictureServerStandIn server = PictureServerStandIn.start("ann", "secret");
		SIPProvider.getInstance().profilePictureBaseUrl = server.url;
		prefs.edit().putString("username", "ann").putString("password", "secret").commit();
		IMSFragmentActivity ims = openIms(2);
		File picture = png(30, 20);
		// After a picked gallery file the camera file does not exist and no toast is shown.
		assertEquals("false null", pick(ims, RESULT_OK, new Intent().setData(Uri.fromFile(picture))));
		ImageView owner = ims.thirdPage.getView().findViewById(R.id.ownerImage);
		// Polls up to 250 times, 20 ms apart, until the owner image shows the 20-pixel-high
		// upload.
		for (int i = 0; i < 250 && owner.getDrawable().getIntrinsicHeight() != 20; i++) {
			Thread.sleep(20);
			idle();
		}
		server.stop();
		byte[] sent = Files.readAllBytes(picture.toPath());
		assertArrayEquals(sent, server.stored);
		// The same bytes are saved as the local profile image.
		assertArrayEquals(sent, Files.readAllBytes(ProfilePictureUploader.getProfileImageFile(ims, null).toPath()));
		assertEquals(20, owner.getDrawable().getIntrinsicHeight());
		// An OK result without data keeps the camera file; an unresolvable content URI and a
		// cancel each show their own toast.
		assertEquals("true null", pick(ims, RESULT_OK, new Intent()));
		assertEquals("false Selected file path could not be resolved", pick(ims, RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1"))));
		assertEquals("false No image was selected", pick(ims, RESULT_CANCELED, null));
		// Replacing the public pictures directory with a link to /proc prevents the camera file,
		// so imageUri stays null and both results after it must be handled without throwing.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		for (File shot : pictures.listFiles())
			shot.delete();
		assertTrue(pictures.delete());
		Files.createSymbolicLink(pictures.toPath(), new File("/proc").toPath());
		ims.thirdPage.getView().findViewById(R.id.upload_image).performClick();
		assertNull(ims.thirdPage.imageUri);
		ims.thirdPage.onActivityResult(100, RESULT_CANCELED, null);
		ims.thirdPage.onActivityResult(100, RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}
}
