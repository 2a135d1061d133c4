/*
 * Settings screen: it restores and saves the temperature unit and the vibration choice in the
 * "setting" preferences, shows whether any alert sound is on, opens the manual and the song list,
 * and shows the battery level and version labels. Values cached in AppSession fill these views at
 * start. onResume then asks hService to read the version and battery characteristics. The replies
 * come back as ACTION_DATA_AVAILABLE broadcasts, which hGattUpdateReceiver decodes into the labels
 * and AppSession. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dorvatro.bbq.activity;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvatro.bbq.R;
import com.dorvatro.bbq.bluebooth.HRServices;
import com.dorvatro.bbq.tools.Tools;

import java.util.UUID;

public class Setting extends BaseActivity {
    protected static final String TAG = Setting.class.getSimpleName();
    /**
     * Base URI of the content provider that serves the manual; openPDF appends a file name to it.
     */
    private static final Uri PDF_CONTENT_URI = Uri.parse("content://manualprovider.example");
    /**
     * Service UUID for the battery read; getUUIDValue in onResume uses it with the characteristic
     * UUID on the next line.
     */
    private UUID temp_sbattery = HRServices.TEMP_SBATTERY;
    private UUID temp_cbattery = HRServices.TEMP_CBATTERY;
    private RadioButton celsiusButton;
    private RadioButton fahrenheitButton;
    private RadioGroup tempGroup;
    private SharedPreferences sharedata;
    private ImageView battery;
    private Button userManual;
    private boolean isVibration;
    private CheckBox vibration;
    private CheckBox ringtonesong;
    private TextView bluetoothversion;
    private TextView firmwareversion;
    private TextView productFirmwareversion;
    private TextView versiondate;
    private Vibrator vibrator;
    private AppSession app;
    private int batteryValue;

    /**
     * Handles replies to the reads issued in onResume. The version extra is checked first, so a
     * broadcast that carries both extras only updates the versions.
     */
    private BroadcastReceiver hGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.dorvatro.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                try {
                    if (intent.getStringExtra(
                            "com.dorvatro.bluetooth.le.EXTRA_DATA_VERSION") != null) {
                        String version = intent
                                .getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_VERSION");
                        Log.i(TAG, "temperature EXTRA_DATA_PORBE: " + version);
                        if (version != null && !"".equals(version)) {
                            version = version.trim();
                            Log.i(TAG, "temperature EXTRA_DATA_VERSION: " + "version:" + version);
                            // Hex bytes separated by spaces, decoded to "firmware-bluetooth"
                            String[] porbes = version.split(" ");
                            StringBuffer temp = new StringBuffer("");
                            char ch;
                            // For the reply "41 2D 42" this loop builds "A-B", which splits into
                            // firmware "A" and bluetooth "B"; a token that is not hex throws, and
                            // the catch below leaves the labels unchanged.
                            for (int i = 0; i < porbes.length; i++) {
                                ch = (char) Integer.parseInt(porbes[i], 16);
                                temp.append(ch);
                            }
                            porbes = temp.toString().split("-");
                            if (porbes.length == 2) {
                                firmwareversion.setText(porbes[0]);
                                bluetoothversion.setText(porbes[1]);
                                productFirmwareversion.setText(porbes[0] + "-" + porbes[1]);
                            } else {
                                firmwareversion.setText(app.getFirmwareVersion());
                                bluetoothversion.setText(app.getBluetoothVersion());
                                if (!TextUtils.isEmpty(app.getBluetoothVersion()) && !TextUtils.isEmpty(app.getFirmwareVersion())) {
                                    productFirmwareversion.setText(app.getFirmwareVersion() + "-" + app.getBluetoothVersion());
                                }
                            }
                        }
                    } else if (intent.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_BATTERY") != null) {
                        String data = intent
                                .getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_BATTERY");
                        if (data != null) {
                            // The battery reply is a hex string: "4B" parses to 75, which picks
                            // icon_battery_03.
                            int temp = Integer.parseInt(data.trim(), 16);
                            app.setBattery(temp);
                            // The value is read back from AppSession, so the icon shows what
                            // AppSession holds after setBattery.
                            batteryValue = app.getBattery();
                            Log.e(TAG, "batteryValue:" + batteryValue);
                            // Bands are: above 75, 51 to 75, 26 to 50, and 25 or below, empty
                            // included.
                            if (batteryValue > 75) {
                                battery.setBackgroundResource(R.drawable.icon_battery_04);
                            } else if (75 >= batteryValue && batteryValue > 50) {
                                battery.setBackgroundResource(R.drawable.icon_battery_03);
                            } else if (50 >= batteryValue && batteryValue > 25) {
                                battery.setBackgroundResource(R.drawable.icon_battery_02);
                            } else if (25 >= batteryValue && batteryValue > 0) {
                                battery.setBackgroundResource(R.drawable.icon_battery_01);
                            } else {
                                battery.setBackgroundResource(R.drawable.icon_battery_01);
                            }
                        }
                    }

                } catch (Exception exp) {
                    // Any parse or view failure is only printed; that broadcast changes nothing
                    // else.
                    exp.printStackTrace();
                }

            } else {
                Log.i(TAG, "no action: " + action);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        app = AppSession.getInstance();
        // Added to the inherited list here and removed from it in onDestroy.
        list.add(this);
        // initView must run before initData, because initData uses the vibration checkbox that
        // initView looks up.
        initView();
        initData();
        initMenu(BottomMune.setting);
        // Registered once here, before onResume issues the reads, so their replies can be
        // received; onDestroy unregisters it.
        this.registerReceiver(this.hGattUpdateReceiver,
                makeGattUpdateIntentFilter());
    }

    /**
     * Restores the unit and vibration controls from the "setting" preferences and attaches the
     * unit listener.
     */
    private void initData() {

        celsiusButton = (RadioButton) this.findViewById(R.id.c);
        fahrenheitButton = (RadioButton) this.findViewById(R.id.f);
        sharedata = this.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Fahrenheit is the default when "corf" has never been saved; any stored value other than
        // "f" selects Celsius.
        if (sharedata.getString("corf", "f").equals("f")) {
            fahrenheitButton.setChecked(true);
            celsiusButton.setChecked(false);
        } else {
            fahrenheitButton.setChecked(false);
            celsiusButton.setChecked(true);
        }

        tempGroup = (RadioGroup) findViewById(R.id.tempgp);
        // The listener is attached after the initial setChecked calls, so restoring the saved unit
        // neither writes it back nor calls AppSession.
        tempGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int radioButtonId = group.getCheckedRadioButtonId();

                        SharedPreferences.Editor editor = sharedata.edit();
                        switch (radioButtonId) {
                            case R.id.c:
                                // Each choice is saved under "corf" and mirrored into AppSession
                                // through setF.
                                editor.putString("corf", "c");
                                editor.commit();
                                app.setF(false);
                                break;
                            case R.id.f:
                                editor.putString("corf", "f");
                                editor.commit();
                                app.setF(true);
                                break;
                            default:
                                break;
                        }
                    }
                });
        sharedata = this.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Vibration is off when it has never been saved; setChecked below fires the listener from
        // initView whenever the box changes state, and that listener writes the same value back.
        isVibration = sharedata.getBoolean("vibration", false);

        if (isVibration) {
            vibration.setChecked(true);
        } else {
            vibration.setChecked(false);
        }

    }

    /**
     * Looks up the views, fills them from AppSession's cached battery level and versions, and
     * wires the manual, vibration and sound controls.
     */
    private void initView() {
        battery = (ImageView) this.findViewById(R.id.battery);
        batteryValue = app.getBattery();
        // Same bands as the receiver; a level of 0 or below also shows icon_battery_01.
        if (batteryValue > 75) {
            battery.setBackgroundResource(R.drawable.icon_battery_04);
        } else if (75 >= batteryValue && batteryValue > 50) {
            battery.setBackgroundResource(R.drawable.icon_battery_03);
        } else if (50 >= batteryValue && batteryValue > 25) {
            battery.setBackgroundResource(R.drawable.icon_battery_02);
        } else if (25 >= batteryValue && batteryValue > 0) {
            battery.setBackgroundResource(R.drawable.icon_battery_01);
        } else {
            battery.setBackgroundResource(R.drawable.icon_battery_01);
        }
        userManual = (Button) this.findViewById(R.id.usermanual);
        userManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // startActivity in openPDF throws when no app can open the PDF; this catch
                    // keeps the screen running.
                    openPDF("manual.pdf");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        vibration = (CheckBox) this.findViewById(R.id.vibration);
        vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Each change is stored immediately with commit, and it is read back on the next
                // initData.
                if (isChecked == true) {
                    SharedPreferences.Editor editor = sharedata.edit();
                    editor.putBoolean("vibration", true);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = sharedata.edit();
                    editor.putBoolean("vibration", false);
                    editor.commit();
                }

            }
        });
        // A click toggles the box before onClick runs, so the 500 ms vibration plays only when the
        // click turns vibration on; onDestroy cancels it if it is still running.
        vibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (vibration.isChecked()) {
                    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }

            }
        });

        ringtonesong = (CheckBox) this.findViewById(R.id.ringtonesong);
        // Opens the song list. onResume recomputes the box's checked state from the sound flags,
        // so the toggle caused by this click does not last.
        ringtonesong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(Setting.this,
                        SongListActivity.class);
                startActivity(newIntent);
            }
        });
        // Temporary state; onResume replaces it from the saved sound flags.
        ringtonesong.setChecked(true);

        bluetoothversion = (TextView) this.findViewById(R.id.bluetoothversion);
        firmwareversion = (TextView) this.findViewById(R.id.firmwareversion);
        productFirmwareversion = (TextView) this.findViewById(R.id.productFirmwareversion);
        versiondate = (TextView) this.findViewById(R.id.versiondate);
        versiondate.setText(Tools.getVersionName(this));
        firmwareversion.setText(app.getFirmwareVersion());
        bluetoothversion.setText(app.getBluetoothVersion());
        // The combined label is set only when both cached versions are non-empty.
        if (!TextUtils.isEmpty(app.getBluetoothVersion()) && !TextUtils.isEmpty(app.getFirmwareVersion())) {
            productFirmwareversion.setText(app.getFirmwareVersion() + "-" + app.getBluetoothVersion());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        list.remove(this);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }
        // Matches the registration in onCreate.
        this.unregisterReceiver(hGattUpdateReceiver);
        Log.i(TAG, "onDestroy");
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorvatro.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    @Override
    protected void onResume() {

        // Runs each time the screen comes back, so changes made in the song list show up in the
        // checkbox.
        sharedata = getSharedPreferences("setting", MODE_PRIVATE);
        // sound1 defaults to true, so the box is checked when nothing has been saved; it is
        // cleared only when all six flags are false.
        boolean bsound1 = sharedata.getBoolean("sound1", true);
        boolean bsound2 = sharedata.getBoolean("sound2", false);
        boolean bsound3 = sharedata.getBoolean("sound3", false);
        boolean bsound4 = sharedata.getBoolean("sound4", false);
        boolean bsound5 = sharedata.getBoolean("sound5", false);
        boolean bmusic = sharedata.getBoolean("music", false);
        if (!bsound1 && !bsound2 && !bsound3 && !bsound4 && !bsound5
                && !bmusic) {
            ringtonesong.setChecked(false);
        } else {
            ringtonesong.setChecked(true);
        }

        // Requests the version read first and the battery read second; each reply arrives later
        // through hGattUpdateReceiver, not as a return value.
        this.getUUIDValue(HRServices.TEMP_TSERVICE, HRServices.VERSION);
        try {
            // Blocks the UI thread for 100 ms between the two read requests.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.getUUIDValue(temp_sbattery, temp_cbattery);
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    private void openPDF(String filename) {
        Uri uri = Uri.withAppendedPath(PDF_CONTENT_URI, filename);
        Intent chooserIntent = new Intent(Intent.ACTION_VIEW);
        chooserIntent.setDataAndType(uri, "application/pdf");
        startActivity(chooserIntent);

    }

    /**
     * Asks hService to read one characteristic. It does nothing if there is no service, no GATT
     * object, no such service or characteristic, or if the characteristic lacks the READ property.
     */
    private void getUUIDValue(UUID serviceUUID, UUID charUUID) {
        if (hService != null) {
            BluetoothGatt mGatt = hService.getBluetoothGatt();
            if (mGatt != null) {
                BluetoothGattService vService = mGatt.getService(serviceUUID);
                if (vService != null) {
                    BluetoothGattCharacteristic vChars = vService
                            .getCharacteristic(charUUID);
                    if (vChars != null) {
                        int charaProp = vChars.getProperties();
                        // Tests the READ bit in the characteristic's property flags.
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                            hService.readCharacteristic(vChars);

                        }

                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens Main and finishes this screen instead of returning to the previous
        // screen.
        Intent newIntent = new Intent(getApplicationContext(),
                Main.class);
        startActivity(newIntent);
        finish();
    }

    @Override
    protected void onStop() {

        Log.i(TAG, "onStop()");
        super.onStop();
    }
}
