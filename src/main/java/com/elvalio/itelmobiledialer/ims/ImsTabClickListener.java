package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * A tap on one of IMSFragmentActivity's tabs shows its page.
 */
final class ImsTabClickListener implements View.OnClickListener
{
	final IMSFragmentActivity activity;
	final int page;

	ImsTabClickListener(IMSFragmentActivity activity, int page)
	{
		this.activity = activity;
		this.page = page;
	}

	@Override
	public final void onClick(View v)
	{
		activity.pager.setCurrentItem(page);
	}
}
