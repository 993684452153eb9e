/*
 * One dish a coupon covers, with its merchant and spec name, so entries for the same dish in
 * different specs can be told apart.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import java.io.Serializable;

/**
 * 优惠券适用菜品
 */
public class CouponScopeDishesItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dishesName;

	private String merchant;

	/**
	 * 规格
	 */
	private String stdName;

	public String getDishesName() {
		return dishesName;
	}

	public String getMerchant() {
		return merchant;
	}

	public String getStdName() {
		return stdName;
	}

}
