/*
 * Serializable holder for one merchant promotion: an id, a name and an icon, each kept as a plain
 * String with simple getters and setters.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

/**
 * 商家优惠活动
 * 
 * 
 */
public class MerPft implements Serializable {

	private static final long serialVersionUID = -6807419180718146485L;
	/**
	 * Per the field note, 1 marks a coupon, 2 a spend-threshold discount and 3 a gift; the value
	 * is a String and nothing here checks it.
	 */
	private String pftId;// 优惠活动ID-1：优惠券；2：满减；3：赠送；
	private String pftName;// 优惠活动名称
	private String pftIcon;// 优惠活动图标
	public String getPftId() {
		return pftId;
	}
	public void setPftId(String pftId) {
		this.pftId = pftId;
	}
	public String getPftName() {
		return pftName;
	}
	public void setPftName(String pftName) {
		this.pftName = pftName;
	}
	public String getPftIcon() {
		return pftIcon;
	}
	public void setPftIcon(String pftIcon) {
		this.pftIcon = pftIcon;
	}
	 
	
}
