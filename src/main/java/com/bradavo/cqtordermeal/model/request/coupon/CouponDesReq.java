/*
 * Request envelope whose params is typed as the base RequestParamsBase, so any parameter subtype
 * fits; the field is package-private.
 */
package com.bradavo.cqtordermeal.model.request.coupon;

import com.bradavo.cqtordermeal.model.request.RequestBase;
import com.bradavo.cqtordermeal.model.request.RequestParamsBase;

public class CouponDesReq extends RequestBase{

	RequestParamsBase params;

	public RequestParamsBase getParams() {
		return params;
	}

	public void setParams(RequestParamsBase params) {
		this.params = params;
	}
}
