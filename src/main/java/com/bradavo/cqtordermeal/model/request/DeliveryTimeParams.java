/*
 * Sends a merchant id with the products chosen from that merchant. The products reuse the FoodItem
 * type from the response models rather than a request type. Both values are stored as given, and
 * the list is the caller's own object.
 */
package com.bradavo.cqtordermeal.model.request;

import com.bradavo.cqtordermeal.model.respose.FoodItem;

import java.util.List;

/**
 * 配送时间
 *
 */
public class DeliveryTimeParams extends RequestParamsBase {

	private static final long serialVersionUID = 5074830273322048180L;
	private String merId;
	private List<FoodItem> prodList;
	
	public String getMerId() {
		return merId;
	}
	public void setMerId(String merId) {
		this.merId = merId;
	}
	public List<FoodItem> getProdList() {
		return prodList;
	}
	public void setProdList(List<FoodItem> prodList) {
		this.prodList = prodList;
	}
	
	
}
