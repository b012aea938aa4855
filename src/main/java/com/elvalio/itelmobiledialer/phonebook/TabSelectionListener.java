package com.elvalio.itelmobiledialer.phonebook;

/**
 * Told the page the phone book's pager now shows.
 */
public interface TabSelectionListener
{
	void onPageSelected(int position);
}
