package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The phone book's pages, in the order of the list. r7 has no child fragment manager, so the pages
 * live in their owner's fragment manager.
 */
final class TabPagerAdapter extends FragmentPagerAdapter
{
	private final List<Fragment> fragments;

	TabPagerAdapter(Fragment owner, List<Fragment> fragments)
	{
		super(owner.getFragmentManager());
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}
}
