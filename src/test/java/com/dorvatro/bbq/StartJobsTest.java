/*
 * Checks the start-up path. After two seconds the splash chooses between the device list, Main and
 * a Bluetooth enable request. The device list scans, orders the devices found and handles a tap.
 * The shared tabs and the exit dialog are checked last. Each test starts from Phone.start() and
 * drives screens through Robolectric controllers and shadows, reading back started intents,
 * toasts, dialogs and saved preferences.
 */
package com.dorvatro.bbq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvatro.bbq.activity.DeviceListActivity;
import com.dorvatro.bbq.activity.Main;
import com.dorvatro.bbq.activity.Setting;
import com.dorvatro.bbq.activity.Times;
import com.dorvatro.bbq.bluebooth.BackGroudService;
import com.dorvatro.bbq.tools.DataTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The splash and Bluetooth check, finding the thermometer, and the tabs and exit. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Phone.start();
	}

	private Activity splash() {
		Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tests read the splash's started intent only after this 2000 ms wait, the length of its
		// delay.
		Phone.idle(2000);
		return splash;
	}

	@Test
	public void splashOpensDeviceListWhenBluetoothIsOn() {
		Activity splash = splash();
		Phone.next(splash, DeviceListActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aSplashLeftWithinTwoSecondsOpensNothing() {
		ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
		// Tearing the splash down before its two seconds elapse must cancel the pending start, so
		// nothing is started afterwards.
		splash.pause().stop().destroy();
		Phone.idle(2000);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void splashOpensMainWhenTheAppRunsInTheBackground() {
		// A running BackGroudService reported by the ActivityManager must send the splash straight
		// to Main.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(context, BackGroudService.class);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		Phone.next(splash(), Main.class);
	}

	@Test
	public void bluetoothOffAsksToEnableItAndOpensTheListWhenAccepted() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Activity splash = splash();
		Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
		// Accepting the enable request must lead on to the device list.
		shadowOf(splash).receiveResult(request, Activity.RESULT_OK, null);
		Phone.next(splash, DeviceListActivity.class);
	}

	@Test
	public void declinedBluetoothRequestClosesTheApp() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Activity splash = splash();
		Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
		shadowOf(splash).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertTrue(splash.isFinishing());
		// The enable request itself also sits in the started-activity queue. Consuming it here
		// lets the assertNull prove that nothing else was started after the refusal.
		assertEquals(request, shadowOf(splash).getNextStartedActivity());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void bluetoothStateBroadcastShowsAToast() {
		Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A state-change broadcast carrying STATE_OFF must show the toast while the splash is
		// open.
		splash.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		Phone.idle();
		assertEquals("Bluetooth is off", ShadowToast.getTextOfLatestToast());
	}

	private static String row(ListView list, int i) {
		// Builds a fresh view for row i and reads its address text.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.address)).getText().toString();
	}

	@Test
	public void tappingTheAdvertisedThermometerRemembersItAndOpensMain() {
		DeviceListActivity devices = Phone.open(DeviceListActivity.class, new Intent());
		// -60 is the signal value passed with the advertisement.
		new FakeThermometer(Phone.ADDRESS).advertise(-60);
		Phone.idle();
		ListView list = devices.findViewById(R.id.new_devices);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(Phone.ADDRESS, row(list, 0));
		shadowOf(list).performItemClick(0);
		// A tap must store the address in DataTools.hAddress and under "BluetoothAddress" in
		// "bluetooth_config", then start Main with the address as EXTRA_DEVICE.
		assertEquals(Phone.ADDRESS, DataTools.hAddress);
		assertEquals(Phone.ADDRESS, context.getSharedPreferences("bluetooth_config", 0).getString("BluetoothAddress", ""));
		Intent main = shadowOf(devices).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertEquals(Phone.ADDRESS, main.getStringExtra(BluetoothDevice.EXTRA_DEVICE));
	}

	@Test
	public void unnamedDevicesCountUpTo3200AndRowsGoByRememberedThenSignal() {
		new FakeThermometer("A0:BB:3E:C0:00:01");
		// 00:01 is saved as the remembered address, so it must head the list.
		context.getSharedPreferences("bluetooth_config", 0).edit().putString("BluetoothAddress", "A0:BB:3E:C0:00:01").commit();
		DeviceListActivity devices = Phone.open(DeviceListActivity.class, new Intent());
		// Three more devices advertise: 32:00 at -70, 32:01 at -30 and 00:05 at -40.
		FakeThermometer.advertise(ShadowBluetoothDevice.newInstance("A0:BB:3E:C0:32:00"), -70);
		FakeThermometer.advertise(ShadowBluetoothDevice.newInstance("A0:BB:3E:C0:32:01"), -30);
		FakeThermometer.advertise(ShadowBluetoothDevice.newInstance("A0:BB:3E:C0:00:05"), -40);
		Phone.idle();
		ListView list = devices.findViewById(R.id.new_devices);
		// Only three rows appear. 32:01, past the 32:00 limit in the test's name, is left out
		// despite having the strongest signal. The rest follow the remembered one by signal, -40
		// before -70.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("A0:BB:3E:C0:00:01", row(list, 0));
		assertEquals("A0:BB:3E:C0:00:05", row(list, 1));
		assertEquals("A0:BB:3E:C0:32:00", row(list, 2));
	}

	@Test
	public void anEmptyScanShowsTheNoDeviceText() {
		DeviceListActivity devices = Phone.open(DeviceListActivity.class, new Intent());
		assertFalse(Phone.shown(devices, R.id.nodata));
		// After 30 s with no device seen, the no-device text must appear.
		Phone.idle(30000);
		assertTrue(Phone.shown(devices, R.id.nodata));
	}

	@Test
	public void withoutBluetoothTheListOnlyShowsAToast() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		ActivityController<DeviceListActivity> devices = Robolectric.buildActivity(DeviceListActivity.class).setup();
		assertEquals("Bluetooth LE is not supported", ShadowToast.getTextOfLatestToast());
		devices.pause().stop();
	}

	@Test
	public void tabsOpenTheOtherScreensAndTheCurrentOneIsInert() {
		Setting setting = Phone.open(Setting.class, new Intent());
		// The tab for the current screen has no click listener, so tapping it does nothing; the
		// other tabs start Times and Main.
		assertFalse(setting.findViewById(R.id.setting).hasOnClickListeners());
		Phone.click(setting, R.id.times);
		assertEquals(Times.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		Phone.click(setting, R.id.thermometers);
		assertEquals(Main.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnTheLastScreenAsksToExitAndOkClosesEverything() {
		// A saved "timer" entry is seeded so the exit path can be shown to remove it.
		context.getSharedPreferences("setting", 0).edit().putString("timer", "COM.BBQ.ALARMDOWN.PROBE_ALARM_DOWN_1-false-false-0-0:0:0-false-00:00:00").commit();
		Times times = Phone.open(Times.class, new Intent());
		times.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		// Cancel must dismiss the dialog and leave Times open. A second back followed by OK must
		// finish Times and clear "timer".
		exit.findViewById(R.id.cancelbutton).performClick();
		assertFalse(exit.isShowing());
		assertFalse(times.isFinishing());
		times.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.okbutton).performClick();
		assertTrue(times.isFinishing());
		assertFalse(context.getSharedPreferences("setting", 0).contains("timer"));
	}
}
