/*
 * Lists the orders to pay as OrderIdItem entries; the setter keeps the caller's list itself, not a
 * copy.
 */
package com.bradavo.cqtordermeal.model.request;

import java.util.List;

public class AliPayParams extends RequestParamsBase{
	
	private List<OrderIdItem> orderList;

	public List<OrderIdItem> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<OrderIdItem> orderList) {
		this.orderList = orderList;
	}

	

}
