package com.dorvatro.bbq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.dorvatro.bbq.activity.BaseActivity;
import com.dorvatro.bbq.activity.Main;
import com.dorvatro.bbq.bluebooth.BackGroudService;
import com.dorvatro.bbq.bluebooth.HRServices;
import com.dorvatro.bbq.tools.DataTools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** What the phone does for the app in the tests: runs its services when bound, starts its screens. */
public class Phone {
	public static final String ADDRESS = "A0:BB:3E:C0:12:34";

	/** Bluetooth on, the process's shared state fresh, both services runnable, any sound playable. */
	public static void start() {
		awaitMainsThreads();
		BaseActivity.list.clear();
		BaseActivity.hService = null;
		BaseActivity.alarmService = null;
		DataTools.hAddress = null;
		DataTools.timeMaps.clear();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		runOnBind(HRServices.class);
		runOnBind(BackGroudService.class);
	}

	/**
	 * Lets the limit-frame threads that an earlier test's Main started run out, so that they write
	 * nothing through this test's service.
	 */
	private static void awaitMainsThreads() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith(Main.class.getName())) {
					try {
						thread.getKey().join(10000);
					} catch (InterruptedException e) {
						throw new AssertionError(e);
					}
					break;
				}
			}
		}
	}

	private static void runOnBind(Class<? extends Service> type) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, type);
		Service service = Robolectric.buildService(type, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, type), service.onBind(intent));
	}

	/** The stand-in thermometer, remembered as the chosen device (prefs "bluetooth_config"). */
	public static FakeThermometer rememberedThermometer() {
		RuntimeEnvironment.getApplication().getSharedPreferences("bluetooth_config", 0).edit()
				.putString("BluetoothAddress", ADDRESS).commit();
		return new FakeThermometer(ADDRESS);
	}

	/** Starts the activity that the given one started last, as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but was " + intent);
		}
		return open(type, intent);
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller.get();
	}

	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	public static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	public static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
