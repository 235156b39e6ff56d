/*
 * A Serializable bean for a consignee address: ids, the contact's name and phone, the province,
 * city, county and location, and several status fields, read and written through getters and
 * setters. toString prints every field, while toString1 prints only the name, the phone and the
 * four place fields. Two entries that differ only in their ids or status therefore give the same
 * toString1.
 */
package com.zalrenex.publicFile.enity;

import java.io.Serializable;

public class ConsigneeAddrModel implements Serializable {

	private String addressId;

	private String name;

	private String phone;

	private String province;

	private String city;

	private String county;

	private String location;

	private String flag;

	private String account;

	private String createId;

	private String modifyId;

	private String rdStatus;

	/**
	 * A primitive, so it defaults to false until setIsdel is called; its getter is named isdel.
	 */
	private boolean isdel;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCreateId() {
		return createId;
	}

	public void setCreateId(String createId) {
		this.createId = createId;
	}

	public String getModifyId() {
		return modifyId;
	}

	public void setModifyId(String modifyId) {
		this.modifyId = modifyId;
	}

	public String getRdStatus() {
		return rdStatus;
	}

	public void setRdStatus(String rdStatus) {
		this.rdStatus = rdStatus;
	}

	public boolean isdel() {
		return isdel;
	}

	public void setIsdel(boolean isdel) {
		this.isdel = isdel;
	}

	@Override
	public String toString() {
		// A null field prints as the word null, with no quotes.
		return "ConsigneeAddrModel{" +
				"addressId=" + addressId +
				", name=" + name +
				", phone=" + phone +
				", province=" + province +
				", city=" + city +
				", county=" + county +
				", location=" + location +
				", flag=" + flag +
				", account=" + account +
				", createId=" + createId +
				", modifyId=" + modifyId +
				", rdStatus=" + rdStatus +
				", isdel=" + isdel +
				'}';
	}

	/**
	 * The address content alone (name, phone and region), for telling two entries apart.
	 */
	public String toString1() {
		// Leaves out addressId, flag, account, createId, modifyId, rdStatus and isdel. For
		// example, two saved copies of one address with different addressId values give the same
		// string.
		return "ConsigneeAddrModel{" +
				"name=" + name +
				", phone=" + phone +
				", province=" + province +
				", city=" + city +
				", county=" + county +
				", location=" + location +
				'}';
	}
}
