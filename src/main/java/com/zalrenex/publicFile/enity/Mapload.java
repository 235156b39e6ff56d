/*
 * Serializable data holder for one located record: its coordinates and distance, contact and login
 * fields, online and status text, and several identifiers. Each private field has a plain getter
 * and setter with no validation or conversion, so a getter returns exactly what the matching
 * setter stored. Because the class is Serializable, a whole instance can be passed between
 * components.
 */
package com.zalrenex.publicFile.enity;

import java.io.Serializable;

public class Mapload implements Serializable{

	private int pp;

	/**
	 * A numeric field that was never set reads as 0 or 0.0, and nothing marks it as missing.
	 */
	private double distance;

	private String workcode;

	private String rdStatus;

	private String phone;

	private String passnomd5;

	/**
	 * Online and status values are free text; no set of allowed values is enforced here.
	 */
	private String onlineState;

	/**
	 * Longitude and latitude are separate doubles. An unset record reads 0.0/0.0, which is itself
	 * a real coordinate, so callers cannot tell it apart from a genuine position.
	 */
	private double longitude;

	private String loginpass;

	private double latitude;

	private String lastLoginDate;

	private String idwaiterId;

	private String belongto;

	private String code;

	private String name;

	public int getPp() {
		return pp;
	}

	public void setPp(int pp) {
		this.pp = pp;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getBelongto() {
		return belongto;
	}

	public void setBelongto(String belongto) {
		this.belongto = belongto;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIdwaiterId() {
		return idwaiterId;
	}

	public void setIdwaiterId(String idwaiterId) {
		this.idwaiterId = idwaiterId;
	}

	public String getLastLoginDate() {
		return lastLoginDate;
	}

	public void setLastLoginDate(String lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getLoginpass() {
		return loginpass;
	}

	public void setLoginpass(String loginpass) {
		this.loginpass = loginpass;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getOnlineState() {
		return onlineState;
	}

	public void setOnlineState(String onlineState) {
		this.onlineState = onlineState;
	}

	public String getPassnomd5() {
		return passnomd5;
	}

	public void setPassnomd5(String passnomd5) {
		this.passnomd5 = passnomd5;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRdStatus() {
		return rdStatus;
	}

	public void setRdStatus(String rdStatus) {
		this.rdStatus = rdStatus;
	}

	public String getWorkcode() {
		return workcode;
	}

	public void setWorkcode(String workcode) {
		this.workcode = workcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
