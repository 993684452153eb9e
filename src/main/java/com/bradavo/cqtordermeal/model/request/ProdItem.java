/*
 * Serializable line item holding two string ids, stdId and merId, and an int count, prodNum.
 */
package com.bradavo.cqtordermeal.model.request;

import java.io.Serializable;

public class ProdItem implements Serializable {
	
	private static final long serialVersionUID = -5652499477176828999L;
	private String stdId;
	private String merId;
	/**
	 * Starts at 0 and is stored unchecked, so negative values pass through.
	 */
	private int prodNum;
	public String getStdId() {
		return stdId;
	}
	public void setStdId(String stdId) {
		this.stdId = stdId;
	}
	public String getMerId() {
		return merId;
	}
	public void setMerId(String merId) {
		this.merId = merId;
	}
	public int getProdNum() {
		return prodNum;
	}
	public void setProdNum(int prodNum) {
		this.prodNum = prodNum;
	}
	
	

}
