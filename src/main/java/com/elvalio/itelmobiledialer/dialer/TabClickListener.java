/*
 * Relays a tab click to RootActivity.onTabTapped with the tab index fixed at construction, so each
 * tab gets its own instance.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

/**
 * Click on one of RootActivity's tabs.
 */
final class TabClickListener implements View.OnClickListener
{
	final RootActivity activity;
	private final int index;

	TabClickListener(RootActivity activity, int index)
	{
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(View v)
	{
		activity.onTabTapped(index);
	}
}
