/*
 * Response for the order-list request: on top of what ResponseBase carries, it holds one
 * OrderListResult payload, which is exposed through the getter and setter.
 */
package com.bradavo.cqtordermeal.model.respose.order;

import com.bradavo.cqtordermeal.model.respose.OrderListResult;
import com.bradavo.cqtordermeal.model.respose.ResponseBase;

/**
 * @ClassName: OrderListRes 
 * @Description: 获取订单列表返回参数
 *
 */
public class OrderListRes extends ResponseBase{
	private static final long serialVersionUID = 1L;
	/**
	 * Package-private with no initializer, so it stays null until setResult is called or the
	 * object is populated with a result.
	 */
	OrderListResult result;
	public OrderListResult getResult() {
		return result;
	}
	public void setResult(OrderListResult result) {
		this.result = result;
	}

}
