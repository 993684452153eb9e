/*
 * Request envelope holding params as plain RequestParamsBase; any subtype may be set, and
 * getParams returns it under the base type.
 */
package com.bradavo.cqtordermeal.model.request.coupon;

import com.bradavo.cqtordermeal.model.request.RequestBase;
import com.bradavo.cqtordermeal.model.request.RequestParamsBase;

public class CouponGetReq  extends RequestBase{
	RequestParamsBase params;

	public RequestParamsBase getParams() {
		return params;
	}

	public void setParams(RequestParamsBase params) {
		this.params = params;
	}
}
