/*
 * Plain holder of merId, prodNum and stdId, all Strings. Unlike the params classes in this
 * package, it extends nothing and declares no serialVersionUID.
 */
package com.bradavo.cqtordermeal.model.request;

public class DiningManage {
	private String merId;
	private String prodNum;
	private String stdId;
	public String getMerId() {
		return merId;
	}
	public void setMerId(String merId) {
		this.merId = merId;
	}
	public String getProdNum() {
		return prodNum;
	}
	public void setProdNum(String prodNum) {
		this.prodNum = prodNum;
	}
	public String getStdId() {
		return stdId;
	}
	public void setStdId(String stdId) {
		this.stdId = stdId;
	}
	
	
}
