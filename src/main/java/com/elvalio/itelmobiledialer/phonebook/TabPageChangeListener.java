/*
 * Repaints the three tab labels each time the pager settles on a page, then forwards the position
 * to PhoneBookFragment.onPageSelected. It reads the fragment's tab fields, which onCreateView sets
 * before it creates this listener.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * Keeps the phone book's tabs in step with its pager, then tells the fragment the page.
 */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
	final PhoneBookFragment fragment;

	TabPageChangeListener(PhoneBookFragment fragment)
	{
		this.fragment = fragment;
	}

	/**
	 * With IM on, position 2 falls through to the favourites tab; with IM off, position 1 does.
	 */
	@Override
	public final void onPageSelected(int position)
	{
		// With IM off the subscribed tab is hidden and the favourites page is page 1.
		TextView selected = position == 0 ? fragment.allTab
				: position == 1 && fragment.subscribedNumbersTab.getVisibility() == View.VISIBLE
						? fragment.subscribedNumbersTab : fragment.favouritesTab;
		// Every tab is repainted, hidden ones too, so the tab that was selected before is reset.
		draw(fragment.allTab, selected, R.drawable.viewpager_tab_background_left,
				R.drawable.viewpager_tab_background_left_selected);
		draw(fragment.subscribedNumbersTab, selected, R.drawable.viewpager_tab_background_middle,
				R.drawable.viewpager_tab_background_middle_selected);
		draw(fragment.favouritesTab, selected, R.drawable.viewpager_tab_background_right,
				R.drawable.viewpager_tab_background_right_selected);
		// The fragment gets the pager index unchanged, not the tab.
		fragment.onPageSelected(position);
	}

	/**
	 * The comparison is by reference, so only the one selected TextView gets the selected
	 * background and white text.
	 */
	private void draw(TextView tab, TextView selected, int plain, int selectedBackground)
	{
		tab.setBackgroundResource(tab == selected ? selectedBackground : plain);
		tab.setTextColor(fragment.getResources().getColor(tab == selected ? R.color.white : R.color.black));
	}

	/**
	 * Scroll progress and scroll state are not used; only the settled page matters.
	 */
	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels)
	{
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}
}
