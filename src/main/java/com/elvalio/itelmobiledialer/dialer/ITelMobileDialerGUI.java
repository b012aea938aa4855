package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.ims.SendMessageActivity;

/**
 * The GUI commands whose result is a screen of the app: a call, a chat or an SMS. Every other
 * command on the dialer GUI intent is the VoIP engine's.
 */
public class ITelMobileDialerGUI extends BroadcastReceiver
{
	/**
	 * The dialer's registration status as the engine last reported it.
	 */
	public static String statusText = "";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.hasExtra("startcall"))
		{
			// An open details screen gives way to the call.
			LocalBroadcastManager.getInstance(context).sendBroadcast(
					new Intent("com.elvalio.dialer.dialpad_intent_filter"));
			Intent call = new Intent(context, CallFrameGUIActivity.class);
			call.putExtra("from_dialer", "outgoing");
			call.putExtra("number", intent.getStringExtra("startcall"));
			start(context, call);
		}
		else if (intent.hasExtra("startims"))
		{
			Intent chat = new Intent(context, SendMessageActivity.class);
			chat.putExtra("number", intent.getStringExtra("startims"));
			start(context, chat);
		}
		else if (intent.hasExtra("startsms"))
		{
			start(context, new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:" + intent.getStringExtra("startsms"))));
		}
	}

	private static void start(Context context, Intent intent)
	{
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
