/*
 * Request body that asks for an order's discounts, carrying the merchant, the dishes as
 * CouponProdItem entries and the chosen delivery times as TimeItem entries.
 */
package com.bradavo.cqtordermeal.model.request;

import com.bradavo.cqtordermeal.model.request.coupon.CouponProdItem;

import java.util.List;

/**
 * 订单优惠信息请求参数
 */
public class DiscountParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	private String merId;

	private List<CouponProdItem> prodList;

	/**
	 * 选择的配送时间
	 */
	private List<TimeItem> deliTimeList;

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public void setProdList(List<CouponProdItem> prodList) {
		this.prodList = prodList;
	}

	public void setDeliTimeList(List<TimeItem> deliTimeList) {
		this.deliTimeList = deliTimeList;
	}

}
