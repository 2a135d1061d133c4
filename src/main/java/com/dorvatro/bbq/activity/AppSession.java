/*
 * Application subclass that holds process-wide, in-memory state shared by activities: the current
 * probe, doneness thresholds in both scales, four Meat probe slots and temperature strings, device
 * versions, a unit flag, battery level, alarm maps and four timer stop flags. Every accessor is a
 * plain getter or setter with no validation, copying or synchronization. There are two static
 * self-references: the constructor sets s_instance and onCreate sets mInstance. getContext and
 * getStrings use s_instance, while getInstance returns mInstance, so getInstance returns null
 * until onCreate has run.
 */
package com.dorvatro.bbq.activity;

import android.app.Application;
import android.content.Context;

import com.dorvatro.bbq.pojo.AlarmInfo;
import com.dorvatro.bbq.pojo.Meat;

import java.util.HashMap;
import java.util.Map;

public class AppSession extends Application {

	/**
	 * Assigned in onCreate, so it is null before the framework calls onCreate.
	 */
	private static AppSession mInstance = null;
	/**
	 * Assigned in the constructor, so it is set before mInstance. getStrings uses it as its
	 * Context.
	 */
	private static AppSession s_instance;

	// probe name and current probe
	private int currProbeNo = 0;
	private int currTemp = 0;
	private String Name;
	// meat F
	private int Well_Done_F;
	private int Medium_F;
	private int MediumRare_F;
	private int Rare_F;
	// meat C
	private int Well_Done_C;
	private int Medium_C;
	private int MediumRare_C;
	private int Rare_C;

	private int temp;
	private Meat probe0;
	private Meat probe1;
	private Meat probe2;
	private Meat probe3;

	/**
	 * Temperatures are kept as the strings passed to the setters and are never parsed here.
	 */
	private String probeTemp1;
	private String probeTemp2;
	private String probeTemp3;
	private String probeTemp4;

	private String firmwareVersion;
	private String bluetoothVersion;
	private boolean isF;
	private int battery;
	/**
	 * Both alarm maps start as null until a setter runs, unlike meatMap, so callers of these
	 * getters must handle null.
	 */
	private Map<String, AlarmInfo> alarmUpMap;
	private Map<String, AlarmInfo> alarmDownMap;
	/**
	 * The getter hands out this map object itself, so changes made through it are seen by every
	 * holder; setMeatMap replaces the reference.
	 */
	private Map<String, Meat> meatMap = new HashMap<String, Meat>();

	/**
	 * All four flags start false.
	 */
	private boolean isTime1Stop;
	private boolean isTime2Stop;
	private boolean isTime3Stop;
	private boolean isTime4Stop;

	public AppSession() {
		s_instance = this;
	}

	public boolean isTime1Stop() {
		return isTime1Stop;
	}

	public void setTime1Stop(boolean isTime1Stop) {
		this.isTime1Stop = isTime1Stop;
	}

	public boolean isTime2Stop() {
		return isTime2Stop;
	}

	public void setTime2Stop(boolean isTime2Stop) {
		this.isTime2Stop = isTime2Stop;
	}

	public boolean isTime3Stop() {
		return isTime3Stop;
	}

	public void setTime3Stop(boolean isTime3Stop) {
		this.isTime3Stop = isTime3Stop;
	}

	public boolean isTime4Stop() {
		return isTime4Stop;
	}

	public void setTime4Stop(boolean isTime4Stop) {
		this.isTime4Stop = isTime4Stop;
	}

	public Map<String, Meat> getMeatMap() {
		return meatMap;
	}

	public void setMeatMap(Map<String, Meat> meatMap) {
		this.meatMap = meatMap;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getBluetoothVersion() {
		return bluetoothVersion;
	}

	public void setBluetoothVersion(String bluetoothVersion) {
		this.bluetoothVersion = bluetoothVersion;
	}

	public boolean isF() {
		return isF;
	}

	public void setF(boolean isF) {
		this.isF = isF;
	}

	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public Map<String, AlarmInfo> getAlarmUpMap() {
		return alarmUpMap;
	}

	public void setAlarmUpMap(Map<String, AlarmInfo> alarmUpMap) {
		this.alarmUpMap = alarmUpMap;
	}

	public Map<String, AlarmInfo> getAlarmDownMap() {
		return alarmDownMap;
	}

	public void setAlarmDownMap(Map<String, AlarmInfo> alarmDownMap) {
		this.alarmDownMap = alarmDownMap;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;

	}

	public String getProbeTemp1() {
		return probeTemp1;
	}

	public void setProbeTemp1(String probeTemp1) {
		this.probeTemp1 = probeTemp1;
	}

	public String getProbeTemp2() {
		return probeTemp2;
	}

	public void setProbeTemp2(String probeTemp2) {
		this.probeTemp2 = probeTemp2;
	}

	public String getProbeTemp3() {
		return probeTemp3;
	}

	public void setProbeTemp3(String probeTemp3) {
		this.probeTemp3 = probeTemp3;
	}

	public String getProbeTemp4() {
		return probeTemp4;
	}

	public void setProbeTemp4(String probeTemp4) {
		this.probeTemp4 = probeTemp4;
	}

	/**
	 * Returns mInstance, which is null until onCreate has run.
	 */
	public static AppSession getInstance() {
		return mInstance;
	}

	public int getCurrProbeNo() {
		return currProbeNo;
	}

	public void setCurrProbeNo(int currProbeNo) {
		this.currProbeNo = currProbeNo;
	}

	public Meat getProbe0() {
		return probe0;
	}

	public void setProbe0(Meat probe0) {
		this.probe0 = probe0;
	}

	public Meat getProbe1() {
		return probe1;
	}

	public void setProbe1(Meat probe1) {
		this.probe1 = probe1;
	}

	public Meat getProbe2() {
		return probe2;
	}

	public void setProbe2(Meat probe2) {
		this.probe2 = probe2;
	}

	public Meat getProbe3() {
		return probe3;
	}

	public void setProbe3(Meat probe3) {
		this.probe3 = probe3;
	}

	public int getCurrTemp() {
		return currTemp;
	}

	public void setCurrTemp(int currTemp) {
		this.currTemp = currTemp;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getWell_Done_F() {
		return Well_Done_F;
	}

	public void setWell_Done_F(int well_Done_F) {
		Well_Done_F = well_Done_F;
	}

	public int getMedium_F() {
		return Medium_F;
	}

	public void setMedium_F(int medium_F) {
		Medium_F = medium_F;
	}

	public int getMediumRare_F() {
		return MediumRare_F;
	}

	public void setMediumRare_F(int mediumRare_F) {
		MediumRare_F = mediumRare_F;
	}

	public int getRare_F() {
		return Rare_F;
	}

	public void setRare_F(int rare_F) {
		Rare_F = rare_F;
	}

	public int getWell_Done_C() {
		return Well_Done_C;
	}

	public void setWell_Done_C(int well_Done_C) {
		Well_Done_C = well_Done_C;
	}

	public int getMedium_C() {
		return Medium_C;
	}

	public void setMedium_C(int medium_C) {
		Medium_C = medium_C;
	}

	public int getMediumRare_C() {
		return MediumRare_C;
	}

	public void setMediumRare_C(int mediumRare_C) {
		MediumRare_C = mediumRare_C;
	}

	public int getRare_C() {
		return Rare_C;
	}

	public void setRare_C(int rare_C) {
		Rare_C = rare_C;
	}

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public static Context getContext() {
		return s_instance;
	}

	/**
	 * Resolves a string resource through the constructor-set instance, so it needs the Application
	 * object to exist; getContext() returns null otherwise.
	 */
	public static String getStrings(int id) {
		return getContext().getString(id);
	}

}
