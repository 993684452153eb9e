/*
 * Parameter type carrying one redeemCode string, stored by setRedeemCode without trimming or
 * validation.
 */
package com.bradavo.cqtordermeal.model.request.coupon;

import com.bradavo.cqtordermeal.model.request.RequestParamsBase;

public class CouponRedeemParams extends RequestParamsBase {
	private String redeemCode;

	public String getRedeemCode() {
		return redeemCode;
	}

	public void setRedeemCode(String redeemCode) {
		this.redeemCode = redeemCode;
	}
}
