package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;

/**
 * The phone book's host: the contact pages hand it the picked contact ("name", "_id", "lookup").
 */
public interface ContainerCallback
{
	void showDetails(Bundle info);
}
