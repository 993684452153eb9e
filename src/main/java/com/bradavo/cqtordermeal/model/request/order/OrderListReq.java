/*
 * Order-list request: the shared request base carrying a single OrderListParams object, set
 * through setParams.
 */
package com.bradavo.cqtordermeal.model.request.order;

import com.bradavo.cqtordermeal.model.request.RequestBase;

public class OrderListReq extends RequestBase {
	
	OrderListParams params;

	public OrderListParams getParams() {
	
		return params;
	}

	public void setParams(OrderListParams params) {
	
		this.params = params;
	}
	

}
