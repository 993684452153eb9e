/*
 * Request envelope whose payload is typed as RequestParamsBase itself, so any parameter subtype
 * can be attached without a dedicated class.
 */
package com.bradavo.cqtordermeal.model.request.coupon;

import com.bradavo.cqtordermeal.model.request.RequestBase;
import com.bradavo.cqtordermeal.model.request.RequestParamsBase;

public class CouponUserListReq  extends RequestBase{
	RequestParamsBase params;

	public RequestParamsBase getParams() {
		return params;
	}

	public void setParams(RequestParamsBase params) {
		this.params = params;
	}
}
