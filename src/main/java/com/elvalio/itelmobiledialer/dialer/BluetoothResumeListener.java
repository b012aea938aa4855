package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * The headset proxy that onResume asks for after the Bluetooth settings: a connected headset
 * now takes the call's audio; with none the Bluetooth toggle is cleared.
 */
final class BluetoothResumeListener implements BluetoothProfile.ServiceListener
{
	final CallFrameGUIActivity activity;

	BluetoothResumeListener(CallFrameGUIActivity activity)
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
			((ToggleButton) activity.findViewById(R.id.bluetooth_button)).setChecked(false);
		}
	}

	@Override
	public final void onServiceDisconnected(int profile)
	{
		activity.bluetoothHeadset = null;
	}
}
