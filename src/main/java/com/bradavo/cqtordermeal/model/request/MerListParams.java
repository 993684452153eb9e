/*
 * Query parameters for the merchant list: merchant type, location category, optional sort field
 * and direction, a pftId flag and a circleId. Each is a String passed through unchanged. order
 * starts as "desc", so a request that never sets it sorts descending; every other field starts
 * null.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 商家列表接口请求参数
 *
 */
public class MerListParams  extends RequestParamsBase {


	private static final long serialVersionUID = 1L;

	/**
	 * {@link MerTypeParams}
	 */
	private String merTypeId;
	
	/**
	 * 类型如下：
	 * all表示全部
	 * rcom表示推荐
	 * ydat表示预订
	 * bftb表示早餐
	 */
	private String locationId;
	
	/**
	 * 排序字段，如下（目前只用于查询推荐、早餐）:
	 * delPriceSt (配送起步价)
	 * dftSendMon (默认配送费)
	 * delPriceDisc (最小起送费)
	 * delMinute (预计中位送达时间)
	 */
	private String orderField;
	
	
	/**
	 * asc（升序）/desc（降序）
	 */
	private String order = "desc";
	
	/**
	 * A String, so callers pass "0" or "1" as text.
	 */
	private String pftId; //是否显示计费商户  （0/1）

	private String circleId;
	
	public String getMerTypeId() {
		return merTypeId;
	}

	public void setMerTypeId(String merTypeId) {
		this.merTypeId = merTypeId;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getOrderField() {
		return orderField;
	}

	public void setOrderField(String orderField) {
		this.orderField = orderField;
	}

	public String getOrder() {
		return order;
	}

	/**
	 * Replaces the "desc" default; passing null leaves the field null rather than restoring the
	 * default.
	 */
	public void setOrder(String order) {
		this.order = order;
	}

	public String getPftId() {
		return pftId;
	}

	public void setPftId(String pftId) {
		this.pftId = pftId;
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}



}
