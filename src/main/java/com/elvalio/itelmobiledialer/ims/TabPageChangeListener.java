/*
 * Keeps three tab headers in step with a ViewPager. When a page is selected, its tab gets the
 * "selected" background and white text, while the other two get the plain background and black
 * text. When the scroll state changes, it refreshes the first page at state 0 and the second page
 * at state 1.
 */
package com.elvalio.itelmobiledialer.ims;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

final class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final IMSFragmentActivity activity;

    TabPageChangeListener(IMSFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int selectedPage)
    {
        // Page indexes outside 0 to 2 change nothing.
        switch (selectedPage){
            case 0:
                activity.firstTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
                activity.secondTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
                activity.thirdTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);

                activity.firstTab.setTextColor(activity.getResources().getColor(android.R.color.white));
                activity.secondTab.setTextColor(activity.getResources().getColor(android.R.color.black));
                activity.thirdTab.setTextColor(activity.getResources().getColor(android.R.color.black));

                // Tabs 0 and 1 hide the keyboard; tab 2 shows the stored note.
                IMSFragmentActivity.hideKeyboard(activity);
                break;

            case 1:
                activity.firstTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
                activity.secondTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
                activity.thirdTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);

                activity.firstTab.setTextColor(activity.getResources().getColor(android.R.color.black));
                activity.secondTab.setTextColor(activity.getResources().getColor(android.R.color.white));
                activity.thirdTab.setTextColor(activity.getResources().getColor(android.R.color.black));

                IMSFragmentActivity.hideKeyboard(activity);
                break;

            case 2:
                activity.firstTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
                activity.secondTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
                activity.thirdTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);

                activity.firstTab.setTextColor(activity.getResources().getColor(android.R.color.black));
                activity.secondTab.setTextColor(activity.getResources().getColor(android.R.color.black));
                activity.thirdTab.setTextColor(activity.getResources().getColor(android.R.color.white));

                IMSFragmentActivity.showStoredNote(activity);
                break;
        }
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }


    @Override
    public final void onPageScrollStateChanged(int state){

        // The values are the ViewPager scroll states: 0 is idle and 1 is dragging, and 2
        // (settling) refreshes nothing.
        switch (state){
            case 0:
                activity.firstPage.refresh();
                break;

            case 1:
                activity.secondPage.refresh();
                break;
        }
    }
}
