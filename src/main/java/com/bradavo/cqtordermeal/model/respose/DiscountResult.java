/*
 * Discount payload: money amounts held as strings, a text description, and a list of CouponItem
 * entries, all through plain accessors. The class does no arithmetic, so any caller that sums or
 * compares amounts must parse these strings first.
 */
package com.bradavo.cqtordermeal.model.respose;

import com.bradavo.cqtordermeal.model.respose.coupon.CouponItem;

import java.util.List;

public class DiscountResult extends ResponseResultBase {
	private String deliMny;
	private String orgMny;
	private String packMny;
	private String payMny;
	private String preferInfo;
	private String preferMny;
	/**
	 * Package-private and uninitialized, so it is null until setCouponInfoList is called; the
	 * setter stores the given list itself.
	 */
	List<CouponItem> couponInfoList;
	/**
	 * Kept beside payMny as its own string; nothing in this class relates the two amounts.
	 */
	private String noUseCouponPayMny;
	
	public String getDeliMny() {
		return deliMny;
	}

	public void setDeliMny(String deliMny) {
		this.deliMny = deliMny;
	}

	public String getOrgMny() {
		return orgMny;
	}

	public void setOrgMny(String orgMny) {
		this.orgMny = orgMny;
	}

	public String getPackMny() {
		return packMny;
	}

	public void setPackMny(String packMny) {
		this.packMny = packMny;
	}

	public String getPayMny() {
		return payMny;
	}

	public void setPayMny(String payMny) {
		this.payMny = payMny;
	}

	public String getPreferInfo() {
		return preferInfo;
	}

	public void setPreferInfo(String preferInfo) {
		this.preferInfo = preferInfo;
	}

	public String getPreferMny() {
		return preferMny;
	}

	public void setPreferMny(String preferMny) {
		this.preferMny = preferMny;
	}

	public List<CouponItem> getCouponInfoList() {
		return couponInfoList;
	}

	public void setCouponInfoList(List<CouponItem> list) {
		this.couponInfoList = list;
	}

	public String getNoUseCouponPayMny() {
		return noUseCouponPayMny;
	}

	public void setNoUseCouponPayMny(String noUseCouponPayMny) {
		this.noUseCouponPayMny = noUseCouponPayMny;
	}

}
