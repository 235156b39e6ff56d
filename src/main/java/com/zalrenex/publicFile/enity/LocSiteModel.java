/*
 * A serializable record of one site: id, waiter id, name, address, phone, type and isattention
 * strings, plus coordinates, a distance and an int pp. Every setter stores its value as given with
 * no checks, so strings start null and numbers start at 0 until set.
 */
package com.zalrenex.publicFile.enity;

import java.io.Serializable;

public class LocSiteModel implements Serializable {

	private String siteId;

	private String waiterId;

	private String name;

	private String address;

	private String phone;

	private String type;

	/**
	 * isattention is a String, not a boolean, and nothing here limits which values it may hold.
	 */
	private String isattention;

	/**
	 * Latitude and longitude are plain doubles, so a site whose coordinates were never set reads
	 * 0.0, 0.0 rather than null and cannot be told apart from that real point.
	 */
	private double latitude;

	private double longitude;

	/**
	 * distance is only stored; nothing in this class computes it from the coordinates.
	 */
	private double distance;

	private int pp;

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getWaiterId() {
		return waiterId;
	}

	public void setWaiterId(String waiterId) {
		this.waiterId = waiterId;
	}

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsattention() {
		return isattention;
	}

	public void setIsattention(String isattention) {
		this.isattention = isattention;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getPp() {
		return pp;
	}

	public void setPp(int pp) {
		this.pp = pp;
	}
}
