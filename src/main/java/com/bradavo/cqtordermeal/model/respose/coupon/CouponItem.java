/*
 * A user's coupon as decoded from the server, with getters only. couponType decides how param is
 * read, status marks whether the coupon can be used, payMny is the amount due after applying it,
 * and the scope fields decide where it applies. It implements Serializable so the whole object can
 * be put into an Intent extra.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import java.io.Serializable;

/**
 * 优惠券，经 Intent 传给 CouponDetailsActivity
 */
public class CouponItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 批次
	 */
	private String batchNum;

	/**
	 * 券码
	 */
	private String code;

	private String name;

	/**
	 * 类型：1 减免现金券（param 为 "满,减"），2 折扣券（param 为小数），3 其他
	 */
	private String couponType;

	/**
	 * For type 1 a value such as "100,20" reads as threshold 100, then amount off 20; for type 2 a
	 * value such as 0.85 is the discount rate.
	 */
	private String param;

	/**
	 * 使用条件说明
	 */
	private String paramDesc;

	private String couponDesc;

	/**
	 * The validity window is kept as raw strings; no date parsing happens in this class.
	 */
	private String dateBegin;

	private String dateEnd;

	/**
	 * 1 可用
	 */
	private String status;

	/**
	 * 使用后应付金额
	 */
	private String payMny;

	/**
	 * 可用的支付方式
	 */
	private String payType;

	/**
	 * 适用范围：商家、菜品、菜系，非空的一项有效
	 */
	private String merchantId;

	private String dishesId;

	private String cuisineTypeId;

	/**
	 * 为 root 时表示该范围全部适用
	 */
	private String checkedId;

	public String getBatchNum() {
		return batchNum;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getCouponType() {
		return couponType;
	}

	public String getParam() {
		return param;
	}

	public String getParamDesc() {
		return paramDesc;
	}

	public String getCouponDesc() {
		return couponDesc;
	}

	public String getDateBegin() {
		return dateBegin;
	}

	public String getDateEnd() {
		return dateEnd;
	}

	public String getStatus() {
		return status;
	}

	public String getPayMny() {
		return payMny;
	}

	public String getPayType() {
		return payType;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getDishesId() {
		return dishesId;
	}

	public String getCuisineTypeId() {
		return cuisineTypeId;
	}

	public String getCheckedId() {
		return checkedId;
	}

}
