package com.bradavo.cqtordermeal.model.respose.coupon;

/**
 * 订单可用优惠券条目
 */
public class CouponOrderListItem {

}
