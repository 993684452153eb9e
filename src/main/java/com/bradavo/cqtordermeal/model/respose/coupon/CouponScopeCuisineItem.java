/*
 * One cuisine a coupon covers, paired with the merchant that offers it, for the scope list.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import java.io.Serializable;

/**
 * 优惠券适用菜系
 */
public class CouponScopeCuisineItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cuisineName;

	private String merchant;

	public String getCuisineName() {
		return cuisineName;
	}

	public String getMerchant() {
		return merchant;
	}

}
