package com.elvalio.itelmobiledialer.dialer;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TabHost;

import com.elvalio.itelmobiledialer.calllog.CallLogActivity;
import com.elvalio.itelmobiledialer.ims.IMSFragmentActivity;
import com.elvalio.itelmobiledialer.phonebook.PhoneBookContainerActivity;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * The app's first screen: tabs holding the call log, the phone book and the IM section as child
 * activities, which reach it through getParent(). It keeps the dialer's GUI receiver registered
 * for the app's life.
 */
public class RootActivity extends TabActivity
{
	private final ITelMobileDialerGUI dialerGui = new ITelMobileDialerGUI();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LocalBroadcastManager.getInstance(this).registerReceiver(dialerGui,
				new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		TabHost tabHost = getTabHost();
		addTab(tabHost, "calllog", R.string.tab_call_log, CallLogActivity.class);
		addTab(tabHost, "phonebook", R.string.tab_phone_book, PhoneBookContainerActivity.class);
		addTab(tabHost, "ims", R.string.tab_ims, IMSFragmentActivity.class);
		for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++)
			tabHost.getTabWidget().getChildTabViewAt(i).setOnClickListener(new TabClickListener(this, i));
	}

	private void addTab(TabHost tabHost, String tag, int label, Class activity)
	{
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label))
				.setContent(new Intent(this, activity)));
	}

	/**
	 * A tap on the tab already shown, while it is the phone book, lets the phone book close its
	 * options or details; any other tap shows that tab.
	 */
	final void onTabTapped(int index)
	{
		if (index == getTabHost().getCurrentTab() && getCurrentActivity() instanceof PhoneBookContainerActivity)
			((PhoneBookContainerActivity) getCurrentActivity()).hideOptionsOrGoBack();
		else
			getTabHost().setCurrentTab(index);
	}

	/**
	 * Calls the number picked in the call log, as the contact details do.
	 */
	public void onCallLogSelection(String number)
	{
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("startcall", number);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	public void returnToRoot()
	{
		getTabHost().setCurrentTab(0);
	}

	public void handleBackPressed()
	{
		moveTaskToBack(true);
	}

	@Override
	protected void onDestroy()
	{
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerGui);
		super.onDestroy();
	}
}
