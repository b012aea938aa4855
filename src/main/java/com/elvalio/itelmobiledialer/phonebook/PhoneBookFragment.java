/*
 * Builds the phone book's tabbed pager. It has an all-contacts page first, a subscribed-numbers
 * page only when the SIP config enables IM, and a contacts list page last. Each tab TextView is
 * wired to a fixed page index. Page changes go through a TabPageChangeListener built with this
 * fragment. onPageSelected refreshes the contacts or favourites page, but only while the
 * activity's layout holds a details fragment under R.id.showdetails_fragment. Because the
 * subscribed page is optional, page indexes shift: with IM off, the contacts list is at index 1
 * instead of 2.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import java.util.ArrayList;

public class PhoneBookFragment extends  Fragment implements View.OnClickListener , TabSelectionListener{

	View rootView;
	TextView allTab;
	TextView subscribedNumbersTab;
	TextView favouritesTab;
	private TabPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private ContactsListFragment contactsFragment;
	private SubscribedNumbersFragment subscribedNumbersFragment;
	private AllContactsFragment allContactsFragment;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.phonebook_main, container, false);

		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

		// The order of this list is the page order, and both onClick and onPageSelected rely on it
		// through hard-coded indexes.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		allContactsFragment = new AllContactsFragment();
		contactsFragment = new ContactsListFragment();

		allTab = (TextView) rootView.findViewById(R.id.all_tab);
		subscribedNumbersTab = (TextView) rootView
				.findViewById(R.id.subscribed_numbers_tab);
		favouritesTab = (TextView) rootView.findViewById(R.id.favourites_tab);

		fragments.add(allContactsFragment);

		// With IM on there are three pages; with IM off there are two and the subscribed tab is
		// hidden.
		if (SIPProvider.getConfig().IM) {
			subscribedNumbersFragment = new SubscribedNumbersFragment();
			fragments.add(subscribedNumbersFragment);
		} else {
			subscribedNumbersTab.setVisibility(View.GONE);
		}

		fragments.add(contactsFragment);

		pagerAdapter = new TabPagerAdapter(this, fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		allTab.setOnClickListener(this);
		subscribedNumbersTab.setOnClickListener(this);
		favouritesTab.setOnClickListener(this);
		
		// The all tab starts drawn as selected, with white text, to match the first page.
		allTab.setBackgroundResource(
				R.drawable.viewpager_tab_background_left_selected);
		allTab.setTextColor(getResources().getColor(R.color.white));
		
		// The listener is given this fragment, which implements TabSelectionListener.
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

		return rootView;
	}

	@Override
	public void onCreate(Bundle save) {
		
		super.onCreate(save);
		
	}

	@Override
	public void onPageSelected(int position) {
		// A pushed details fragment, found only by its tag, is not checked here, so refreshes
		// happen only for a details fragment placed under R.id.showdetails_fragment.
		ShowDetailsFragment showDetailsFragment = (ShowDetailsFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment);

		if (showDetailsFragment != null) {

			// instantiateItem returns the adapter's fragment for that index; the contacts list is
			// the last page, at index 1 or 2 as the subscribed page is absent or present.
			if (position == 1) {
				Log.d("DevLog", "From Contact View");

				((ContactsListFragment) pagerAdapter
						.instantiateItem(viewPager, pagerAdapter.getCount() - 1)).refreshContacts();

			} else if (position == 2) {
				// Selecting position 2 refreshes favourites on the all-contacts page at index 0,
				// so it shows current favourites when the user returns to it.
				Log.d("DevLog", "From Show Fav");

				((AllContactsFragment) pagerAdapter.instantiateItem(
						viewPager, 0)).refreshFavourites();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Log.v("Tab id", "" + v.getId());

		// The mapping is fixed: all tab to 0, subscribed tab to 1, favourites tab to 2. This holds
		// whether or not the subscribed page exists.
		switch (v.getId()) {
		case R.id.all_tab:
			viewPager.setCurrentItem(0);

			break;

		case R.id.subscribed_numbers_tab:
			viewPager.setCurrentItem(1);
			break;

		case R.id.favourites_tab:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}

	}

}
