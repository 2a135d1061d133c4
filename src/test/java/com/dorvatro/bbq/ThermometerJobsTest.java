/*
 * Drives Main against a FakeThermometer remembered in setUp. It covers connecting and subscribing,
 * readings against targets, the probe selector, unplug alerts, link drops and reconnect scans, and
 * the temperature alarms. Readings go in through the thermometer and come out as Main's texts,
 * frame drawable and started Alert intents, read after Phone.idle lets queued work run. The static
 * helpers are shared, and ProbeListTest and SettingsJobsTest import connectedMain and text. alarms
 * feeds a probe a series of readings and records the alert each one raised.
 */
package com.dorvatro.bbq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvatro.bbq.activity.AppSession;
import com.dorvatro.bbq.activity.AlertNoSound;
import com.dorvatro.bbq.activity.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/** Connecting, live temperatures, probe plugging and the temperature alarms. */
@RunWith(RobolectricTestRunner.class)
public class ThermometerJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private FakeThermometer thermometer;

	@Before
	public void setUp() {
		Phone.start();
		thermometer = Phone.rememberedThermometer();
	}

	static Main connectedMain() {
		Main main = Phone.open(Main.class, new Intent());
		// 500 ms of idle time is what these tests give Main to connect before sending readings.
		Phone.idle(500);
		return main;
	}

	static String text(Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	static int frame(Main main) {
		// The frame colour is read as the resource id the kuan drawable was created from.
		return shadowOf(((ImageView) main.findViewById(R.id.kuan)).getDrawable()).getCreatedFromResId();
	}

	/** Probe n reads f °F on the thermometer; the frame colour Main then shows. */
	static int frameAt(Main main, FakeThermometer thermometer, int probe, int f) {
		thermometer.setTemperature(probe, f);
		Phone.idle();
		return frame(main);
	}

	static void tapProbe(Main main, int probe) {
		View bar = main.findViewById(R.id.psb_hor);
		// Aims at the middle of the probe's quarter of the bar: for probe 2 on a 400-px bar, 400 ×
		// 1.5 / 4 = 150.
		float x = bar.getWidth() * (probe - 0.5f) / 4;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
		Phone.idle();
	}

	/** Waits, in real time, for the limit frames that Main writes from its own threads. */
	static void awaitFrame(FakeThermometer thermometer, int probe, int max) throws InterruptedException {
		// Checks for null before comparing, since comparing a null Integer with an int would throw
		// on unboxing. It polls up to 100 times at 100 ms, about ten seconds, because the frames
		// come from Main's own threads rather than the looper.
		for (int i = 0; i < 100 && (thermometer.getMax(probe) == null || thermometer.getMax(probe) != max); i++) {
			Thread.sleep(100);
		}
		assertEquals(Integer.valueOf(max), thermometer.getMax(probe));
	}

	private Intent nextStarted(Main main) {
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void mainConnectsSubscribesAndSendsTheDefaultTargets() throws Exception {
		thermometer.setBattery(90);
		connectedMain();
		assertTrue(thermometer.isConnected());
		// Probes 0 to 4 inclusive, five channels, must each be subscribed.
		for (int probe = 0; probe <= 4; probe++) {
			assertTrue(thermometer.isSubscribed(probe));
		}
		// The default target of 160 is expected to be sent to probes 4 and 1, with a low of 0 for
		// probe 1.
		awaitFrame(thermometer, 4, 160);
		assertEquals(Integer.valueOf(160), thermometer.getMax(1));
		assertEquals(Integer.valueOf(0), thermometer.getMin(1));
		Phone.idle();
		// The battery level reaches AppSession only after the looper runs.
		assertEquals(90, AppSession.getInstance().getBattery());
	}

	@Test
	public void aDroppedLinkGreysTheProbesAndReconnectsByScanning() {
		Main main = connectedMain();
		thermometer.setTemperature(1, 150);
		Phone.idle();
		assertTrue(Phone.shown(main, R.id.temp));
		thermometer.drop();
		Phone.idle();
		// A drop must show the "Bluetooth is off" toast and switch the probe to its not-connected
		// view.
		assertEquals("Bluetooth is off", ShadowToast.getTextOfLatestToast());
		assertTrue(Phone.shown(main, R.id.tempnoconnected));
		assertFalse(thermometer.isConnected());
		// After 300 ms a scan is expected to be running, so the new advertisement is seen and the
		// link is made again within 500 ms.
		Phone.idle(300);
		thermometer.advertise(-50);
		Phone.idle(500);
		assertTrue(thermometer.isConnected());
	}

	@Test
	public void closingMainDuringAReconnectScanStopsTheScan() {
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		Phone.idle(500);
		thermometer.drop();
		Phone.idle();
		Phone.idle(300);
		// One LE scan callback is registered after the drop and 300 ms; destroying Main must
		// remove it.
		assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
		main.pause().stop().destroy();
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void aConnectThatNeverCompletesEndsAfterAMinuteAndIsRetried() {
		ShadowBluetoothDevice silent = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Phone.ADDRESS));
		// An interceptor that does nothing leaves the GATT connection pending.
		silent.setGattConnectionInterceptor(gatt -> { });
		connectedMain();
		assertEquals(1, silent.getBluetoothGatts().size());
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
		// A minute plus three seconds of idle time must end the pending connect and start a scan.
		// Advertising the same device afterwards must open a second GATT.
		Phone.idle(60000 + 3000);
		assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
		FakeThermometer.advertise(silent.getBluetoothGatts().get(0).getDevice(), -50);
		Phone.idle(300);
		assertEquals(2, silent.getBluetoothGatts().size());
	}

	@Test
	public void readingsShowAgainstTheTargetInBands() {
		Main main = connectedMain();
		// Against the default 160 target, 210 is red, 150 yellow, 155 orange and 120 green. At 150
		// the bar fills to 93, since 150/160 = 93.75 %.
		assertEquals(R.drawable.bg_photo_red, frameAt(main, thermometer, 1, 210));
		assertEquals("210", text(main, R.id.temp));
		assertEquals(R.drawable.bg_photo_yellow, frameAt(main, thermometer, 1, 150));
		assertEquals("150", text(main, R.id.temp));
		assertEquals(93, ((ProgressBar) main.findViewById(R.id.progressBar1)).getProgress());
		assertEquals(R.drawable.bg_photo_orange, frameAt(main, thermometer, 1, 155));
		assertEquals(R.drawable.bg_photo_green, frameAt(main, thermometer, 1, 120));
	}

	@Test
	public void celsiusShowsConvertedReadingsWithNarrowerBands() {
		context.getSharedPreferences("setting", 0).edit().putString("corf", "c").commit();
		Main main = connectedMain();
		// 155 °F is 68 °C against a 71 °C target. Being 3 degrees short is already yellow in
		// Celsius, where 5 degrees short in Fahrenheit was orange.
		assertEquals(R.drawable.bg_photo_yellow, frameAt(main, thermometer, 1, 155));
		assertEquals("68", text(main, R.id.temp));
		assertEquals("71", text(main, R.id.settemp));
	}

	@Test
	public void theSelectorShowsTheTappedProbeAndGreysUnpluggedOnes() {
		Main main = connectedMain();
		thermometer.setTemperature(2, 100);
		// Probe 3 is unplugged, so tapping it must show the not-connected view and the grey frame,
		// while probe 2 shows its reading of 100.
		thermometer.setPlugged(true, true, false, true);
		Phone.idle();
		tapProbe(main, 2);
		assertEquals("100", text(main, R.id.temp));
		assertTrue(Phone.shown(main, R.id.temp));
		tapProbe(main, 3);
		assertTrue(Phone.shown(main, R.id.tempnoconnected));
		assertEquals(R.drawable.bg_photo_grey, frame(main));
	}

	@Test
	public void unpluggingProbesRaisesOneSilentAlertNamingThem() {
		Main main = connectedMain();
		// Clears any activity started while connecting, so the next read sees only the unplug
		// alert.
		nextStarted(main);
		// Probes 1 and 3 unplugged give one AlertNoSound with content "Probe 1/3"; reporting the
		// same state again must raise nothing.
		thermometer.setPlugged(false, true, false, true);
		Phone.idle();
		Intent alert = nextStarted(main);
		assertEquals(AlertNoSound.class.getName(), alert.getComponent().getClassName());
		assertEquals("Probe 1/3", alert.getStringExtra("content"));
		thermometer.setPlugged(false, true, false, true);
		Phone.idle();
		assertNull(nextStarted(main));
	}

	/** Feeds probe n the readings; for each, the Alert it raised as "title content", or "-". */
	private String alarms(Main main, int probe, int... readings) {
		StringBuilder heard = new StringBuilder();
		for (int reading : readings) {
			thermometer.setTemperature(probe, reading);
			Phone.idle();
			Intent alert = nextStarted(main);
			// Each entry is the short class name, title and content separated by spaces, or "-",
			// followed by ", ".
			heard.append(alert == null ? "-" : alert.getComponent().getShortClassName() + " "
					+ alert.getStringExtra("title") + " " + alert.getStringExtra("content")).append(", ");
		}
		return heard.toString();
	}

	@Test
	public void foodReadyAlarmsOnceWhenTheTargetIsCrossedAndAgainAfterFallingBelow() {
		Main main = connectedMain();
		// With a target of 160: 158 gives nothing and 161 crosses the target and alarms. 162 stays
		// above and is silent, 159 falls below, and 160 reaches the target again and alarms.
		assertEquals("-, .activity.Alert Probe1 foodok, -, -, .activity.Alert Probe1 foodok, ",
				alarms(main, 1, 158, 161, 162, 159, 160));
	}

	@Test
	public void bbqAlarmsOnFallingToTheLowAndRisingToTheHighLimit() {
		// Seeds probe 2 as BBQ with a low of 225 and a high of 250.
		context.getSharedPreferences("setting", 0).edit()
				.putString("p2", "2:" + R.drawable.bbq + ":Well Done:BBQ:225:15:0:250").commit();
		Main main = connectedMain();
		// 240 and 226 are silent, 225 reaching the low alarms once, and 224 stays silent. 249 is
		// silent, 250 reaching the high alarms, and 251 is silent.
		assertEquals("-, -, .activity.Alert Probe2 low, -, -, .activity.Alert Probe2 high, -, ",
				alarms(main, 2, 240, 226, 225, 224, 249, 250, 251));
	}
}
