/*
 * Best-coupon result for an order, declaring nothing beyond its base result type.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import com.bradavo.cqtordermeal.model.respose.ResponseResultBase;

/**
 * 订单最优优惠券数据
 */
public class CouponOrderBestResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;

}
