/*
 * Checks the people picker reached from a chat's add-people link, and the path and bitmap helpers
 * used for profile pictures. The picker test seeds presence and one unread message through the
 * engine, stops it, builds the picker from the intent the chat started, then taps rows and reads
 * the result intent. M is a small content provider registered under the authority m, so
 * FileChooserUtils.getPath resolves a content URI through a real query.
 */
package com.elvalio.itelmobiledialer.ims;

import static com.elvalio.itelmobiledialer.ims.ImsSectionTest.*;
import static android.R.drawable.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.elvalio.itelmobiledialer.afilechooser.FileChooserUtils;
import com.elvalio.itelmobiledialer.stubs.VoipEngineStandIn;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ImsPickerTest
{
	Context app = RuntimeEnvironment.getApplication();

	@Test
	public void peoplePicker()
	{
		VoipEngineStandIn engine = VoipEngineStandIn.start(app);
		// Code 3 with note Back shows presence_away; code 1 shows presence_online, and Bob's
		// unread message fills his notification field with 1.
		engine.buddyPresence("51", "Ann", 3, "Back");
		engine.buddyPresence("52", "Bob", 1, "");
		engine.incomingMessage("52", "hi");
		Activity chat = Robolectric.buildActivity(SendMessageActivity.class,
				new Intent(app, SendMessageActivity.class).putExtra("number", "53")).setup().get();
		chat.findViewById(R.id.textViewAddPeople).performClick();
		engine.stop();
		Activity picker = Robolectric.buildActivity(IMSPeopleSelectionActivity.class,
				shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
		ListView list = picker.findViewById(R.id.ims_people_list);
		View ann = view(list, 0), bob = view(list, 1);
		assertEquals("Ann Back " + presence_away, row(ann, R.id.name, R.id.status, R.id.notification));
		assertEquals("Bob 1 " + presence_online, row(bob, R.id.name, R.id.notification));
		// Ann is selected once and Bob turns on, off and on again through his checkbox, even after
		// Ann's view is reused as convertView for position 1; the result holds both numbers.
		ann.performClick();
		bob.performClick();
		bob.performClick();
		list.getAdapter().getView(1, ann, list);
		bob.findViewById(R.id.checkBoxSelection).performClick();
		picker.<EditText>findViewById(R.id.ims_group_name).setText("Pals");
		picker.findViewById(R.id.ims_people_done).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK + " [51, 52] Pals", shadowOf(picker).getResultCode() + " "
				+ result.getStringArrayListExtra("selectednumbers") + " " + result.getStringExtra("groupname"));
	}

	public static class M extends ContentProvider
	{
		public boolean onCreate() { return true; }
		/**
		 * Answers any query with one row whose single projected column holds a fixed path.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { MatrixCursor c = new MatrixCursor(p); c.addRow(new Object[] { "/pics/a.jpg" }); return c; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void pictureFileRules()
	{
		// A missing file decodes to null rather than throwing.
		assertNull(ProfilePictureUploader.decodeScaledBitmap("/no/such.png", 0, 0));
		Robolectric.setupContentProvider(M.class, "m");
		// A file URI gives its path, a content URI is resolved by a query, and other schemes such
		// as http give null.
		assertEquals("/sdcard/b.png", FileChooserUtils.getPath(app, Uri.parse("file:///sdcard/b.png")));
		assertEquals("/pics/a.jpg", FileChooserUtils.getPath(app, Uri.parse("content://m/1")));
		assertNull(FileChooserUtils.getPath(app, Uri.parse("http://m/a.jpg")));
	}
}
