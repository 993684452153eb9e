/*
 * Asks which merchants, dishes or cuisines a coupon batch applies to, by adding the batch number
 * to the base params.
 */
package com.bradavo.cqtordermeal.model.request.coupon;

import com.bradavo.cqtordermeal.model.request.RequestParamsBase;

/**
 * 优惠券适用范围请求参数
 */
public class CouponScopeParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	/**
	 * 优惠券批次
	 */
	private String batchNum;

	public void setBatchNum(String batchNum) {
		this.batchNum = batchNum;
	}

}
