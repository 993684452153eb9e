/*
 * Request envelope pairing RequestBase with a CouponScopeParams payload held in a package-private
 * field.
 */
package com.bradavo.cqtordermeal.model.request.coupon;

import com.bradavo.cqtordermeal.model.request.RequestBase;

public class CouponScopeReq extends RequestBase {
	CouponScopeParams params;

	public CouponScopeParams getParams() {
		return params;
	}

	public void setParams(CouponScopeParams params) {
		this.params = params;
	}
}
