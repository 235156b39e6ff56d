/*
 * A serializable record of one order: three identifiers, a status, sender and receiver contact and
 * address details, cargo and service choices, a remark, the creator, the account, a cancel remark
 * and a creation time. Every accessor only reads or stores its field with no checks, so strings
 * start null and createTime starts at 0 until set. NewOrderModel extends this class and adds no
 * fields, so any field added here also appears there. No serialVersionUID is declared, so Java
 * derives one from the class's members; adding or renaming a field changes it, and forms
 * serialized earlier no longer read back.
 */
package com.zalrenex.publicFile.enity;

import java.io.Serializable;

public class Order implements Serializable {

	/**
	 * orderId, orderNo and waybillNo are three separate strings; this class never derives one from
	 * another, so each must be set on its own.
	 */
	private String orderId;

	private String orderNo;

	private String waybillNo;

	/**
	 * orderStatus is a free string rather than an enum, so any value is accepted; state records
	 * keep a status of their own under orderStutas.
	 */
	private String orderStatus;

	private String senderName;

	/**
	 * The sender has both a phone and a mobile field, kept apart; setting one leaves the other
	 * null.
	 */
	private String senderPhone;

	private String senderMobile;

	/**
	 * The sender's province, city and county use the same three levels as the region lists
	 * XmlPullUtil builds, with the street part stored separately in senderAddress.
	 */
	private String senderProvince;

	private String senderCity;

	private String senderCounty;

	private String senderAddress;

	/**
	 * The receiver fields mirror the sender fields one for one, including the separate phone and
	 * mobile.
	 */
	private String receiverName;

	private String receiverPhone;

	private String receiverMobile;

	private String receiverProvince;

	private String receiverCity;

	private String receiverCounty;

	private String receiverAddress;

	private String cargoName;

	/**
	 * weightType, transportType and payType are free strings; which values are valid is not
	 * checked here.
	 */
	private String weightType;

	private String transportType;

	private String payType;

	private String remark;

	/**
	 * createId, like orderId and createTime, appears under the same name in state.
	 */
	private String createId;

	private String account;

	private String orderCancelRemark;

	/**
	 * createTime is a long that reads 0 until set; this class does not fix its unit.
	 */
	private long createTime;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getWaybillNo() {
		return waybillNo;
	}

	public void setWaybillNo(String waybillNo) {
		this.waybillNo = waybillNo;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderPhone() {
		return senderPhone;
	}

	public void setSenderPhone(String senderPhone) {
		this.senderPhone = senderPhone;
	}

	public String getSenderMobile() {
		return senderMobile;
	}

	public void setSenderMobile(String senderMobile) {
		this.senderMobile = senderMobile;
	}

	public String getSenderProvince() {
		return senderProvince;
	}

	public void setSenderProvince(String senderProvince) {
		this.senderProvince = senderProvince;
	}

	public String getSenderCity() {
		return senderCity;
	}

	public void setSenderCity(String senderCity) {
		this.senderCity = senderCity;
	}

	public String getSenderCounty() {
		return senderCounty;
	}

	public void setSenderCounty(String senderCounty) {
		this.senderCounty = senderCounty;
	}

	public String getSenderAddress() {
		return senderAddress;
	}

	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverPhone() {
		return receiverPhone;
	}

	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public String getReceiverProvince() {
		return receiverProvince;
	}

	public void setReceiverProvince(String receiverProvince) {
		this.receiverProvince = receiverProvince;
	}

	public String getReceiverCity() {
		return receiverCity;
	}

	public void setReceiverCity(String receiverCity) {
		this.receiverCity = receiverCity;
	}

	public String getReceiverCounty() {
		return receiverCounty;
	}

	public void setReceiverCounty(String receiverCounty) {
		this.receiverCounty = receiverCounty;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public String getCargoName() {
		return cargoName;
	}

	public void setCargoName(String cargoName) {
		this.cargoName = cargoName;
	}

	public String getWeightType() {
		return weightType;
	}

	public void setWeightType(String weightType) {
		this.weightType = weightType;
	}

	public String getTransportType() {
		return transportType;
	}

	public void setTransportType(String transportType) {
		this.transportType = transportType;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreateId() {
		return createId;
	}

	public void setCreateId(String createId) {
		this.createId = createId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getOrderCancelRemark() {
		return orderCancelRemark;
	}

	public void setOrderCancelRemark(String orderCancelRemark) {
		this.orderCancelRemark = orderCancelRemark;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
