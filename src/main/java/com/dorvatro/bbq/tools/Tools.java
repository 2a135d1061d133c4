package com.dorvatro.bbq.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dorvatro.bbq.bluebooth.BackGroudService;

import java.util.List;

public class Tools {
	private static final String TAG = Tools.class.getSimpleName();

	/**
	 * True when BackGroudService, which Main binds and which holds the running timers, is among
	 * the running services: the app already runs in the background.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager
				.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (BackGroudService.class.getName().equals(
						info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Celsius to Fahrenheit, rounded to the nearest degree. */
	public static int CtoF(int c) {
		return (int) Math.round(c * 9 / 5.0 + 32);
	}

	/** Fahrenheit to Celsius, rounded to the nearest degree. */
	public static int FtoC(int f) {
		return (int) Math.round((f - 32) * 5 / 9.0);
	}

	/** Each hex digit as 4 bits: "0A" gives "00001010". */
	public static String hexString2binaryString(String hexString) {
		StringBuilder bits = new StringBuilder();
		for (int i = 0; i < hexString.length(); i++) {
			String b = Integer.toBinaryString(Integer.parseInt(
					hexString.substring(i, i + 1), 16));
			bits.append("0000".substring(b.length())).append(b);
		}
		return bits.toString();
	}

	/** An optionally signed whole number. */
	public static boolean isNum(String str) {
		return str != null && str.matches("[-+]?\\d+");
	}

	public static void printHexString(byte[] b) {
		StringBuilder hex = new StringBuilder();
		for (byte value : b) {
			hex.append(String.format("%02X ", value));
		}
		Log.i(TAG, hex.toString().trim());
	}
}
