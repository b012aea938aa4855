/*
 * Runs the call screen: it shows the caller's number, name and photo, and offers answer, reject
 * and hang-up. It also has mute, speaker, Bluetooth and sound toggles, a DTMF dialpad, gain
 * sliders and a link-quality readout. Call commands never go to the audio engine directly; each
 * becomes a local broadcast built by sendGuiIntent with one extra, keyed "from_call" or
 * "send_dtmf". Dialer events come back through a CallFrameReceiver. onCreate registers it together
 * with the proximity listener and a wake lock. onDestroy unregisters or releases them, and sends a
 * stop command for each toggle still checked.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer;
import com.elvalio.itelmobiledialer.media.AudioReceiver;
import com.elvalio.itelmobiledialer.media.AudioSender;
import com.elvalio.itelmobiledialer.media.LinkQualityMonitor;
import com.elvalio.itelmobiledialer.util.DtmfPlayer;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

/**
 * Also the proximity SensorEventListener, registered in onCreate with the activity's handler, so
 * sensor callbacks arrive on the thread that created that handler.
 */
public class CallFrameGUIActivity extends Activity implements
		SensorEventListener {

	private SensorManager sensorManager;
	private Sensor proximitySensor;
	private final boolean pendingAnswer = false;
	private ImageView contactImage;
	private MultiDirectionSlidingDrawer dialpadDrawer;
	private Handler handler;
	private ImageView handle;
	private ToggleButton muteButton, bluetoothButton, speakerButton, soundButton;
	private LinearLayout qualityBar;
	private LinearLayout muteButtonBack, bluetoothButtonBack, speakerButtonBack,
			soundButtonBack;

	private TextView enterNumberText;
	private TextView statusText;
	private TextView numberText;
	private TextView nameText;
	TextView timerText;
	private ImageView soundControlButton;
	private SeekBar inControlBar, outControlBar;
	private ViewGroup soundControlPanel;

	private LinearLayout endCallButtonSpace;
	private LinearLayout acceptDeclineButtonSpace;
	TextView linkQualityText;
	ImageView linkQualityImage;

	private int flagValue = 1;
	BluetoothAdapter bluetoothAdapter = null;
	/**
	 * Set by markBluetoothRetry and read once by onResume, which always clears it again, so each
	 * mark triggers at most one retry.
	 */
	boolean bluetoothRetry = false;
	BluetoothProfile.ServiceListener profileListener;
	int counter = 0;
	private BluetoothDevice bluetoothDevice = null;
	BluetoothHeadset bluetoothHeadset;
	private boolean soundControlOpen = false;
	/**
	 * Resource-id names of the level labels currently shown green for each slider; they start at
	 * level 1 and are swapped by highlightSeekLabel and whitened by resetSeekLabel.
	 */
	String inControlId = "in_control_1", outControlId = "out_control_1";
	int volumeLevel = 0;
	private final int callKeyCode = KeyEvent.KEYCODE_CALL;
	/**
	 * Captured in onCreate before any setVolumeControlStream call, so onDestroy can give the
	 * volume keys back the stream they had before this screen.
	 */
	private int previousVolumeStream;
	/**
	 * Static and volatile, so one value is shared by every instance and visible across threads;
	 * onCreate resets it to false and onSpeakerToggled keeps it in step with the speaker toggle.
	 */
	public static volatile boolean speakerOn;

	int mode, delay;
	PowerManager.WakeLock wakeLock;
	DtmfPlayer dtmfPlayer;

	/**
	 * Created with the activity but only receives anything between the register call in onCreate
	 * and the unregister call in onDestroy.
	 */
	private BroadcastReceiver dialerReceiver = new CallFrameReceiver(this);

	/**
	 * The bar is made invisible at once; HideQualityRunnable is posted rather than run, so its
	 * work happens on a later pass of the handler's message loop, after the current callback
	 * returns.
	 */
	final void hideQualityBar() {
		qualityBar.setVisibility(View.INVISIBLE);
		handler.post(new HideQualityRunnable(this));
	}

	/**
	 * The slider's id chooses which remembered label name to use; the name is turned into a view
	 * id at runtime with getIdentifier, so it must match an id declared in the layout resources.
	 */
	static void resetSeekLabel(CallFrameGUIActivity activity, SeekBar bar) {
		String labelId;
		if (bar.getId() == R.id.in_control) {
			labelId = activity.inControlId;
		} else {
			labelId = activity.outControlId;
		}
		if (labelId != null) {
			((TextView) activity.findViewById(activity.getResources()
					.getIdentifier(labelId, "id", activity.getPackageName())))
					.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Builds the label name from the level and remembers it, so the next resetSeekLabel on the
	 * same slider whitens exactly this label. For example, level 3 on the in_control slider makes
	 * "in_control_3" green and stores that name in inControlId.
	 */
	static void highlightSeekLabel(CallFrameGUIActivity activity, SeekBar bar, int level) {
		String labelId;
		if (bar.getId() == R.id.in_control) {
			labelId = "in_control_" + level;
			activity.inControlId = labelId;
		} else {
			labelId = "out_control_" + level;
			activity.outControlId = labelId;
		}
		((TextView) activity.findViewById(activity.getResources()
				.getIdentifier(labelId, "id", activity.getPackageName())))
				.setTextColor(Color.GREEN);
	}

	/**
	 * Shows a toast and sends start_mute or stop_mute; the mute toggle's listener is the expected
	 * caller.
	 */
	static void onMuteToggled(CallFrameGUIActivity activity, boolean on) {
		if (on) {
			Toast.makeText(activity,
					activity.getString(R.string.mute_on),
					3000).show();
			activity.sendGuiIntent("from_call", "start_mute");
		} else {
			Toast.makeText(activity,
					activity.getString(R.string.mute_off),
					3000).show();
			activity.sendGuiIntent("from_call", "stop_mute");
		}
	}

	/**
	 * The command string becomes the extra's key and the value its content. For example,
	 * ("send_dtmf", "5") yields an intent carrying send_dtmf=5. LocalBroadcastManager delivers it
	 * only to receivers inside this app's process.
	 */
	final void sendGuiIntent(String command, String value) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(command, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * If the adapter is off, the system is asked to enable it with request code 100;
	 * onActivityResult then calls back into this method on success. Below Honeycomb
	 * start_bluetooth is sent straight away. From Honeycomb on, the headset profile proxy is
	 * requested, and BluetoothHeadsetListener is called back asynchronously with the result.
	 */
	final void setBluetoothEnabled(boolean on) {

		if (on) {
			if (!bluetoothAdapter.isEnabled()) {
				Intent enableBlueTooth = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBlueTooth, 100);

			} else {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					Toast toast = Toast.makeText(
							this,
							getString(R.string.bluetooth_on),
							3000);
					toast.show();
					sendGuiIntent("from_call", "start_bluetooth");
				} else {
					profileListener = new BluetoothHeadsetListener(this);
					bluetoothAdapter.getProfileProxy(this, profileListener,
							BluetoothProfile.HEADSET);
				}
			}
		} else {
			Toast toast = Toast.makeText(this,
					getString(R.string.bluetooth_off),
					Toast.LENGTH_SHORT);
			toast.show();
			sendGuiIntent("from_call", "stop_bluetooth");
		}
	}

	private void acceptCall() {
		sendGuiIntent("from_call", "accept");
	}

	/**
	 * Rejecting, declining and ending a call all take this path, which also hides the quality bar.
	 */
	private void rejectCall() {
		sendGuiIntent("from_call", "reject");
		hideQualityBar();
	}

	/**
	 * The raw score is divided by 5 with integer division and then reset, so each call rates only
	 * the samples gathered since the previous call. A score of 420 gives 84, shown as good; 350
	 * gives 70, medium; 299 gives 59, poor.
	 */
	static void updateLinkQuality(CallFrameGUIActivity activity) {
		int quality = LinkQualityMonitor.getQualityScore() / 5;
		LinkQualityMonitor.resetQualityScore();
		Log.i("CallQuality", "quality is " + quality);
		if (quality >= 80) {
			activity.linkQualityText.setText(activity.getString(R.string.quality_good));
			activity.linkQualityImage.setBackgroundResource(android.R.drawable.presence_online);
		} else if (quality >= 60) {
			activity.linkQualityText.setText(activity.getString(R.string.quality_medium));
			activity.linkQualityImage.setBackgroundResource(android.R.drawable.presence_away);
		} else {
			activity.linkQualityText.setText(activity.getString(R.string.quality_poor));
			activity.linkQualityImage.setBackgroundResource(android.R.drawable.presence_busy);
		}
	}

	/**
	 * Besides the toast and the start_speaker or stop_speaker broadcast, it records the state in
	 * the static speakerOn.
	 */
	static void onSpeakerToggled(CallFrameGUIActivity activity, boolean on) {
		if (on) {
			Toast.makeText(activity,
					activity.getString(R.string.speaker_on),
					3000).show();
			activity.sendGuiIntent("from_call", "start_speaker");
			speakerOn = true;
		} else {
			Toast.makeText(activity,
					activity.getString(R.string.speaker_off),
					3000).show();
			activity.sendGuiIntent("from_call", "stop_speaker");
			speakerOn = false;
		}
	}

	/**
	 * Points the volume keys at the voice-call stream and replaces the accept/decline pair with
	 * the single end-call button.
	 */
	final void showOutgoingState() {
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		findViewById(R.id.accept_decline_button_space).setVisibility(View.INVISIBLE);
		findViewById(R.id.endcall_button_space).setVisibility(View.VISIBLE);
	}

	/**
	 * The flag is inverted relative to the other toggles: true means sound off and sends
	 * stop_sound.
	 */
	static void onSoundToggled(CallFrameGUIActivity activity, boolean off) {
		if (off) {
			Toast.makeText(activity,
					activity.getString(R.string.sound_off),
					3000).show();
			activity.sendGuiIntent("from_call", "stop_sound");
		} else {
			Toast.makeText(activity,
					activity.getString(R.string.sound_on),
					3000).show();
			activity.sendGuiIntent("from_call", "start_sound");
		}
	}

	static void markBluetoothRetry(CallFrameGUIActivity activity) {
		activity.bluetoothRetry = true;
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	/**
	 * Only request code 100, the Bluetooth enable prompt from setBluetoothEnabled, is handled; a
	 * refusal unchecks the toggle so it matches the adapter.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				setBluetoothEnabled(true);
			} else {
				bluetoothButton.setChecked(false);
			}
		}
	}

	/**
	 * Dispatches on the clicked view's id. The sound control button and the close button share one
	 * case, so either of them opens or closes the gain panel.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.endcall_button:
			this.rejectCall();
			break;

		case R.id.accept_button:
			acceptCall();
			break;

		case R.id.decline_button:
			rejectCall();
			break;

		case R.id.sound_control_button:
		case R.id.close_button:
			if (soundControlOpen == false) {
				soundControlButton
						.setImageResource(R.drawable.gain_on);
				soundControlPanel.setVisibility(LinearLayout.VISIBLE);
			} else {
				soundControlButton
						.setImageResource(R.drawable.gain_off);
				soundControlPanel.setVisibility(LinearLayout.GONE);
			}
			soundControlOpen = !soundControlOpen;
			break;

		// Each dialpad key sends its character as a send_dtmf broadcast, appends it to the entered
		// text and plays a local tone. The tone index equals the digit for 0 to 9, while star uses
		// 10 and hash uses 11.
		case R.id.cp_one:

			sendGuiIntent("send_dtmf", "1");
			enterNumberText.setText(enterNumberText.getText().toString() + "1");
			dtmfPlayer.playTone(1);
			break;

		case R.id.cp_two:

			sendGuiIntent("send_dtmf", "2");
			enterNumberText.setText(enterNumberText.getText().toString() + "2");
			dtmfPlayer.playTone(2);
			break;
		case R.id.cp_three:

			sendGuiIntent("send_dtmf", "3");
			enterNumberText.setText(enterNumberText.getText().toString() + "3");
			dtmfPlayer.playTone(3);
			break;
		case R.id.cp_four:

			sendGuiIntent("send_dtmf", "4");
			enterNumberText.setText(enterNumberText.getText().toString() + "4");
			dtmfPlayer.playTone(4);
			break;
		case R.id.cp_five:

			sendGuiIntent("send_dtmf", "5");
			enterNumberText.setText(enterNumberText.getText().toString() + "5");
			dtmfPlayer.playTone(5);
			break;
		case R.id.cp_six:

			sendGuiIntent("send_dtmf", "6");
			enterNumberText.setText(enterNumberText.getText().toString() + "6");
			dtmfPlayer.playTone(6);
			break;
		case R.id.cp_seven:

			sendGuiIntent("send_dtmf", "7");
			enterNumberText.setText(enterNumberText.getText().toString() + "7");
			dtmfPlayer.playTone(7);
			break;
		case R.id.cp_eight:

			sendGuiIntent("send_dtmf", "8");
			enterNumberText.setText(enterNumberText.getText().toString() + "8");
			dtmfPlayer.playTone(8);
			break;
		case R.id.cp_nine:

			sendGuiIntent("send_dtmf", "9");
			enterNumberText.setText(enterNumberText.getText().toString() + "9");
			dtmfPlayer.playTone(9);
			break;

		case R.id.cp_star:

			sendGuiIntent("send_dtmf", "*");
			enterNumberText.setText(enterNumberText.getText().toString() + "*");
			dtmfPlayer.playTone(10);
			break;

		case R.id.cp_zero:

			sendGuiIntent("send_dtmf", "0");
			enterNumberText.setText(enterNumberText.getText().toString() + "0");
			dtmfPlayer.playTone(0);
			break;

		case R.id.cp_hash:

			sendGuiIntent("send_dtmf", "#");
			enterNumberText.setText(enterNumberText.getText().toString() + "#");
			dtmfPlayer.playTone(11);
			break;
		}
	}

	/**
	 * The order matters in several places. previousVolumeStream is read before either call path
	 * changes the stream. The receiver is registered before a possible auto-accept. The wake lock
	 * is acquired only after its creation could have failed.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		speakerOn = false;
		volumeLevel = 0;
		// Static counters in the audio sender and receiver are zeroed for each new call screen.
		AudioSender.counter = 0;
		AudioReceiver.counter = 0;
		previousVolumeStream = getVolumeControlStream();
		setContentView(R.layout.callframe);
		handler = new Handler();

		qualityBar = (LinearLayout) findViewById(R.id.quality_bar);
		qualityBar.setVisibility(View.INVISIBLE);

		linkQualityText=(TextView) findViewById(R.id.link_quality);
		linkQualityImage=(ImageView) findViewById(R.id.link_quality_image);

		soundControlButton = (ImageView) findViewById(R.id.sound_control_button);
		soundControlPanel = (LinearLayout) findViewById(R.id.sound_control_panel);
		dialpadDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.dialpad_drawer);
		handle = (ImageView) findViewById(R.id.handle);

		dialpadDrawer.setOnDrawerOpenListener(new DrawerOpenListener(this));

		dialpadDrawer.setOnDrawerCloseListener(new DrawerCloseListener(this));

		endCallButtonSpace = (LinearLayout) findViewById(R.id.endcall_button_space);
		acceptDeclineButtonSpace = (LinearLayout) findViewById(R.id.accept_decline_button_space);
		statusText = (TextView) findViewById(R.id.statustview);
		timerText = (TextView) findViewById(R.id.timertview);
		numberText = (TextView) findViewById(R.id.numtview);
		nameText = (TextView) findViewById(R.id.nametview);
		enterNumberText = (TextView) findViewById(R.id.enternumber);
		contactImage = (ImageView) findViewById(R.id.contact_image);
		muteButton = (ToggleButton) findViewById(R.id.mute_button);
		muteButton.setOnCheckedChangeListener(new MuteCheckListener(this));
		bluetoothButton = (ToggleButton) findViewById(R.id.bluetooth_button);
		bluetoothButton.setOnCheckedChangeListener(new BluetoothCheckListener(this));
		speakerButton = (ToggleButton) findViewById(R.id.speaker_button);
		speakerButton.setOnCheckedChangeListener(new SpeakerCheckListener(this));
		soundButton = (ToggleButton) findViewById(R.id.sound_button);
		soundButton.setOnCheckedChangeListener(new SoundCheckListener(this));

		muteButtonBack = (LinearLayout) findViewById(R.id.mute_button_back);
		bluetoothButtonBack = (LinearLayout) findViewById(R.id.bluetooth_button_back);
		speakerButtonBack = (LinearLayout) findViewById(R.id.speaker_button_back);
		soundButtonBack = (LinearLayout) findViewById(R.id.sound_button_back);

		inControlBar = (SeekBar) findViewById(R.id.in_control);
		inControlBar.setOnSeekBarChangeListener(new InControlSeekListener(this));

		outControlBar = (SeekBar) findViewById(R.id.out_control);
		outControlBar.setOnSeekBarChangeListener(new OutControlSeekListener(this));

		// The toggle set depends on the platform level. Below Gingerbread only mute and sound are
		// shown. From Gingerbread up to Honeycomb, mute and Bluetooth are shown. From Honeycomb
		// on, mute, speaker and Bluetooth are shown. Each button's background container always
		// gets the same visibility as the button.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			muteButtonBack.setVisibility(View.VISIBLE);
			soundButtonBack.setVisibility(View.VISIBLE);
			speakerButtonBack.setVisibility(View.GONE);
			bluetoothButtonBack.setVisibility(View.GONE);
			muteButton.setVisibility(View.VISIBLE);
			soundButton.setVisibility(View.VISIBLE);
			speakerButton.setVisibility(View.GONE);
			bluetoothButton.setVisibility(View.GONE);
		} else {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) &&
					Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				muteButton.setVisibility(View.VISIBLE);
				speakerButton.setVisibility(View.GONE);
				bluetoothButton.setVisibility(View.VISIBLE);
				soundButton.setVisibility(View.GONE);
				muteButtonBack.setVisibility(View.VISIBLE);
				speakerButtonBack.setVisibility(View.GONE);
				bluetoothButtonBack.setVisibility(View.VISIBLE);
				soundButtonBack.setVisibility(View.GONE);
			} else {
				muteButton.setVisibility(View.VISIBLE);
				speakerButton.setVisibility(View.VISIBLE);
				bluetoothButton.setVisibility(View.VISIBLE);
				soundButton.setVisibility(View.GONE);
				muteButtonBack.setVisibility(View.VISIBLE);
				speakerButtonBack.setVisibility(View.VISIBLE);
				bluetoothButtonBack.setVisibility(View.VISIBLE);
				soundButtonBack.setVisibility(View.GONE);
			}
		}

		dtmfPlayer = new DtmfPlayer();

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// The accept/decline layout is the default; the "from_dialer" extra below may switch it to
		// the outgoing layout.
		acceptDeclineButtonSpace.setVisibility(View.VISIBLE);
		endCallButtonSpace.setVisibility(View.GONE);

		LocalBroadcastManager.getInstance(this).registerReceiver(
				dialerReceiver, new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));

		String caller = getIntent().getStringExtra("from_dialer");

		if (caller != null) {
			// compareTo returning 0 means the strings are equal. A missing or unrecognised extra
			// leaves the status text and the default buttons as they are.
			if (caller.compareTo("incoming") == 0) {
				statusText.setText(getString(R.string.incoming_call));
				// Incoming calls let the volume keys control the ringer until showOutgoingState
				// switches to the voice-call stream.
				setVolumeControlStream(AudioManager.STREAM_RING);
				findViewById(R.id.endcall_button_space).setVisibility(View.INVISIBLE);
				findViewById(R.id.accept_decline_button_space).setVisibility(View.VISIBLE);
			} else if (caller.compareTo("outgoing") == 0) {
				statusText.setText(getString(R.string.calling));
				showOutgoingState();
			}
		}

		Intent intent = getIntent();
		String number = intent.getStringExtra("number");
		numberText.setText(number);
		String name = com.elvalio.itelmobiledialer.util.ContactLookup.getContactName(this,
				number);
		// A number with no matching contact shows the localized unknown string; a missing bitmap
		// falls back to the contact's photo URI.
		if (name == null) {
			name =getString(R.string.unknown);
		}

		nameText.setText(name);
		Bitmap image = com.elvalio.itelmobiledialer.util.ContactLookup.getContactPhoto(this,
				number);
		if (image == null) {
			Uri imageUri = com.elvalio.itelmobiledialer.util.ContactLookup
					.getContactPhotoUri(this, number);
			contactImage.setImageURI(imageUri);
		} else {
			contactImage.setImageBitmap(image);
		}

		PowerManager powerManager = (PowerManager) getSystemService(Service.POWER_SERVICE);

		// Any exception from creating the wake lock is swallowed, leaving wakeLock null; that is
		// why both acquire and release check for null.
		try {
			wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP,
					"MobileDialer");
		} catch (Exception e) {
		}

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		// This local variable, not the field of the same name, decides whether the call is
		// answered immediately from the "fromDialogue" extra.
		boolean pendingAnswer = intent.getBooleanExtra("fromDialogue", false);

		if (pendingAnswer) {
			this.acceptCall();
		}

		sensorManager.registerListener(this, proximitySensor,
				SensorManager.SENSOR_DELAY_NORMAL, handler);
		if (wakeLock != null)
			wakeLock.acquire();
		// These flags let the screen appear over the lock screen, turn the display on and keep it
		// on while the call screen is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Reports user activity now, which the power manager treats as the user touching the
		// device.
		powerManager.userActivity(SystemClock.uptimeMillis(), true);

	}

	/**
	 * Stop commands go out only for toggles still checked, so speaker, mute or Bluetooth routing
	 * is not left on after the screen closes. The wake lock is released only if it is actually
	 * held.
	 */
	@Override
	protected void onDestroy() {
		setVolumeControlStream(previousVolumeStream);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerReceiver);
		if (speakerButton.isChecked()) {
			sendGuiIntent("from_call", "stop_speaker");
		}

		if (muteButton.isChecked()) {
			sendGuiIntent("from_call", "stop_mute");
		}

		if (bluetoothButton.isChecked()) {
			sendGuiIntent("from_call", "stop_bluetooth");
		}

		sensorManager.unregisterListener(this);

		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Dialpad and delete keys are consumed but do nothing here. The hardware call key
		// answers the call, and the end-call key hangs up. Every other key returns
		// false so the system still handles it, for example the volume keys.
		KeyCharacterMap keyCharMap = KeyCharacterMap.load(event.getDeviceId());
		// getNumber gives the digit or symbol the key produces on that keyboard, or 0 if it
		// produces none, so only dialpad-like keys match the first branch.
		char key = keyCharMap.getNumber(keyCode);
		if ((key >= '0' && key <= '9') || (key == '#') || (key == '*')
				|| (keyCode == KeyEvent.KEYCODE_DEL)) {
		} else if (keyCode == callKeyCode) {
			acceptCall();
		} else {
			if (keyCode == KeyEvent.KEYCODE_ENDCALL) {
				rejectCall();
			} else
				return false;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * A pending retry asks again for the headset proxy when the adapter is enabled on Honeycomb or
	 * later. If the adapter is still disabled, the toggle is unchecked instead. Below Honeycomb
	 * with the adapter enabled, the flag is only cleared.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		com.elvalio.itelmobiledialer.util.AppLifecycle.activityResumed();
		if (bluetoothRetry == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& bluetoothAdapter.isEnabled() == true) {
			profileListener = new BluetoothResumeListener(this);
			bluetoothAdapter.getProfileProxy(this,
					profileListener, BluetoothProfile.HEADSET);
		} else if (bluetoothRetry == true && bluetoothAdapter.isEnabled() != true) {
			bluetoothButton.setChecked(false);

		}
		bluetoothRetry = false;
	}

	// Blanks the call screen while the proximity sensor is covered
	@Override
	public void onSensorChanged(SensorEvent event) {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		View content = ((ViewGroup) window.getDecorView()
				.findViewById(android.R.id.content)).getChildAt(0);

		// A reading of 0 means something is covering the sensor, and any positive value is treated
		// as uncovered. While covered, the content view is hidden and the window goes full screen;
		// uncovering reverses both.
		if (event.values[0] > 0) {
			params.flags = params.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			content.setVisibility(View.VISIBLE);
		} else {
			params.flags = params.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
			content.setVisibility(View.INVISIBLE);

		}
		// Changes to the copied LayoutParams take effect only once they are written back to the
		// window here.
		window.setAttributes(params);

	}
}
