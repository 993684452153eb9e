/*
 * Lists the orders to settle offline together with an offlineType code. Both are stored as given:
 * the list is the caller's own object, not a copy, and offlineType's accepted values are not
 * checked here.
 */
package com.bradavo.cqtordermeal.model.request;

import java.util.List;

public class DeliveryOnCashParam extends RequestParamsBase{
	
	private List<OrderIdItem> orderList;
	private String offlineType;	

	public List<OrderIdItem> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<OrderIdItem> orderList) {
		this.orderList = orderList;
	}

	public String getOfflineType() {
		return offlineType;
	}

	public void setOfflineType(String offlineType) {
		this.offlineType = offlineType;
	}

}
