/*
 * Parameter type carrying a list of OrderIdItem entries; the list is stored and returned as given,
 * and is null until set.
 */
package com.bradavo.cqtordermeal.model.request;

import java.util.List;

public class WXPayParams extends RequestParamsBase {
	private List<OrderIdItem> orderList;

	public List<OrderIdItem> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<OrderIdItem> orderList) {
		this.orderList = orderList;
	}
	
}
