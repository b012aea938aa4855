/*
 * Robolectric tests of the in-call screen, driven through the engine that VoipEngineStandIn.start
 * returns. A test opens the screen either from the intent the app starts when the engine reports
 * an incoming call, or from an explicit outgoing intent. It then clicks views, sends keys or feeds
 * events, and checks the views along with the latest command extras read through engine.last.
 * Every controller opened goes into opened, so tearDown destroys any still alive before stopping
 * the engine. idle advances the main looper's clock so posted work and timers run.
 */
package com.elvalio.itelmobiledialer.dialer;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.media.LinkQualityMonitor;
import com.elvalio.itelmobiledialer.stubs.ContactsProviderStandIn;
import com.elvalio.itelmobiledialer.stubs.VoipEngineStandIn;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallFrameGUIActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A test may open several screens, one per incoming call, so all are kept for teardown.
	 */
	private final List<ActivityController<CallFrameGUIActivity>> opened = new ArrayList<>();
	private VoipEngineStandIn engine;
	private CallFrameGUIActivity screen;

	@Before
	public void setUp()
	{
		engine = VoipEngineStandIn.start(app);
		ContactsProviderStandIn.install();
	}

	@After
	public void tearDown()
	{
		for (ActivityController<CallFrameGUIActivity> c : opened)
			if (!c.get().isDestroyed())
				c.destroy();
		engine.stop();
	}

	private void open(Intent intent)
	{
		opened.add(Robolectric.buildActivity(CallFrameGUIActivity.class, intent).setup());
		screen = opened.get(opened.size() - 1).get();
	}

	private void incoming(String number)
	{
		engine.incomingCall(number);
		// The screen is built from the very intent the incoming call started, so it sees that
		// flow's extras.
		open(shadowOf(app).getNextStartedActivity());
	}

	private void outgoing()
	{
		open(new Intent(app, CallFrameGUIActivity.class).putExtra("from_dialer", "outgoing"));
	}

	private void click(int id)
	{
		screen.findViewById(id).performClick();
		// Zero seconds of idling still runs work already posted for now.
		idle(0);
	}

	private void key(View view, int code)
	{
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle(0);
	}

	private static void idle(int seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private String text(int id)
	{
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private int shown(int id)
	{
		return screen.findViewById(id).getVisibility();
	}

	private int color(String label)
	{
		// Gain bar labels are looked up by a name built at run time, such as "in_control_2".
		return ((TextView) screen.findViewById(app.getResources().getIdentifier(label, "id",
				app.getPackageName()))).getCurrentTextColor();
	}

	@Test
	public void incomingCallShowsTheCaller() throws Exception
	{
		// The photo bytes come from a drawable resource and are stored with the contact, so the
		// screen has an image to show.
		byte[] photo = app.getResources().openRawResource(R.drawable.gain_on).readAllBytes();
		ContactsProviderStandIn.addContact(app, "Ada Lovelace", false, photo, "5550100");
		incoming("5550100");
		assertEquals("Ada Lovelace", text(R.id.nametview));
		assertEquals("5550100", text(R.id.numtview));
		assertNotNull(((ImageView) screen.findViewById(R.id.contact_image)).getDrawable());
		assertEquals("Incoming call", text(R.id.statustview));
		assertEquals(VISIBLE, shown(R.id.accept_decline_button_space));
		assertNotEquals(VISIBLE, shown(R.id.endcall_button_space));
		incoming("5550199");
		// A number with no contact shows "Unknown".
		assertEquals("Unknown", text(R.id.nametview));
	}

	@Test
	public void acceptByButtonOrCallKeyConnectsTheCall()
	{
		incoming("5550100");
		click(R.id.accept_button);
		assertEquals("accept", engine.last("from_call"));
		assertEquals(VISIBLE, shown(R.id.endcall_button_space));
		assertEquals(INVISIBLE, shown(R.id.accept_decline_button_space));
		assertEquals(VISIBLE, shown(R.id.quality_bar));
		assertEquals("00:00", text(R.id.timertview));
		// One second of looper time moves the call timer from 00:00 to 00:01.
		idle(1);
		assertEquals("00:01", text(R.id.timertview));
		incoming("5550101");
		// Clearing the commands makes the next accept come from the call key alone.
		engine.commands.clear();
		key(screen.getWindow().getDecorView(), KeyEvent.KEYCODE_CALL);
		assertEquals("accept", engine.last("from_call"));
		assertEquals(VISIBLE, shown(R.id.endcall_button_space));
	}

	@Test
	public void declineEndCallOrEndKeyRejectsAndCloses()
	{
		// Tries three ways in turn, each on a fresh incoming screen; 0 stands for the end-call
		// key.
		for (int way : new int[] { R.id.decline_button, R.id.endcall_button, 0 })
		{
			incoming("5550100");
			engine.commands.clear();
			if (way == 0)
				key(screen.getWindow().getDecorView(), KeyEvent.KEYCODE_ENDCALL);
			else
				click(way);
			assertEquals("reject", engine.last("from_call"));
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void outgoingCallShowsCallingAndEndCall()
	{
		outgoing();
		assertEquals("Calling…", text(R.id.statustview));
		assertEquals(VISIBLE, shown(R.id.endcall_button_space));
		assertNotEquals(VISIBLE, shown(R.id.accept_decline_button_space));
	}

	@Test
	public void togglesShowToastAndTellTheDialer()
	{
		outgoing();
		int[] ids = { R.id.mute_button, R.id.speaker_button, R.id.sound_button };
		String[] toasts = { "Mute on", "Mute off", "Speaker on", "Speaker off", "Sound off", "Sound on" };
		String[] sent = { "start_mute", "stop_mute", "start_speaker", "stop_speaker", "stop_sound", "start_sound" };
		for (int i = 0; i < 6; i++)
		{
			// i / 2 picks the button, so each is clicked twice: mute and speaker go on then off,
			// while sound goes off then on. speakerOn is static and true only after the first
			// speaker click, i == 2.
			click(ids[i / 2]);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertEquals(sent[i], engine.last("from_call"));
			assertEquals(i == 2, CallFrameGUIActivity.speakerOn);
		}
	}

	@Test
	public void bluetoothWithAdapterOffAsksAndRefusalClearsToggle()
	{
		// With the adapter off, the bluetooth button asks to enable it with request code 100;
		// cancelling unchecks the toggle and sends stop_bluetooth.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		outgoing();
		click(R.id.bluetooth_button);
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.intent.getAction());
		assertEquals(100, asked.requestCode);
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		idle(0);
		assertFalse(((Checkable) screen.findViewById(R.id.bluetooth_button)).isChecked());
		assertEquals("stop_bluetooth", engine.last("from_call"));
	}

	@Test
	public void dialPadKeysSendDtmfShowAndPlayTheirTone()
	{
		outgoing();
		click(R.id.handle);
		// After two seconds of looper time the contact photo is hidden.
		idle(2);
		assertEquals(INVISIBLE, shown(R.id.contact_image));
		int[] keys = { R.id.cp_one, R.id.cp_two, R.id.cp_three, R.id.cp_four, R.id.cp_five, R.id.cp_six,
				R.id.cp_seven, R.id.cp_eight, R.id.cp_nine, R.id.cp_star, R.id.cp_zero, R.id.cp_hash };
		String digits = "123456789*0#";
		// Digits play their own value as tone type, star plays 10 and hash 11, the values of
		// ToneGenerator's TONE_DTMF_S and TONE_DTMF_P. The played list is read by index, so it
		// counts on no tone playing before the first key.
		int[] tones = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0, 11 };
		for (int i = 0; i < keys.length; i++)
		{
			click(keys[i]);
			assertEquals(digits.substring(i, i + 1), engine.last("send_dtmf"));
			assertEquals(tones[i], ShadowToneGenerator.getPlayedTones().get(i).type());
		}
		// Each key also appends its character to the entered number.
		assertEquals(digits, text(R.id.enternumber));
	}

	@Test
	public void gainButtonOpensPanelAndABarHighlightsAndTellsTheDialer()
	{
		outgoing();
		click(R.id.sound_control_button);
		assertEquals(VISIBLE, shown(R.id.sound_control_panel));
		// Right on in_control raises it from level 1 to 2: that label turns green, level 1 turns
		// white and the engine gets "2".
		key(screen.findViewById(R.id.in_control), KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(Color.GREEN, color("in_control_2"));
		assertEquals(Color.WHITE, color("in_control_1"));
		assertEquals("2", engine.last("in_control"));
		click(R.id.close_button);
		assertEquals(GONE, shown(R.id.sound_control_panel));
	}

	@Test
	public void labelsResetAndHighlightPerBarUpToTheTopLevel()
	{
		outgoing();
		click(R.id.sound_control_button);
		// Six presses from level 1 stop at the top level, 5, with only its label green; in_control
		// keeps its own level 1 highlight.
		for (int i = 0; i < 6; i++)
			key(screen.findViewById(R.id.out_control), KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("5", engine.last("out_control"));
		for (int level = 1; level <= 5; level++)
			assertEquals(level == 5 ? Color.GREEN : Color.WHITE, color("out_control_" + level));
		assertEquals(Color.GREEN, color("in_control_1"));
		// Right, right, left moves in_control from 1 to 3 and back to 2, while out_control stays
		// at 5.
		int[] moves = { KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT };
		for (int move : moves)
			key(screen.findViewById(R.id.in_control), move);
		for (int level = 1; level <= 3; level++)
			assertEquals(level == 2 ? Color.GREEN : Color.WHITE, color("in_control_" + level));
		assertEquals(Color.GREEN, color("out_control_5"));
	}

	@Test
	public void qualityEventShowsGoodMediumOrPoorAtTheEdges()
	{
		outgoing();
		// At the edges, 400 and above reads Good, 300 to 399 Medium and below 300 Poor.
		int[] scores = { 400, 399, 300, 299, 0 };
		String[] shown = { "Good", "Medium", "Medium", "Poor", "Poor" };
		for (int i = 0; i < scores.length; i++)
		{
			engine.feedQuality(scores[i]);
			idle(0);
			assertEquals(shown[i], text(R.id.link_quality));
		}
		// After LinkQualityMonitor.accumulate(200), a score of 200 reads Good rather than Poor, so
		// the label takes that accumulated value into account too.
		LinkQualityMonitor.accumulate(200);
		engine.feedQuality(200);
		idle(0);
		assertEquals("Good", text(R.id.link_quality));
	}

	@Test
	public void proximityHidesAndShowsTheContent()
	{
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Activity.SENSOR_SERVICE));
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		sensors.addSensor(proximity);
		outgoing();
		View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// A reading of 0 hides the content and sets the fullscreen flag; 5 shows it again and
		// clears the flag.
		for (float reading : new float[] { 0f, 5f })
		{
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { reading }).build());
			assertEquals(reading == 0f ? INVISIBLE : VISIBLE, content.getVisibility());
			assertEquals(reading == 0f, (screen.getWindow().getAttributes().flags
					& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		}
	}

	@Test
	public void leavingStopsSpeakerMuteAndBluetoothStillOn()
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
		// A connected headset device lets the bluetooth click turn Bluetooth on at once, without
		// the enable request.
		shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice("00:11:22:33:44:55"));
		shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
		outgoing();
		for (int id : new int[] { R.id.speaker_button, R.id.mute_button, R.id.bluetooth_button })
			click(id);
		assertEquals("Bluetooth on", ShadowToast.getTextOfLatestToast());
		assertEquals("start_bluetooth", engine.last("from_call"));
		engine.commands.clear();
		// Taking the first screen through pause, stop and destroy must send stop commands for
		// speaker, mute and bluetooth, in that order.
		opened.get(0).pause().stop().destroy();
		idle(0);
		String sent = "";
		for (Intent command : engine.commands)
			sent += command.getStringExtra("from_call") + " ";
		assertEquals("stop_speaker stop_mute stop_bluetooth ", sent);
	}
}
