/*
 * Serializable line item under a ChatMer: string ids for the spec, product and product type, plus
 * prices as floats and counts as ints, all through plain accessors.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

public class ChatMerProdStd implements Serializable{

	private static final long serialVersionUID = -4131428944201745754L;
	
	private String stdId;
	private String stdName;
	/**
	 * Two prices per spec, stdOrgMny and stdCurMny, are kept separately; the class never derives
	 * one from the other.
	 */
	private float stdOrgMny;
	private float stdCurMny;
	private int stdNum;
	private int stdStoreNum;
	/**
	 * actMny, actStoreNum and actLimitNum form a separate set of price and counts beside the std
	 * fields; each defaults to 0 when never set.
	 */
	private float actMny;
	private int actStoreNum;
	private int actLimitNum;
	/**
	 * String ids are stored as given; no format or presence check happens here.
	 */
	private String prodId;
	private String prodTypeId;
	
	
	public String getStdId() {
	
		return stdId;
	}
	public void setStdId(String stdId) {
	
		this.stdId = stdId;
	}
	public String getStdName() {
	
		return stdName;
	}
	public void setStdName(String stdName) {
	
		this.stdName = stdName;
	}
	public float getStdOrgMny() {
	
		return stdOrgMny;
	}
	public void setStdOrgMny(float stdOrgMny) {
	
		this.stdOrgMny = stdOrgMny;
	}
	public float getStdCurMny() {
	
		return stdCurMny;
	}
	public void setStdCurMny(float stdCurMny) {
	
		this.stdCurMny = stdCurMny;
	}
	public int getStdStoreNum() {
	
		return stdStoreNum;
	}
	public void setStdStoreNum(int stdStoreNum) {
	
		this.stdStoreNum = stdStoreNum;
	}
	public float getActMny() {
	
		return actMny;
	}
	public void setActMny(float actMny) {
	
		this.actMny = actMny;
	}
	public int getActStoreNum() {
	
		return actStoreNum;
	}
	public void setActStoreNum(int actStoreNum) {
	
		this.actStoreNum = actStoreNum;
	}
	public int getActLimitNum() {
	
		return actLimitNum;
	}
	public void setActLimitNum(int actLimitNum) {
	
		this.actLimitNum = actLimitNum;
	}
	public int getStdNum() {
	
		return stdNum;
	}
	public void setStdNum(int stdNum) {
	
		this.stdNum = stdNum;
	}
	public String getProdId() {
	
		return prodId;
	}
	public void setProdId(String prodId) {
	
		this.prodId = prodId;
	}
	public String getProdTypeId() {
	
		return prodTypeId;
	}
	public void setProdTypeId(String prodTypeId) {
	
		this.prodTypeId = prodTypeId;
	}

}
