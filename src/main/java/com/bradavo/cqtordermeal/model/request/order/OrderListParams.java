/*
 * Order-list request whose category travels in searchText, not in a field named after the type as
 * in OrderParams.
 */
package com.bradavo.cqtordermeal.model.request.order;

import com.bradavo.cqtordermeal.model.request.RequestParamsBase;

/**
 * 订单列表请求参数
 */
public class OrderListParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	/**
	 * 订单类型（列表分类）
	 */
	private String searchText;

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

}
