package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * The phone book's pages, in the order of the list. r7 has no child fragment manager, so the pages
 * live in their owner's fragment manager.
 */
final class TabPagerAdapter extends FragmentPagerAdapter
{
	private final FragmentManager fragmentManager;
	private final List<Fragment> fragments;

	TabPagerAdapter(Fragment owner, List<Fragment> fragments)
	{
		super(owner.getFragmentManager());
		fragmentManager = owner.getFragmentManager();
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

	/**
	 * A page kept from the owner's earlier view (before the details were pushed over it) still sits
	 * in that view's pager: it is built again into this one.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Fragment page = (Fragment) super.instantiateItem(container, position);
		if (page.getView() != null && page.getView().getParent() != container)
			fragmentManager.beginTransaction().detach(page).attach(page).commit();
		return page;
	}
}
