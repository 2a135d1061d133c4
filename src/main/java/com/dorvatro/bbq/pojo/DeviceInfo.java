/*
 * A mutable holder of a device's name, address, rssi and bond state, with plain getters and
 * setters. Nothing is checked; the strings start as null and the ints as 0.
 */
package com.dorvatro.bbq.pojo;

public class DeviceInfo {
	private String name;
	private String address;
	private int rssi;
	private int bondState;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public int getBondState() {
		return bondState;
	}

	public void setBondState(int bondState) {
		this.bondState = bondState;
	}
}
