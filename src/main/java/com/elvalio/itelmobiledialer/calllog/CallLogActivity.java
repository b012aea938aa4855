package com.elvalio.itelmobiledialer.calllog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * The call-log tab: pages of all, missed (type 2) and call-through (type 3) calls under three tabs,
 * and the button that toggles edit mode on the page in view.
 */
public class CallLogActivity extends FragmentActivity implements View.OnClickListener
{
	TextView leftTab;
	TextView middleTab;
	TextView rightTab;
	CallLogFragment leftFragment;
	CallLogFragment middleFragment;
	CallLogFragment rightFragment;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calllog_activity);
		leftTab = (TextView) findViewById(R.id.calllog_tab_all);
		middleTab = (TextView) findViewById(R.id.calllog_tab_missed);
		rightTab = (TextView) findViewById(R.id.calllog_tab_callthrough);
		leftFragment = newPage(-1);
		middleFragment = newPage(2);
		rightFragment = newPage(3);
		pager = (ViewPager) findViewById(R.id.calllog_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public Fragment getItem(int position)
			{
				return position == 0 ? leftFragment : position == 1 ? middleFragment : rightFragment;
			}

			@Override
			public int getCount()
			{
				return 3;
			}
		});
		pager.setOnPageChangeListener(new CallLogPageChangeListener(this));
		leftTab.setOnClickListener(this);
		middleTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
		findViewById(R.id.delete_call_log).setOnClickListener(this);
	}

	private static CallLogFragment newPage(int type)
	{
		CallLogFragment fragment = new CallLogFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A tab shows its page and leaves edit mode on the page it leaves; the delete button toggles
	 * edit mode on the page in view.
	 */
	@Override
	public void onClick(View view)
	{
		int page = pager.getCurrentItem();
		CallLogFragment shown = page == 0 ? leftFragment : page == 1 ? middleFragment : rightFragment;
		if (view.getId() == R.id.delete_call_log)
		{
			shown.toggleEditMode();
			return;
		}
		shown.exitEditMode();
		pager.setCurrentItem(view == leftTab ? 0 : view == middleTab ? 1 : 2);
	}
}
