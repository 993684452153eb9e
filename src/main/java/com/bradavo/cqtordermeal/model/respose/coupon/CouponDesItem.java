/*
 * One title-and-body pair of coupon explanation text, read-only once decoded.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import java.io.Serializable;

/**
 * 优惠券说明条目
 */
public class CouponDesItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

}
