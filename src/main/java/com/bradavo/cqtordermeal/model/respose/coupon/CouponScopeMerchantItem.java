/*
 * One merchant a coupon applies to, with its address, as an entry in the scope list.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import java.io.Serializable;

/**
 * 优惠券适用商家
 */
public class CouponScopeMerchantItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String merchant;

	private String address;

	public String getMerchant() {
		return merchant;
	}

	public String getAddress() {
		return address;
	}

}
