package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.Emoticons;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * The IM tab: the conversations, the IM contacts and the status page in a pager, under three tabs
 * that TabPageChangeListener keeps in step with it.
 */
public class IMSFragmentActivity extends FragmentActivity
{
	TextView firstTab;
	TextView secondTab;
	TextView thirdTab;
	ViewPager pager;

	ImsConversationsFragment firstPage;
	ImsContactsFragment secondPage;
	ImsStatusChangeFragment thirdPage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The pages are made anew below, so the fragment manager restores none.
		super.onCreate(null);
		setContentView(R.layout.ims_fragment_activity);

		firstTab = (TextView) findViewById(R.id.ims_first_tab);
		secondTab = (TextView) findViewById(R.id.ims_second_tab);
		thirdTab = (TextView) findViewById(R.id.ims_third_tab);
		firstTab.setOnClickListener(new ImsTabClickListener(this, 0));
		secondTab.setOnClickListener(new ImsTabClickListener(this, 1));
		thirdTab.setOnClickListener(new ImsTabClickListener(this, 2));

		firstPage = new ImsConversationsFragment();
		secondPage = new ImsContactsFragment();
		thirdPage = new ImsStatusChangeFragment();

		pager = (ViewPager) findViewById(R.id.ims_pager);
		pager.setAdapter(new ImsPagerAdapter(this));
		pager.setOnPageChangeListener(new TabPageChangeListener(this));
	}

	/**
	 * Hides the soft keyboard that the status page's note may have left open.
	 */
	static void hideKeyboard(IMSFragmentActivity activity)
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.pager.getWindowToken(), 0);
	}

	/**
	 * Shows the stored status note on the status page.
	 */
	static void showStoredNote(IMSFragmentActivity activity)
	{
		activity.thirdPage.noteView.setText(Emoticons.getEmoticonText(activity,
				activity.getSharedPreferences("MobileDialer", MODE_PRIVATE).getString("presence_note", "")));
	}
}
