package com.dorvatro.bbq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.dorvatro.bbq.activity.DeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	@Test
	public void bluetoothOnOpensDeviceListAfterSplash() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(c.get().isFinishing());
	}
}
