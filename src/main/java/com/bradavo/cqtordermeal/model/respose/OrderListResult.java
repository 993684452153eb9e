/*
 * One page of orders; list stays null unless the response fills it.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.util.List;

/**
 * 订单列表数据
 */
public class OrderListResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;

	private List<OrderItem> list;

	public List<OrderItem> getList() {
		return list;
	}

}
