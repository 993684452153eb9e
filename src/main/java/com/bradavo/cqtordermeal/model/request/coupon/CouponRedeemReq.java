/*
 * Request envelope that adds a private CouponRedeemParams payload, reachable only through
 * getParams and setParams.
 */
package com.bradavo.cqtordermeal.model.request.coupon;

import com.bradavo.cqtordermeal.model.request.RequestBase;

public class CouponRedeemReq  extends RequestBase{
	private CouponRedeemParams params;

	public CouponRedeemParams getParams() {
		return params;
	}

	public void setParams(CouponRedeemParams params) {
		this.params = params;
	}
}
