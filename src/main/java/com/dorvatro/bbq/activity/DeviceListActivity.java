/*
 * Scans for Bluetooth LE devices for 30 seconds and lists those whose name starts with
 * "redi-chek_" in any case, or whose unnamed address has a fixed prefix and falls in a numeric
 * range, after the last chosen device read from preferences. Scan results reach mLeScanCallback,
 * which filters them and passes each hit to a DeviceRunnable on the UI thread. That runnable
 * merges the hit into the list held by DeviceAdapter, which renders the ListView. scanLeDevice
 * starts the scan and posts its own timed stop through mHandlers. Picking a row stops scanning,
 * saves the address and opens Main with it.
 */
package com.dorvatro.bbq.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvatro.bbq.R;
import com.dorvatro.bbq.pojo.DeviceInfo;
import com.dorvatro.bbq.tools.DataTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Scans for BLE devices and lists the matching ones. When a device is chosen
 * by the user, its address is stored and the main screen is started with it.
 */
public class DeviceListActivity extends BaseActivity {
    // Debugging
    public String TAG = "DeviceListActivity";
    public int somevalue = 10;
    private BluetoothAdapter mBluetoothAdapter;
    private Handler mHandlers;
    /**
     * Scan length in milliseconds; the delayed stop posted in scanLeDevice fires 30 s after the
     * scan starts.
     */
    private static final long SCAN_PERIOD = 30000;
    private SharedPreferences spSave;
    private SharedPreferences.Editor spe;
    /**
     * Lower-case prefix compared against lower-cased device names, so the name match ignores case.
     */
    private String REDI_CHEK_ = "redi-chek_";
    private DeviceAdapter deviceAdapter;
    private ListView newDevicesListView;
    private ProgressBar bar;
    private TextView noData;

    /**
     * Static reference to the running instance, set in onCreate and cleared in onStop.
     */
    public static DeviceListActivity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.device_list);
        bar = (ProgressBar) findViewById(R.id.progressBar1);
        noData = (TextView) findViewById(R.id.nodata);
        activity = this;
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            // Without an adapter the method returns before mHandlers, deviceAdapter and the list
            // view are set up; onStop only touches scanning when mBluetoothAdapter is non-null.
            return;
        } else {
            mHandlers = new Handler();
            List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();

            spSave = getSharedPreferences("bluetooth_config", Context.MODE_PRIVATE); //实例化SharedPreferences对象（参数1：存储文件名称，参数2：文件的打开模式）
            spe = spSave.edit(); //编辑Preferences
            // The remembered address is the one mDeviceClickListener saves, so an empty value
            // means no device has been picked yet.
            String address = spSave.getString("BluetoothAddress", "");//从连接记忆中拿取软件界面data数据，有则显示没有则不显示；
            if (!address.equalsIgnoreCase("") ) {

                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                // The remembered device is listed only if the system reports a non-empty name with
                // the same prefix the scan filter uses.
                if (device!=null&&!TextUtils.isEmpty(device.getName())&&(device.getName().toLowerCase().startsWith(REDI_CHEK_)||device.getName()==null)){
                DeviceInfo info = new DeviceInfo();
                info.setAddress(address); //保存到info
                info.setBondState(device.getBondState());
                info.setName(device.getName() == null ? device.getAddress() : device.getName());
                // An RSSI of 0 marks an entry the scan has not reported yet; getView sets no RSSI
                // text for it.
                info.setRssi(0);
                deviceList.add(info);
                }
            }
            deviceAdapter = new DeviceAdapter(this, deviceList);
            newDevicesListView = (ListView) findViewById(R.id.new_devices);
            newDevicesListView.setAdapter(deviceAdapter);
            newDevicesListView.setOnItemClickListener(mDeviceClickListener);
            // Scanning starts only after the adapter is attached, because DeviceRunnable and the
            // timed stop both read deviceAdapter.
            scanLeDevice(true);
        }

    }


    @Override
    public void onStop() {
        // Make sure we're not doing discovery anymore
        if (mBluetoothAdapter != null) {
            scanLeDevice(false);
        }

        // Clears the "timer" key in the "setting" preferences each time this screen stops; commit
        // writes it synchronously.
        SharedPreferences sharedata =this.getSharedPreferences("setting", MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedata.edit();
        editor.remove("timer");
        editor.commit();
        activity = null;
        super.onStop();
    }

    /**
     * The on-click listener for all devices in the ListViews
     */
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            // The position indexes the adapter list directly, matching getItemId, which returns
            // the position.
            DeviceInfo device =  deviceAdapter.getItem(position);
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            // Drops the timed stop posted by scanLeDevice so it does not run after this screen has
            // finished.
            mHandlers.removeCallbacksAndMessages(null);
            scanLeDevice(false);
            bar.setVisibility(View.INVISIBLE);
            // The address goes to DataTools.hAddress and is also saved as "BluetoothAddress",
            // which onCreate reads back to pre-list the device.
            DataTools.hAddress = device.getAddress();
            spe.putString("BluetoothAddress", device.getAddress());
            spe.commit();
            Bundle b = new Bundle();
            // Main receives the address as a String under the EXTRA_DEVICE key, not as a
            // BluetoothDevice object.
            b.putString(BluetoothDevice.EXTRA_DEVICE, device.getAddress());
            Intent result = new Intent(DeviceListActivity.this, Main.class);
            result.putExtras(b);
            startActivity(result);
            finish();
            DeviceListActivity.this.overridePendingTransition(android.R.anim.slide_in_left,  android.R.anim.slide_out_right);
        }
    };

    /**
     * Merges one scan hit into the adapter's list; it is posted through runOnUiThread, so the list
     * changes only on the thread that the ListView reads it from.
     */
    private class DeviceRunnable implements Runnable {
        private BluetoothDevice device;
        private int rssi;

        public DeviceRunnable(BluetoothDevice device, int rssi) {
            this.device = device;
            this.rssi = rssi;
        }

        @Override
        public void run() {
            String name;
            boolean isContain = false;
            if (device.getName() == null) {
                name = "";
            } else {
                name = device.getName();
            }
            // A hit matches an existing row by address, ignoring case, or else by a non-empty
            // name, ignoring case, so two devices with the same name share one row; a matched row
            // only gets the new RSSI.
            for (DeviceInfo deviceInfo : deviceAdapter.getObjects()) {
                if (deviceInfo.getAddress().equalsIgnoreCase(
                        device.getAddress())) {
                    isContain = true;
                    deviceInfo.setRssi(rssi);
                    break;
                } else if (!TextUtils.isEmpty(name)
                        && name.equalsIgnoreCase(deviceInfo.getName())) {
                    isContain = true;
                    deviceInfo.setRssi(rssi);
                    break;
                }
            }
            if (!isContain) {
                final DeviceInfo info = new DeviceInfo();
                info.setName(device.getName() == null ? device.getAddress()
                        : device.getName());
                info.setAddress(device.getAddress());
                info.setRssi(rssi);
                // The list is sorted only when a row is added; RSSI updates to existing rows leave
                // their order unchanged.
                deviceAdapter.getObjects().add(info);

                // Strongest signal first
                Collections.sort(deviceAdapter.getObjects(),
                        new Comparator<DeviceInfo>() {

                            @Override
                            public int compare(DeviceInfo lhs, DeviceInfo rhs) {
                                // Sorts by RSSI in descending order: for lhs -40 and rhs -70 this
                                // returns -30, so the -40 entry comes first.
                                return rhs.getRssi() - lhs.getRssi();
                            }
                        });
            }
            // Runs in both branches, so RSSI updates to existing rows are redrawn as well.
            deviceAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Starts or stops the LE scan; enabling also posts a stop after SCAN_PERIOD, so each started
     * scan ends by itself even if no row is picked.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            bar.setVisibility(View.VISIBLE);
            Log.d(TAG, "scanLeDevice=" + enable);
            // Stops scanning after a pre-defined scan period.
            mHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    bar.setVisibility(View.GONE);
                    // The "no data" text appears only when the timed stop finds an empty list;
                    // nothing in this class hides it again.
                    if(deviceAdapter.getObjects().size()==0){
                        noData.setVisibility(View.VISIBLE);
                    }
                    Log.i(TAG, "stop mScanning");

                }
            }, SCAN_PERIOD);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            bar.clearAnimation();
            bar.setVisibility(View.GONE);
            Log.i(TAG, "false mScanning");
            mBluetoothAdapter.stopLeScan(mLeScanCallback);

        }
    }

    /**
     * Keeps the list it is given; getObjects exposes that list so DeviceRunnable can change it in
     * place, after which notifyDataSetChanged must be called.
     */
    class DeviceAdapter extends BaseAdapter {
        Context context;
        List<DeviceInfo> devices;
        LayoutInflater inflater;

        public DeviceAdapter(Context context, List<DeviceInfo> devices) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.devices = devices;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        public List<DeviceInfo> getObjects() {
            return devices;
        }

        @Override
        public DeviceInfo getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup vg;
            // Reuses a recycled row view when one is passed in, and inflates a new row otherwise.
            if (convertView != null) {
                vg = (ViewGroup) convertView;
            } else {
                vg = (ViewGroup) inflater.inflate(R.layout.device_elementh, null);
            }

            DeviceInfo device =  devices.get(position);
            final ImageView image = (ImageView) vg.findViewById(R.id.image);

            TextView tvpaired = (TextView) vg.findViewById(R.id.paired);
            TextView tvadd = ((TextView) vg.findViewById(R.id.address));
            TextView tvname = ((TextView) vg.findViewById(R.id.name));
            TextView tvrssi = (TextView) vg.findViewById(R.id.rssi);
            tvrssi.setVisibility(View.GONE);

            // Narrowed to a byte; a typical reading such as -60 keeps its value, and 0 counts as
            // no reading.
            byte rssival = (byte) device.getRssi();
            if (rssival != 0) {
                tvrssi.setText("Rssi = " + String.valueOf(rssival));
            }

            if (device.getName() == null) {
                tvname.setText(device.getAddress());
            } else {
                tvname.setText(device.getName());
            }
            tvadd.setText(device.getAddress());

            // Only the remembered entry built in onCreate has its bond state set in this class;
            // bonded rows are greyed and show "paired" with the connected icon.
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                tvname.setTextColor(Color.GRAY);
                tvadd.setTextColor(Color.GRAY);
                tvpaired.setTextColor(Color.GRAY);
                tvpaired.setVisibility(View.GONE);
                tvrssi.setText("paired");
                tvrssi.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.icon_connected);
            } else {
                tvname.setTextColor(Color.WHITE);
                tvadd.setTextColor(Color.WHITE);
                tvpaired.setVisibility(View.GONE);
                tvrssi.setVisibility(View.GONE);
                tvrssi.setTextColor(Color.WHITE);
                image.setImageDrawable(null);
            }
            return vg;
        }
    }

    /**
     * Runs for each advertisement seen during a scan. The two filters below exclude each other,
     * because the first needs a non-empty name and the second a null name.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                             byte[] scanRecord) {
            if (device != null) {
                String name = device.getName();
                String address = device.getAddress();
                Log.d(TAG, "device name:" + device.getName() + "," + address);
                if (!TextUtils.isEmpty(name)
                        && name.toLowerCase().startsWith(REDI_CHEK_)) {
                    Log.d(TAG, "device name:" + device.getName() + "," + device.getAddress());
                    runOnUiThread(new DeviceRunnable(device, rssi));
                }
                // Unnamed devices are accepted by their address range
                if (device.getName() == null && !deviceAdapter.getObjects().contains(device) && !TextUtils.isEmpty(address)
                        && address.toUpperCase().startsWith("A0:BB:3E:C0:")) {
                    // The last two address octets are joined and read as one hex number; an
                    // address ending in 12:34 gives 0x1234 = 4660, which passes the test against
                    // 12800.
                    String[] strings = device.getAddress().split(":");
                    int addressSuffix = Integer.parseInt(strings[strings.length-2] + strings[strings.length - 1],16);
                    if (addressSuffix <= 12800)
                        runOnUiThread(new DeviceRunnable(device, rssi));
                }
            }
        }
    };

}
