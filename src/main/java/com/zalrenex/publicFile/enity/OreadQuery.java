/*
 * Serializable holder for one order lookup: sending and receiving site, two names, order time,
 * waybill number, order number and a no field. The fields are public and also have getters and
 * setters, and both ways read and write the same storage. toString() prints every field in quotes.
 */
package com.zalrenex.publicFile.enity;

import java.io.Serializable;

public class OreadQuery implements Serializable {
	public String sendsite;
	public String findsite;
	public String sname;
	public String fname;
	public String time;//下单时间
	public String waybillNo;
	public String orderNo;//订单号
	public String no;

	@Override
	public String toString() {
		// String concatenation turns unset fields into the text null, so a new instance prints as
		// OreadQuery{sendsite='null', findsite='null', ... , no='null'}.
		return "OreadQuery{" +
				"sendsite='" + sendsite + '\'' +
				", findsite='" + findsite + '\'' +
				", sname='" + sname + '\'' +
				", fname='" + fname + '\'' +
				", time='" + time + '\'' +
				", waybillNo='" + waybillNo + '\'' +
				", orderNo='" + orderNo + '\'' +
				", no='" + no + '\'' +
				'}';
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getSname() {
		return sname;
	}

	public String getFname() {
		return fname;
	}

	public void setSendsite(String sendsite) {
		this.sendsite = sendsite;
	}

	public void setFindsite(String findsite) {
		this.findsite = findsite;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setWaybillNo(String waybillNo) {
		this.waybillNo = waybillNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getSendsite() {
		return sendsite;
	}

	public String getFindsite() {
		return findsite;
	}

	public String getTime() {
		return time;
	}

	public String getWaybillNo() {
		return waybillNo;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getNo() {
		return no;
	}
}
