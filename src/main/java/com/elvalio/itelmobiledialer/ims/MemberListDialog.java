/*
 * newInstance packs the members, group name and group id into arguments, the form a DialogFragment
 * keeps across re-creation, and onCreateDialog reads them back to build a list titled with the
 * group's name.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elvalio.itelmobiledialer.util.ContactLookup;

/**
 * The group's members, each by contact name or number, titled with the group's name.
 */
public final class MemberListDialog extends DialogFragment
{
	static MemberListDialog newInstance(String[] members, String groupName, String groupId)
	{
		MemberListDialog dialog = new MemberListDialog();
		Bundle args = new Bundle();
		args.putStringArray("members", members);
		args.putString("groupname", groupName);
		args.putString("groupid", groupId);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		String[] members = getArguments().getStringArray("members");
		String[] names = new String[members.length];
		for (int i = 0; i < members.length; i++)
		{
			String name = ContactLookup.getContactName(getActivity(), members[i]);
			// A member with a null or empty contact name is listed by number instead.
			names[i] = name != null && name.length() > 0 ? name : members[i];
		}
		// Items have no click listener, so a tap on a name only closes the list.
		return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString("groupname"))
				.setItems(names, null).create();
	}
}
