/*
 * Holds app-wide state in public static fields that any class can read or overwrite directly. The
 * fields include two Bluetooth devices with their addresses and signal bytes, a map of alarm info,
 * four counters and user profile strings.
 */
package com.dorvatro.bbq.tools;

import android.bluetooth.BluetoothDevice;

import com.dorvatro.bbq.bluebooth.BackGroudService;
import com.dorvatro.bbq.pojo.AlarmInfo;

import java.util.HashMap;
import java.util.Map;

public class DataTools {

    public static BluetoothDevice hDevice;
    public static BluetoothDevice mDevice;
    public static String mAddress,hAddress;
    public static byte mRss,hRss;
    /**
     * A HashMap, so iteration order is unspecified, and each String key holds at most one
     * AlarmInfo.
     */
    public static Map<String, AlarmInfo> timeMaps = new HashMap<>();
    /**
     * All four counters start at zero until some caller assigns them.
     */
    public static long uTimeTemp1 = 0;
    public static long uTimeTemp2 = 0;
    public static long uTimeTemp3 = 0;
    public static long uTimeTemp4 = 0;
    public static String userName;
    public static String imageUrl;
    public static String gender;
    public static String age;
    public static String height;

    public static String weight;

    public static String exitTimePorbe=BackGroudService.PROBE_ALARM_DOWN_1;
    public static boolean isStopTimer = false;
}
