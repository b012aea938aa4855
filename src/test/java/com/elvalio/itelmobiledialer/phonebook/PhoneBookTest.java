/*
 * Tests the phone book tab of RootActivity: the all, subscribed and favourites pages, the details
 * view pushed over the list, acting on a number, favourites and edit, a fixed details pane, the
 * standalone ShowDetailsActivity and back handling. setUp seeds three contacts (Ann with a photo
 * and two numbers, Bob, who appears among favourites, and Cid) and one buddy, Dee, who fills the
 * subscribed page. open builds a new tab host each time, so a test can reopen after turning
 * SIPProvider's IM flag off, which tearDown turns back on.
 */
package com.elvalio.itelmobiledialer.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.stubs.ContactsProviderStandIn;
import com.elvalio.itelmobiledialer.stubs.VoipEngineStandIn;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest
{
	private Application app;
	private RootActivity root;
	private PhoneBookContainerActivity book;
	private VoipEngineStandIn engine;
	/**
	 * Row ids from addContact for Ann and Cid, used for details extras and expected URIs.
	 */
	private long ann, cid;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		ContactsProviderStandIn.install();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ann = ContactsProviderStandIn.addContact(app, "Ann", false, png.toByteArray(), "+1 (555) 010-0000", "5550300");
		ContactsProviderStandIn.addContact(app, "Bob", true, null, "5550200");
		cid = ContactsProviderStandIn.addContact(app, "Cid", false, null, "5550400");
		engine = VoipEngineStandIn.start(app);
		engine.buddyPresence("5550500", "Dee", 1, "here");
	}

	@After
	public void tearDown()
	{
		SIPProvider.getConfig().IM = true;
	}

	private void idle()
	{
		// Runs only what is already due on the main looper; no time passes.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void open()
	{
		root = Robolectric.buildActivity(RootActivity.class).setup().get();
		root.getTabWidget().getChildTabViewAt(1).performClick();
		idle();
		book = (PhoneBookContainerActivity) root.getLocalActivityManager().getActivity("phonebook");
	}

	private <T extends View> T view(int id)
	{
		return (T) book.findViewById(id);
	}

	private ListView page(int i)
	{
		// Pager fragments are found by the tag FragmentPagerAdapter gives them, android:switcher:
		// then the pager id and the position.
		return (ListView) book.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i)
				.getView().findViewById(android.R.id.list);
	}

	private List<String> rows(ListView list, int text)
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(((TextView) list.getChildAt(i).findViewById(text)).getText().toString());
		return names;
	}

	private void tap(ListView list, int row)
	{
		list.getChildAt(row).performClick();
		idle();
	}

	private void pick(int row)
	{
		// The row's view is passed so the click handler receives it.
		page(0).performItemClick(page(0).getChildAt(row), row, 0);
		idle();
	}

	private int drawn(View v, boolean background)
	{
		return shadowOf(background ? v.getBackground() : ((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private void assertTab(int id, int background)
	{
		assertEquals(background, drawn(view(id), true));
		// The selected right and middle backgrounds go with white text, every other background
		// with black.
		assertEquals(background == R.drawable.viewpager_tab_background_right_selected
				|| background == R.drawable.viewpager_tab_background_middle_selected ? Color.WHITE : Color.BLACK,
				((TextView) view(id)).getCurrentTextColor());
	}

	private void drag(View target, float x0, float y0, float x1, float y1, boolean lift)
	{
		for (int i = 0; i <= 6; i++)
			target.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i == 6 && lift
					? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 6, y0 + (y1 - y0) * i / 6, 0));
		idle();
	}

	@Test
	public void browseTabsAndSwipes()
	{
		open();
		// Dee exists only as a buddy, so the all page shows the three contacts and the subscribed
		// page only Dee.
		assertEquals(Arrays.asList("Bob", "Ann", "Cid"), rows(page(0), R.id.name));
		assertEquals(Arrays.asList("Dee"), rows(page(1), R.id.name));
		view(R.id.favourites_tab).performClick();
		idle();
		assertEquals(2, ((ViewPager) view(R.id.viewPager)).getCurrentItem());
		assertEquals(Arrays.asList("Bob"), rows(page(2), R.id.name));
		assertTab(R.id.favourites_tab, R.drawable.viewpager_tab_background_right_selected);
		assertTab(R.id.all_tab, R.drawable.viewpager_tab_background_left);
		// Dragging 240 px right from favourites goes back one page, to subscribed.
		drag(view(R.id.viewPager), 60, 100, 300, 100, true);
		assertEquals(1, ((ViewPager) view(R.id.viewPager)).getCurrentItem());
		assertTab(R.id.subscribed_numbers_tab, R.drawable.viewpager_tab_background_middle_selected);
		assertTab(R.id.favourites_tab, R.drawable.viewpager_tab_background_right);

		// With IM off the subscribed tab is hidden and favourites becomes page 1.
		SIPProvider.getConfig().IM = false;
		open();
		assertEquals(View.GONE, view(R.id.subscribed_numbers_tab).getVisibility());
		view(R.id.favourites_tab).performClick();
		idle();
		assertEquals(Arrays.asList("Bob"), rows(page(1), R.id.name));
		assertTab(R.id.favourites_tab, R.drawable.viewpager_tab_background_right_selected);
	}

	@Test
	public void detailsPushAndBack()
	{
		open();
		pick(1);
		assertEquals("Ann", ((TextView) view(R.id.display_name)).getText().toString());
		// Numbers are listed as entered, not reduced to digits.
		assertEquals(Arrays.asList("+1 (555) 010-0000", "5550300"), rows((ListView) view(R.id.phoneno), R.id.number));
		assertEquals(android.R.drawable.btn_star_big_off, drawn(view(R.id.fav), true));
		assertEquals(40, ((BitmapDrawable) ((ImageView) view(R.id.contact_image)).getDrawable()).getBitmap().getWidth());
		// The first back closes the options opened by tapping a number and keeps the details; the
		// second pops the details and shows the list again.
		tap((ListView) view(R.id.phoneno), 1);
		book.onBackPressed();
		assertEquals(View.GONE, view(R.id.show_options_layout).getVisibility());
		assertEquals("Ann", ((TextView) view(R.id.display_name)).getText().toString());
		book.onBackPressed();
		idle();
		assertNull(book.getSupportFragmentManager().findFragmentByTag("showDetailsFragment"));
		assertTrue(page(0).isShown());
		assertEquals(Arrays.asList("Bob", "Ann", "Cid"), rows(page(0), R.id.name));
	}

	@Test
	public void actOnANumber()
	{
		open();
		pick(1);
		// Each button sends its command with the first number reduced to digits and hides the
		// options; while they show, the number list is not clickable.
		String[] commands = { "startcall", "startsms", "startims" };
		int[] buttons = { R.id.call_button, R.id.sms_button, R.id.ims_button };
		for (int i = 0; i < 3; i++)
		{
			tap((ListView) view(R.id.phoneno), 0);
			assertEquals(View.VISIBLE, view(R.id.show_options_layout).getVisibility());
			assertFalse(view(R.id.phoneno).isClickable());
			view(buttons[i]).performClick();
			idle();
			assertEquals("15550100000", engine.last(commands[i]));
			assertEquals(View.GONE, view(R.id.show_options_layout).getVisibility());
		}
	}

	@Test
	public void favouriteAndEdit()
	{
		open();
		pick(2);
		// The star toggles the favourite flag in the contacts data and swaps the star drawable.
		view(R.id.fav).performClick();
		assertTrue(ContactLookup.isFavourite(app, "" + cid));
		assertEquals(android.R.drawable.btn_star_big_on, drawn(view(R.id.fav), true));
		view(R.id.fav).performClick();
		assertFalse(ContactLookup.isFavourite(app, "" + cid));
		assertEquals(android.R.drawable.btn_star_big_off, drawn(view(R.id.fav), true));
		view(R.id.edit).performClick();
		Intent edit = shadowOf(book).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		// Edit starts ACTION_EDIT on the contact's URI.
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + cid, edit.getDataString());
	}

	private ShowDetailsFragment inPane(Bundle info, Fragment.SavedState state)
	{
		ShowDetailsFragment pane = new ShowDetailsFragment();
		pane.setArguments(info);
		pane.setInitialSavedState(state);
		book.getSupportFragmentManager().beginTransaction().replace(R.id.showdetails_fragment, pane).commit();
		idle();
		return pane;
	}

	@Test
	public void fixedDetailsPane()
	{
		open();
		FrameLayout frame = new FrameLayout(book);
		// A frame with this id next to the list acts as a fixed details pane, so picking a contact
		// fills it instead of pushing a details view.
		frame.setId(R.id.showdetails_fragment);
		((ViewGroup) view(R.id.fragment_container).getParent()).addView(frame);
		Bundle annInfo = new Bundle();
		annInfo.putString("name", "Ann");
		annInfo.putLong("_id", ann);
		ShowDetailsFragment pane = inPane(annInfo, null);
		pick(2);
		assertEquals("Cid", ((TextView) frame.findViewById(R.id.display_name)).getText().toString());
		// Cid has no photo, so the placeholder image is shown.
		assertEquals(R.drawable.pic_phonebook_no_image, drawn(frame.findViewById(R.id.contact_image), false));
		view(R.id.subscribed_numbers_tab).performClick();
		idle();
		// Recreated from saved state with Ann's arguments, the pane still shows Cid, so the saved
		// state wins over the arguments.
		inPane(annInfo, book.getSupportFragmentManager().saveFragmentInstanceState(pane));
		assertEquals("Cid", ((TextView) frame.findViewById(R.id.display_name)).getText().toString());
	}

	private ShowDetailsActivity details(Long id)
	{
		Intent intent = new Intent(app, ShowDetailsActivity.class).putExtra("name", "Ann").putExtra("lookup", "0r1");
		if (id != null)
			intent.putExtra("_id", id);
		return Robolectric.buildActivity(ShowDetailsActivity.class, intent).setup().get();
	}

	@Test
	public void detailsScreenActsAndStretchesThePhoto()
	{
		ShowDetailsActivity screen = details(ann);
		ImageView image = (ImageView) screen.findViewById(R.id.contact_image);
		Bitmap band = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] at = new int[2];
		image.getLocationInWindow(at);
		// Dragging down 100 px from inside the photo without lifting stretches it to a taller
		// bitmap; the UP that follows restores the very same original bitmap.
		drag(screen.getWindow().getDecorView(), at[0] + 20, at[1] + 20, at[0] + 20, at[1] + 120, false);
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() > band.getHeight());
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 70, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 120, 0));
		assertSame(band, ((BitmapDrawable) image.getDrawable()).getBitmap());

		((ListView) screen.findViewById(R.id.phoneno)).getChildAt(0).performClick();
		// From the standalone screen the IMS action sends startims for the first number and
		// finishes the screen.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.show_options_layout).getVisibility());
		screen.findViewById(R.id.ims_button).performClick();
		idle();
		assertEquals("15550100000", engine.last("startims"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backDecisions()
	{
		open();
		// Reselecting the current tab at the list does nothing; with details and options open,
		// each reselect goes back one level, options first, then details, and only a back press at
		// the list moves the task to the back.
		root.getTabWidget().getChildTabViewAt(1).performClick();
		assertTrue(page(0).isShown());
		assertFalse(shadowOf((Activity) root).isTaskMovedToBack());
		pick(1);
		tap((ListView) view(R.id.phoneno), 0);
		root.getTabWidget().getChildTabViewAt(1).performClick();
		assertEquals(View.GONE, view(R.id.show_options_layout).getVisibility());
		assertTrue(view(R.id.phoneno).isClickable());
		root.getTabWidget().getChildTabViewAt(1).performClick();
		idle();
		assertNull(book.getSupportFragmentManager().findFragmentByTag("showDetailsFragment"));
		assertFalse(shadowOf((Activity) root).isTaskMovedToBack());
		book.onBackPressed();
		assertTrue(shadowOf((Activity) root).isTaskMovedToBack());
	}

	private int star(Activity screen)
	{
		return shadowOf(screen.findViewById(R.id.fav).getBackground()).getCreatedFromResId();
	}

	@Test
	public void starIsOffWhenTheLookupFails()
	{
		// An _id of 2 shows the star on; with no _id, or once the contacts authority is mapped to
		// a null provider, the lookup fails and the star is off.
		assertEquals(android.R.drawable.btn_star_big_on, star(details(2L)));
		assertEquals(android.R.drawable.btn_star_big_off, star(details(null)));
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, null);
		assertEquals(android.R.drawable.btn_star_big_off, star(details(2L)));
	}
}
