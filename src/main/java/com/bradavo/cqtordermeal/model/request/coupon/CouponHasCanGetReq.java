/*
 * Request envelope with a base-typed RequestParamsBase payload, so callers must cast what
 * getParams returns to reach subtype fields.
 */
package com.bradavo.cqtordermeal.model.request.coupon;

import com.bradavo.cqtordermeal.model.request.RequestBase;
import com.bradavo.cqtordermeal.model.request.RequestParamsBase;

public class CouponHasCanGetReq   extends RequestBase{
	RequestParamsBase params;

	public RequestParamsBase getParams() {
		return params;
	}

	public void setParams(RequestParamsBase params) {
		this.params = params;
	}
}
