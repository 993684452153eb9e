/*
 * Parameter type with merId, merName, orderUserTel, a CouponProdItem list and a long integral; it
 * has the same fields and accessors as CouponOrderBestParams, with no shared parent beyond
 * RequestParamsBase.
 */
package com.bradavo.cqtordermeal.model.request.coupon;

import com.bradavo.cqtordermeal.model.request.RequestParamsBase;

import java.util.List;

public class CouponOrderListParams extends RequestParamsBase{
	private String merId;
	private String merName;
	private String orderUserTel;
	/**
	 * Package-private and null until setProdList assigns a list; the list is kept as given.
	 */
	List<CouponProdItem> prodList;
	/**
	 * Defaults to 0 when setIntegral is never called.
	 */
	private long integral = 0;// 使用积分
	
	public String getMerId() {
		return merId;
	}
	public void setMerId(String merId) {
		this.merId = merId;
	}
	public List<CouponProdItem> getProdList() {
		return prodList;
	}
	public void setProdList(List<CouponProdItem> prodList) {
		this.prodList = prodList;
	}
	public String getMerName() {
		return merName;
	}
	public void setMerName(String merName) {
		this.merName = merName;
	}
	public long getIntegral() {
		return integral;
	}
	public void setIntegral(long integral) {
		this.integral = integral;
	}
	public String getOrderUserTel() {
		return orderUserTel;
	}
	public void setOrderUserTel(String orderUserTel) {
		this.orderUserTel = orderUserTel;
	}
	
	
}
