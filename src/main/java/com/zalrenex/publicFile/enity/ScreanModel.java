/*
 * Serializable holder that pairs an Order with a list of status entries of the inner type
 * orderStutas. Each entry is a bean of order id, status, creator id and status detail with getters
 * and setters. The list reference is stored and returned as given, with no copy, and is null until
 * set.
 */
package com.zalrenex.publicFile.enity;

import java.io.Serializable;
import java.util.List;

public class ScreanModel implements Serializable{

	private Order order;

	private List<orderStutas> orderStutasList;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public List<orderStutas> getOrderStutasList() {
		return orderStutasList;
	}

	/**
	 * Non-static and package-private: each instance holds a reference to an enclosing ScreanModel,
	 * so serializing an entry also serializes that outer object. Code outside this package cannot
	 * name this type, even though it appears in the public list accessors.
	 */
	class orderStutas implements Serializable{
		private String orderId;

		private String orderStutas;

		private String createId;

		private String statusDetail;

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

	}
	public void setOrderStutasList(List<orderStutas> orderStutasList) {
		this.orderStutasList = orderStutasList;
	}
}
