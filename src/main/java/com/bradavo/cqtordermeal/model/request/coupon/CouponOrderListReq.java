/*
 * Request envelope holding a CouponOrderListParams payload; params is package-private and starts
 * out null.
 */
package com.bradavo.cqtordermeal.model.request.coupon;

import com.bradavo.cqtordermeal.model.request.RequestBase;

public class CouponOrderListReq extends RequestBase{
	CouponOrderListParams params;

	public CouponOrderListParams getParams() {
		return params;
	}

	public void setParams(CouponOrderListParams params) {
		this.params = params;
	}
}
