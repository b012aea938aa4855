package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * The headset proxy that setBluetoothEnabled asks for. With a connected headset the call's audio
 * goes to Bluetooth; with none the Bluetooth settings open, and onResume asks again.
 */
final class BluetoothHeadsetListener implements BluetoothProfile.ServiceListener
{
	final CallFrameGUIActivity activity;

	BluetoothHeadsetListener(CallFrameGUIActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(int profile, BluetoothProfile proxy)
	{
		activity.bluetoothHeadset = (BluetoothHeadset) proxy;
		if (!proxy.getConnectedDevices().isEmpty())
		{
			Toast.makeText(activity,
					activity.getString(R.string.bluetooth_on),
					3000).show();
			activity.sendGuiIntent("from_call", "start_bluetooth");
		}
		else
		{
			activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
			CallFrameGUIActivity.markBluetoothRetry(activity);
		}
	}

	@Override
	public final void onServiceDisconnected(int profile)
	{
		activity.bluetoothHeadset = null;
	}
}
