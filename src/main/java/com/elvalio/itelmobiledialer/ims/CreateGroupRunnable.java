package com.elvalio.itelmobiledialer.ims;

/**
 * Asks the dialer to create the new group with the chat's participants and name.
 */
final class CreateGroupRunnable implements Runnable
{
	private final SendMessageActivity activity;

	CreateGroupRunnable(SendMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		SendMessageActivity.requestGroupCreation(activity, activity.participants, activity.groupName);
	}
}
