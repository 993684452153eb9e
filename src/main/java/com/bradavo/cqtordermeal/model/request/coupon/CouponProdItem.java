/*
 * One cart line sent for coupon calculation: the dish, its spec and its quantity, all as strings,
 * so a quantity of two is sent as the text "2".
 */
package com.bradavo.cqtordermeal.model.request.coupon;

/**
 * 计算优惠时的菜品项
 */
public class CouponProdItem {

	private String prodId;

	/**
	 * 规格ID
	 */
	private String stdId;

	/**
	 * 数量
	 */
	private String prodNum;

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	public void setStdId(String stdId) {
		this.stdId = stdId;
	}

	public void setProdNum(String prodNum) {
		this.prodNum = prodNum;
	}

}
