/*
 * Keeps CallLogActivity's three tabs in step with its ViewPager and ends edit mode on a call log
 * fragment as the pager scrolls. onPageSelected restyles all three tabs for the selected page.
 * onPageScrollStateChanged calls exitEditMode on one of the activity's fragments, chosen by the
 * state value.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.view.ViewPager;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

final class CallLogPageChangeListener implements ViewPager.OnPageChangeListener
{
	final CallLogActivity callLog;

	CallLogPageChangeListener(CallLogActivity callLog)
	{
		this.callLog = callLog;
	}

	@Override
	public final void onPageSelected(int i)
	{
		// The selected page's tab gets its selected background and white text, and the other two
		// get their plain background and black text; for example, page 1 highlights the middle
		// tab. Pages outside 0 to 2 change nothing.
		switch (i)
		{
			default :
				break;
			case 0 :
				callLog.leftTab
						.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
				callLog.middleTab
						.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
				callLog.rightTab
						.setBackgroundResource(R.drawable.viewpager_tab_background_right);
				callLog.leftTab.setTextColor(callLog.getResources()
						.getColor(R.color.white));
				callLog.middleTab.setTextColor(callLog.getResources()
						.getColor(R.color.black));
				callLog.rightTab.setTextColor(callLog.getResources()
						.getColor(R.color.black));
				break;
			case 1 :
				callLog.leftTab
						.setBackgroundResource(R.drawable.viewpager_tab_background_left);
				callLog.middleTab
						.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
				callLog.rightTab
						.setBackgroundResource(R.drawable.viewpager_tab_background_right);
				callLog.leftTab.setTextColor(callLog.getResources()
						.getColor(R.color.black));
				callLog.middleTab.setTextColor(callLog.getResources()
						.getColor(R.color.white));
				callLog.rightTab.setTextColor(callLog.getResources()
						.getColor(R.color.black));
				break;
			case 2 :
				callLog.leftTab
						.setBackgroundResource(R.drawable.viewpager_tab_background_left);
				callLog.middleTab
						.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
				callLog.rightTab
						.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
				callLog.leftTab.setTextColor(callLog.getResources()
						.getColor(R.color.black));
				callLog.middleTab.setTextColor(callLog.getResources()
						.getColor(R.color.black));
				callLog.rightTab.setTextColor(callLog.getResources()
						.getColor(R.color.white));
				break;
		}
	}

	@Override
	public final void onPageScrolled(int i, float f, int j)
	{
	}

	@Override
	public final void onPageScrollStateChanged(int i)
	{
		// The argument is a ViewPager scroll state: 0 idle, 1 dragging, 2 settling. Each value
		// picks one fragment whose edit mode ends, and exitEditMode does nothing when that
		// fragment is not in edit mode.
		switch (i)
		{
			default :
				break;
			case 0 :
				// When the activity has no left fragment, the middle one is used instead.
				if (callLog.leftFragment != null)
					callLog.leftFragment.exitEditMode();
				else
					callLog.middleFragment.exitEditMode();
				break;
			case 1 :
				callLog.middleFragment.exitEditMode();
				break;
			case 2 :
				callLog.rightFragment.exitEditMode();
				break;
		}
	}
}
