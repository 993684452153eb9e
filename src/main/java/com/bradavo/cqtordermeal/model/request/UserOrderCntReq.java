/*
 * Request envelope that pairs RequestBase with a UserOrderCntParams payload held in a
 * package-private field.
 */
package com.bradavo.cqtordermeal.model.request;

public class UserOrderCntReq extends RequestBase {
	
	private static final long serialVersionUID = 2194469769486178076L;
	UserOrderCntParams params;

	public UserOrderCntParams getParams() {
		return params;
	}

	public void setParams(UserOrderCntParams params) {
		this.params = params;
	}
}
