/*
 * A start screen that shows its layout and then, after a delay, decides where to go. If a
 * Bluetooth adapter exists but is off, it asks the user to turn it on. Otherwise it opens Main
 * when Tools.isBackground returns true, or the device list when it returns false, and then
 * finishes itself. The answer to the enable request comes back in onActivityResult. A receiver
 * registered in onCreate shows a toast whenever the adapter turns on or off.
 */
package com.dorvatro.bbq;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.dorvatro.bbq.activity.DeviceListActivity;
import com.dorvatro.bbq.activity.Main;
import com.dorvatro.bbq.tools.Tools;

public class MainActivity extends Activity {
	private static final int REQUEST_OPEN_BT_CODE = 0;

	public static final int REQUEST_SELECT_DEVICE = 11;

	private BluetoothAdapter mBtAdapter = null;

	private Handler handler = new Handler();

	protected String tag = MainActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		registerReceiver(bluetoothState, new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED));
		// The delay is in milliseconds, so 2000 keeps the layout on screen for two seconds before
		// any routing happens.
		int delayTime = 2000;
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Without a Bluetooth adapter the device list opens and tells so.
				if (mBtAdapter != null && !mBtAdapter.isEnabled()) {
					Intent enableIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableIntent, REQUEST_OPEN_BT_CODE);
				} else {
					boolean isrun = Tools.isBackground(MainActivity.this);
					if (isrun) {
						Intent newIntent = new Intent(MainActivity.this,
								Main.class);
						startActivity(newIntent);

						MainActivity.this.finish();
					} else {
						Intent newIntent = new Intent(MainActivity.this,
								DeviceListActivity.class);
						startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
						// Both branches finish this screen after starting the next one, so
						// pressing Back does not return to it.
						MainActivity.this.finish();
					}

				}

			}
		}, delayTime);

	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(tag, "onActivityResult:" + resultCode + " requestCode:"
				+ requestCode + " data:" + data);
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so a RESULT_OK from any request opens the device list,
		// not only one from the enable request.
		switch (resultCode) {

		case Activity.RESULT_OK:
			Intent newIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);

			Log.i(tag, "RESULT_OK:" + resultCode);
			break;
		case Activity.RESULT_CANCELED:
			// If the user refuses to turn on Bluetooth, this screen closes and nothing further is
			// opened.
			finish();
			Log.i(tag, "RESULT_CANCELED:" + resultCode);
			break;
		default:
			break;
		}
	}

	BroadcastReceiver bluetoothState = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String stateExtra = BluetoothAdapter.EXTRA_STATE;
			// The default of -1 matches no case, and the turning-on and turning-off states are
			// also ignored, so only the final on or off states produce a toast.
			int state = intent.getIntExtra(stateExtra, -1);
			Log.i(tag, "in" + state);
			switch (state) {
			case BluetoothAdapter.STATE_ON:
				Toast.makeText(getApplicationContext(),
						R.string.BluetoothStateOn, Toast.LENGTH_LONG).show();
				break;

			case BluetoothAdapter.STATE_OFF:
				Toast.makeText(MainActivity.this, R.string.BluetoothStateOff,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

	}

	 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen closed within the 2 s leaves no pending check behind.
		handler.removeCallbacksAndMessages(null);

		if (null != bluetoothState) {
			if (!bluetoothState.isOrderedBroadcast()) {
				// This undoes the registration made in onCreate, so the receiver does not outlive
				// the activity.
				unregisterReceiver(bluetoothState);
			}
		}

	}

}
