package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.elvalio.itelmobiledialer.util.ImageFileUtil;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * The dialer's events for the call screen (extra "from_dialer"): "connected" shows the answered
 * call with its quality bar and starts the call timer, "quality" shows the link quality and
 * "ended" closes the screen. As the timer it shows the time since the call connected.
 */
final class CallFrameReceiver extends BroadcastReceiver implements Runnable
{
	final CallFrameGUIActivity activity;
	private final Handler handler = new Handler();
	private long connectedAt;

	CallFrameReceiver(CallFrameGUIActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String event = intent.getStringExtra("from_dialer");
		if ("connected".equals(event))
		{
			activity.showOutgoingState();
			activity.findViewById(R.id.quality_bar).setVisibility(View.VISIBLE);
			connectedAt = SystemClock.elapsedRealtime();
			handler.removeCallbacks(this);
			run();
		}
		else if ("quality".equals(event))
		{
			CallFrameGUIActivity.updateLinkQuality(activity);
		}
		else if ("ended".equals(event))
		{
			activity.finish();
		}
	}

	@Override
	public final void run()
	{
		if (activity.isDestroyed())
			return;
		activity.timerText.setText(ImageFileUtil.formatDuration(
				(SystemClock.elapsedRealtime() - connectedAt) / 1000));
		handler.postDelayed(this, 1000);
	}
}
