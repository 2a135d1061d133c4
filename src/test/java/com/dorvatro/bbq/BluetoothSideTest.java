/*
 * Runs under Robolectric. The first two tests call Tools directly. The third drives a real
 * HRServices against FakeThermometer through the whole link: connect, discovery, notifications,
 * reads, a write and a drop. It checks each step through the broadcasts the application recorded.
 */
package com.dorvatro.bbq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import com.dorvatro.bbq.bluebooth.HRServices;
import com.dorvatro.bbq.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** HRServices' link to the thermometer, and the Tools rules the thermometer jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSideTest {

	@Test
	public void conversionsRoundToTheNearestDegreeSoThePairedBoundsAgree() {
		// -2 °F gives -34*5/9.0 = -18.9, which rounds to -19, and 572 °F gives exactly 300. These
		// are the same bound pairs that the keypad messages quote in both units.
		assertEquals(-19, Tools.FtoC(-2));
		assertEquals(300, Tools.FtoC(572));
		assertEquals(-20, Tools.FtoC(-4));
		assertEquals(299, Tools.FtoC(570));
		assertEquals(-2, Tools.CtoF(-19));
		assertEquals(572, Tools.CtoF(300));
		// 93 °C gives 167.4+32 = 199.4, which rounds to 199. FoodJobsTest expects this stored
		// value.
		assertEquals(199, Tools.CtoF(93));
		assertEquals(66, Tools.FtoC(150));
	}

	@Test
	public void hexDigitsBecomeFourBitsEachAndNumbersAreRecognised() {
		assertEquals("00001010", Tools.hexString2binaryString("0A"));
		// Lower-case hex digits parse the same as upper-case.
		assertEquals("10100000", Tools.hexString2binaryString("a0"));
		assertTrue(Tools.isNum("-19"));
		assertTrue(Tools.isNum("160"));
		assertFalse(Tools.isNum(null));
		assertFalse(Tools.isNum(""));
		assertFalse(Tools.isNum("Not connected"));
	}

	private static String lastExtra(String extra) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The search runs newest first, so the latest broadcast carrying the extra wins over older
		// ones.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i).hasExtra(extra)) {
				return sent.get(i).getStringExtra(extra);
			}
		}
		return null;
	}

	private static boolean sent(String action) {
		// Any broadcast so far counts, not only the newest.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theLinkBecomesBroadcastsWithHexTextAndWritesReachTheDevice() {
		Phone.start();
		FakeThermometer thermometer = new FakeThermometer(Phone.ADDRESS);
		HRServices service = Robolectric.buildService(HRServices.class).create().get();
		assertTrue(service.initialize());
		// A null address is refused before the adapter is used.
		assertFalse(service.connect(null));
		assertTrue(service.connect(Phone.ADDRESS));
		// Running the main looper lets the queued connection and discovery callbacks arrive before
		// the broadcasts are checked.
		Phone.idle();
		assertTrue(sent("com.dorvatro.bluetooth.le.ACTION_GATT_CONNECTED"));
		assertTrue(sent("com.dorvatro.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"));
		// These are the temperature and battery services looked up below.
		assertEquals(2, service.getSupportedGattServices().size());

		thermometer.setTemperature(1, 228);
		assertEquals("1A 01", lastExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_1"));
		thermometer.setPlugged(false, true, true, true);
		assertEquals("10", lastExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_PORBE"));

		BluetoothGatt gatt = service.getBluetoothGatt();
		BluetoothGattCharacteristic version = gatt.getService(HRServices.TEMP_TSERVICE).getCharacteristic(HRServices.VERSION);
		thermometer.setVersion("1.2-3.4");
		service.readCharacteristic(version);
		// The version text comes back as its bytes, each one written as a hex pair.
		assertEquals("31 2E 32 2D 33 2E 34", lastExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_VERSION"));

		BluetoothGattCharacteristic battery = gatt.getService(HRServices.TEMP_SBATTERY).getCharacteristic(HRServices.TEMP_CBATTERY);
		// 0xC8 is a negative byte, so the expected "C8" shows that no sign extension happens. The
		// older callbacks are called directly, and they take the value from the characteristic.
		battery.setValue(new byte[] { (byte) 0xC8 });
		shadowOf(gatt).getGattCallback().onCharacteristicRead(gatt, battery, BluetoothGatt.GATT_SUCCESS);
		assertEquals("C8", lastExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_BATTERY"));
		battery.setValue(new byte[] { 0x50 });
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, battery);
		assertEquals("50", lastExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_BATTERY"));

		byte[] frame = { (byte) 0xD6, 0, 0x62, 0x01 };
		service.Ble_Send_Data(frame, HRServices.TEMP_TSERVICE, HRServices.TEMP_C2_SETMAX);
		// The frame must reach the device byte for byte, as given.
		assertArrayEquals(frame, shadowOf(gatt).getLatestWrittenBytes());
		assertEquals(Integer.valueOf(160), thermometer.getMax(2));
		assertEquals(Integer.valueOf(300), thermometer.getMin(2));

		thermometer.drop();
		// Dropping the link on the device side must still produce the disconnect broadcast.
		assertTrue(sent("com.dorvatro.bluetooth.le.ACTION_GATT_DISCONNECTED"));
	}
}
