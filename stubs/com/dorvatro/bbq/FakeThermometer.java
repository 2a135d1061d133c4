package com.dorvatro.bbq;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.dorvatro.bbq.bluebooth.HRServices;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the four-probe Bluetooth LE thermometer (a device, not rebuilt here). It talks to
 * the app only through Robolectric's Bluetooth shadows and HRServices' UUIDs: it advertises as
 * "redi-chek_…", offers its services when the app connects, encodes the state a run or test gives
 * it as the protocol says and pushes changes as notifications, decodes the limit frames the app
 * writes, and can drop the link.
 */
public class FakeThermometer {
	private static final UUID[] PROBES = { HRServices.TEMP_C1, HRServices.TEMP_C2, HRServices.TEMP_C3, HRServices.TEMP_C4 };
	private static final UUID[] LIMITS = { HRServices.TEMP_C1_SETMAX, HRServices.TEMP_C2_SETMAX,
			HRServices.TEMP_C3_SETMAX, HRServices.TEMP_C4_SETMAX };

	public final String address;
	public final BluetoothDevice device;
	private final BluetoothGattService service = new BluetoothGattService(HRServices.TEMP_TSERVICE,
			BluetoothGattService.SERVICE_TYPE_PRIMARY);
	private final BluetoothGattService batteryService = new BluetoothGattService(HRServices.TEMP_SBATTERY,
			BluetoothGattService.SERVICE_TYPE_PRIMARY);
	private final BluetoothGattCharacteristic[] probes = new BluetoothGattCharacteristic[4];
	private final BluetoothGattCharacteristic[] limits = new BluetoothGattCharacteristic[4];
	private final BluetoothGattCharacteristic status, version, battery;
	private final int[] temperatures = new int[4];
	private final boolean[] plugged = { true, true, true, true };
	private BluetoothGatt gatt;

	public FakeThermometer(String address) {
		this.address = address;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName("redi-chek_" + address.replace(":", "").substring(8));
		shadowOf(device).setGattConnectionInterceptor(this::onConnect);
		int notify = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY;
		for (int i = 0; i < 4; i++) {
			probes[i] = characteristic(service, PROBES[i], notify, true);
			limits[i] = characteristic(service, LIMITS[i], BluetoothGattCharacteristic.PROPERTY_WRITE, false);
			probes[i].setValue(encodeTemperature(0));
		}
		status = characteristic(service, HRServices.TEMP_CPORBE, notify, true);
		version = characteristic(service, HRServices.VERSION, BluetoothGattCharacteristic.PROPERTY_READ, false);
		battery = characteristic(batteryService, HRServices.TEMP_CBATTERY, notify, false);
		status.setValue(new byte[] { statusByte() });
	}

	private static BluetoothGattCharacteristic characteristic(BluetoothGattService owner, UUID uuid, int properties,
			boolean ccc) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		if (ccc) {
			c.addDescriptor(new BluetoothGattDescriptor(HRServices.CLIENT_CHARACTERISTIC_CONFIG,
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		}
		owner.addCharacteristic(c);
		return c;
	}

	/** Hands the advertisement to every LE scan that the app has running. */
	public void advertise(int rssi) {
		advertise(device, rssi);
	}

	public static void advertise(BluetoothDevice device, int rssi) {
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter())
				.getLeScanCallbacks()) {
			callback.onLeScan(device, rssi, new byte[0]);
		}
	}

	private void onConnect(BluetoothGatt newGatt) {
		gatt = newGatt;
		ShadowBluetoothGatt shadow = shadowOf(newGatt);
		shadow.addDiscoverableService(service);
		shadow.addDiscoverableService(batteryService);
		for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
			shadow.allowCharacteristicNotification(c);
		}
		shadow.allowCharacteristicNotification(battery);
		new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
	}

	public boolean isConnected() {
		return gatt != null && shadowOf(gatt).isConnected();
	}

	/** Whether the app has switched on notifications of probe n (1-4), or of the status with 0. */
	public boolean isSubscribed(int probe) {
		BluetoothGattCharacteristic c = probe == 0 ? status : probes[probe - 1];
		return Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, c.getDescriptor(HRServices.CLIENT_CHARACTERISTIC_CONFIG).getValue());
	}

	/** Drops the link, as when the thermometer goes out of range. */
	public void drop() {
		if (gatt != null) {
			shadowOf(gatt).notifyDisconnection(address);
		}
	}

	/** Probe n (1-4) reads f °F; 0 is no reading. */
	public void setTemperature(int probe, int f) {
		temperatures[probe - 1] = f;
		update(probes[probe - 1], encodeTemperature(f));
	}

	/** Which of probes 1-4 are plugged in, reported in one status notification. */
	public void setPlugged(boolean p1, boolean p2, boolean p3, boolean p4) {
		plugged[0] = p1;
		plugged[1] = p2;
		plugged[2] = p3;
		plugged[3] = p4;
		update(status, new byte[] { statusByte() });
	}

	public void setBattery(int percent) {
		update(battery, new byte[] { (byte) percent });
	}

	public void setVersion(String text) {
		update(version, text.getBytes(StandardCharsets.US_ASCII));
	}

	/** The max °F of the last limit frame the app wrote for probe n, or null before any. */
	public Integer getMax(int probe) {
		byte[] frame = limits[probe - 1].getValue();
		return frame == null ? null : decode(frame[0], frame[1]);
	}

	/** The min °F of the last limit frame for probe n; 0 when the frame carries none. */
	public Integer getMin(int probe) {
		byte[] frame = limits[probe - 1].getValue();
		return frame == null ? null : decode(frame[2], frame[3]);
	}

	private static int decode(byte low, byte high) {
		int raw = (low & 0xff) | (high & 0xff) << 8;
		return raw == 0 ? 0 : raw - 54;
	}

	private static byte[] encodeTemperature(int f) {
		int raw = f == 0 ? 0 : f + 54;
		return new byte[] { (byte) raw, (byte) (raw >> 8) };
	}

	/** Bits 4-7 are probes 1-4; a set bit means the probe is not in use. */
	private byte statusByte() {
		int b = 0;
		for (int i = 0; i < 4; i++) {
			if (!plugged[i]) {
				b |= 1 << (4 + i);
			}
		}
		return (byte) b;
	}

	private void update(BluetoothGattCharacteristic c, byte[] value) {
		c.setValue(value);
		if (isConnected() && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
			shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c, value);
		}
	}
}
