/*
 * Gives the pager the three fragments IMSFragmentActivity built in onCreate, by position: 0
 * conversations, 1 contacts, any other position status.
 */
package com.elvalio.itelmobiledialer.ims;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * IMSFragmentActivity's three pages: conversations, IM contacts, status.
 */
final class ImsPagerAdapter extends FragmentPagerAdapter
{
	final IMSFragmentActivity activity;

	ImsPagerAdapter(IMSFragmentActivity activity)
	{
		super(activity.getSupportFragmentManager());
		this.activity = activity;
	}

	@Override
	public final Fragment getItem(int position)
	{
		switch (position)
		{
			case 0:
				return activity.firstPage;
			case 1:
				return activity.secondPage;
			default:
				return activity.thirdPage;
		}
	}

	@Override
	public final int getCount()
	{
		// Must match the three cases above and the three tabs wired in IMSFragmentActivity.
		return 3;
	}
}
