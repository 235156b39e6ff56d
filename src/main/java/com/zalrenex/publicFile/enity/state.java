/*
 * One status record for an order: orderId, a status in orderStutas, statusDetail text, createId
 * and a long createTime that reads 0 until set. Order carries orderId, createId and createTime
 * under the same names; every accessor here only reads or stores its field.
 */
package com.zalrenex.publicFile.enity;

import java.io.Serializable;

public class state implements Serializable {

	private String orderId;

	private String orderStutas;

	private String statusDetail;

	private String createId;

	private long createTime;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStutas() {
		return orderStutas;
	}

	public void setOrderStutas(String orderStutas) {
		this.orderStutas = orderStutas;
	}

	public String getStatusDetail() {
		return statusDetail;
	}

	public void setStatusDetail(String statusDetail) {
		this.statusDetail = statusDetail;
	}

	public String getCreateId() {
		return createId;
	}

	public void setCreateId(String createId) {
		this.createId = createId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
