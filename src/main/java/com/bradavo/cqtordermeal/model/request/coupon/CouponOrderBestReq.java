/*
 * Request envelope carrying a CouponOrderBestParams payload in a package-private field, null until
 * setParams is called.
 */
package com.bradavo.cqtordermeal.model.request.coupon;

import com.bradavo.cqtordermeal.model.request.RequestBase;

public class CouponOrderBestReq extends RequestBase{
	CouponOrderBestParams params;

	public CouponOrderBestParams getParams() {
		return params;
	}

	public void setParams(CouponOrderBestParams params) {
		this.params = params;
	}
}
