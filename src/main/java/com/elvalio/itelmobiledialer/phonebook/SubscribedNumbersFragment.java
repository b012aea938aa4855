package com.elvalio.itelmobiledialer.phonebook;

import com.elvalio.itelmobiledialer.ims.ImsContactsFragment;

/**
 * The phone book's page of the numbers subscribed to IM: the IM section's contacts page, with
 * their presence; a tap opens the chat.
 */
public final class SubscribedNumbersFragment extends ImsContactsFragment
{
}
