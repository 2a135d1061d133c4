/*
 * Keeps one GATT connection and turns its events into broadcasts. Clients get the instance through
 * LocalBinder, call initialize, then connect. Connection and discovery results arrive in
 * mGattCallback and go out as plain action intents. Every characteristic value read or notified
 * goes out as ACTION_DATA_AVAILABLE with hex text under an extra that depends on its UUID. Read,
 * notification and write calls do nothing while no connection object exists, that is before
 * connect or after close.
 */
package com.dorvatro.bbq.bluebooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * Holds the GATT link to the thermometer and turns its events into the
 * "com.dorvatro.bluetooth.le.*" broadcasts that the screens listen to.
 */
public class HRServices extends Service {
	private final static String TAG = HRServices.class.getSimpleName();

	/**
	 * Only TEMP_C1 to TEMP_C4, TEMP_CPORBE and VERSION among the temperature service's
	 * characteristics have an extra in broadcastUpdate. Values arriving from the *_SETMAX ones are
	 * dropped.
	 */
	public final static UUID TEMP_TSERVICE = UUID.fromString("d0f1a2b0-0000-4e6b-9c1d-5b3e2a7c8f10");
	public final static UUID TEMP_C1 = UUID.fromString("d0f1a2b0-0001-4e6b-9c1d-5b3e2a7c8f10");
	public final static UUID TEMP_C2 = UUID.fromString("d0f1a2b0-0002-4e6b-9c1d-5b3e2a7c8f10");
	public final static UUID TEMP_C3 = UUID.fromString("d0f1a2b0-0003-4e6b-9c1d-5b3e2a7c8f10");
	public final static UUID TEMP_C4 = UUID.fromString("d0f1a2b0-0004-4e6b-9c1d-5b3e2a7c8f10");
	public final static UUID TEMP_CPORBE = UUID.fromString("d0f1a2b0-0005-4e6b-9c1d-5b3e2a7c8f10");
	public final static UUID VERSION = UUID.fromString("d0f1a2b0-0006-4e6b-9c1d-5b3e2a7c8f10");
	public final static UUID TEMP_C1_SETMAX = UUID.fromString("d0f1a2b0-0007-4e6b-9c1d-5b3e2a7c8f10");
	public final static UUID TEMP_C2_SETMAX = UUID.fromString("d0f1a2b0-0008-4e6b-9c1d-5b3e2a7c8f10");
	public final static UUID TEMP_C3_SETMAX = UUID.fromString("d0f1a2b0-0009-4e6b-9c1d-5b3e2a7c8f10");
	public final static UUID TEMP_C4_SETMAX = UUID.fromString("d0f1a2b0-000a-4e6b-9c1d-5b3e2a7c8f10");
	/**
	 * These three use the Bluetooth base UUID: the standard Battery service, Battery Level
	 * characteristic and Client Characteristic Configuration descriptor.
	 */
	public final static UUID TEMP_SBATTERY = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	public final static UUID TEMP_CBATTERY = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	public final static UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate("com.dorvatro.bluetooth.le.ACTION_GATT_CONNECTED");
				// The discoverServices call sits inside the log message, so deleting this log line
				// would also stop discovery. Its result comes back through onServicesDiscovered.
				Log.i(TAG, "Attempting to start service discovery:" + gatt.discoverServices());
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate("com.dorvatro.bluetooth.le.ACTION_GATT_DISCONNECTED");
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery sends no broadcast, so anyone waiting for SERVICES_DISCOVERED
			// hears nothing.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate("com.dorvatro.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Failed reads are dropped silently. This older overload takes the value from the
			// characteristic object.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(characteristic, characteristic.getValue());
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
			// Android 13 added this overload, which passes the value directly. Overriding both
			// makes reads work on older and newer platforms alike.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(characteristic, value);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// The older form again reads the value from the characteristic object. The one below
			// receives it as an argument.
			broadcastUpdate(characteristic, characteristic.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			broadcastUpdate(characteristic, value);
		}
	};

	private void broadcastUpdate(String action) {
		// The intent carries only the action, with no extras.
		sendBroadcast(new Intent(action));
	}

	/** Sends the value as two-digit upper-case hex bytes joined by single spaces, under the extra that its UUID names. */
	private void broadcastUpdate(BluetoothGattCharacteristic characteristic, byte[] data) {
		// The UUID picks the extra key. An unknown UUID, or a null or empty value, returns before
		// anything is sent.
		UUID uuid = characteristic.getUuid();
		String extra;
		if (TEMP_C1.equals(uuid)) {
			extra = "com.dorvatro.bluetooth.le.EXTRA_DATA_1";
		} else if (TEMP_C2.equals(uuid)) {
			extra = "com.dorvatro.bluetooth.le.EXTRA_DATA_2";
		} else if (TEMP_C3.equals(uuid)) {
			extra = "com.dorvatro.bluetooth.le.EXTRA_DATA_3";
		} else if (TEMP_C4.equals(uuid)) {
			extra = "com.dorvatro.bluetooth.le.EXTRA_DATA_4";
		} else if (TEMP_CBATTERY.equals(uuid)) {
			extra = "com.dorvatro.bluetooth.le.EXTRA_DATA_BATTERY";
		} else if (TEMP_CPORBE.equals(uuid)) {
			extra = "com.dorvatro.bluetooth.le.EXTRA_DATA_PORBE";
		} else if (VERSION.equals(uuid)) {
			extra = "com.dorvatro.bluetooth.le.EXTRA_DATA_VERSION";
		} else {
			return;
		}
		if (data == null || data.length == 0) {
			return;
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			if (hex.length() > 0) {
				hex.append(' ');
			}
			// The byte is boxed as a Byte, so a negative value prints as its unsigned two digits:
			// 0xC8 gives "C8", not a sign-extended form. Example: {0x1A, 0x01} becomes "1A 01".
			hex.append(String.format("%02X", b));
		}
		// Each intent carries exactly one extra, so receivers tell the values apart by which extra
		// is present.
		Intent intent = new Intent("com.dorvatro.bluetooth.le.ACTION_DATA_AVAILABLE");
		intent.putExtra(extra, hex.toString());
		sendBroadcast(intent);
	}

	/**
	 * The binder hands back the service object itself, so it works only for clients in the same
	 * process.
	 */
	public class LocalBinder extends Binder {
		public HRServices getService() {
			return HRServices.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * This must run before connect, or connect returns false. It returns false when there is no
	 * Bluetooth manager or adapter.
	 */
	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (manager != null) {
			mBluetoothAdapter = manager.getAdapter();
		}
		return mBluetoothAdapter != null;
	}

	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// getRemoteDevice throws IllegalArgumentException for a malformed address. With
		// autoConnect false, connectGatt makes a direct attempt. The true returned here means only
		// that the attempt began; the outcome arrives through onConnectionStateChange.
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		return true;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			// disconnect keeps the GATT object, so the DISCONNECTED callback can still arrive.
			// close releases it and clears the field.
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	public BluetoothGatt getBluetoothGatt() {
		return mBluetoothGatt;
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null) {
			// This is null before connect. Until discovery finishes, the list may still be empty.
			return null;
		}
		return mBluetoothGatt.getServices();
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			// Nothing is returned here. The value arrives later through onCharacteristicRead as a
			// broadcast.
			mBluetoothGatt.readCharacteristic(characteristic);
		}
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null) {
			return;
		}
		// Enabling locally only routes incoming notifications. The device starts sending them
		// after the configuration descriptor is written. Without that descriptor, only the local
		// part is done.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/** Writes data to the given characteristic of the given service; Main sends the limit frames with it. */
	public void Ble_Send_Data(byte[] data, UUID service, UUID characteristic) {
		if (mBluetoothGatt == null) {
			return;
		}
		// A missing connection, service or characteristic each returns silently. The result of
		// writeCharacteristic is not checked.
		BluetoothGattService gattService = mBluetoothGatt.getService(service);
		if (gattService == null) {
			return;
		}
		BluetoothGattCharacteristic c = gattService.getCharacteristic(characteristic);
		if (c == null) {
			return;
		}
		c.setValue(data);
		mBluetoothGatt.writeCharacteristic(c);
	}
}
