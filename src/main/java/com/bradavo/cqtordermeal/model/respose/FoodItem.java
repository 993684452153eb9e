package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

/**
 * 商品规格信息
 * 
 * 
 */
public class FoodItem implements Serializable {

	/**
	 * One size or variant of a dish, tied to its dish through prodId. Changing this constant makes
	 * instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 5710578826055448108L;

	private String prodId;// 对应的菜品ID
	
	private String stdId; // <!--规格id-->
	private String stdName; // <!--规格名称-->
	private String stdNum;// <!--规格编号-->
	private String prodNum;// <!--规格编号-->
	/**
	 * Prices and stock counts are kept as text exactly as received. Parse them before comparing or
	 * adding, and expect null for any field never set.
	 */
	private String stdCurMny; // <!--现价-->
	private String stdOrgMny; // <!--原价-->
	private String stdStoreNum; // <!--规格库存-->
	/**
	 * The three act fields hold the promotional cap, price and stock, kept apart from the regular
	 * price and stock above.
	 */
	private String actLimitNum; // <!--活动限购数-->
	private String actMny; // <!--活动价-->
	private String actStoreNum; // <!--活动库存-->

	/**
	 * @return the actLimitNum
	 */
	public String getActLimitNum() {
		return actLimitNum;
	}

	/**
	 * @param actLimitNum the actLimitNum to set
	 */
	public void setActLimitNum(String actLimitNum) {
		this.actLimitNum = actLimitNum;
	}

	/**
	 * @return the actMny
	 */
	public String getActMny() {
		return actMny;
	}

	/**
	 * @param actMny the actMny to set
	 */
	public void setActMny(String actMny) {
		this.actMny = actMny;
	}

	/**
	 * @return the actStoreNum
	 */
	public String getActStoreNum() {
		return actStoreNum;
	}

	/**
	 * @param actStoreNum the actStoreNum to set
	 */
	public void setActStoreNum(String actStoreNum) {
		this.actStoreNum = actStoreNum;
	}

	/**
	 * @return the stdId
	 */
	public String getStdId() {
		return stdId;
	}

	/**
	 * @param stdId the stdId to set
	 */
	public void setStdId(String stdId) {
		this.stdId = stdId;
	}

	/**
	 * @return the stdName
	 */
	public String getStdName() {
		return stdName;
	}

	/**
	 * @param stdName the stdName to set
	 */
	public void setStdName(String stdName) {
		this.stdName = stdName;
	}

	/**
	 * @return the stdNum
	 */
	public String getStdNum() {
		return stdNum;
	}

	/**
	 * @param stdNum the stdNum to set
	 */
	public void setStdNum(String stdNum) {
		this.stdNum = stdNum;
	}

	/**
	 * @return the stdOrgMny
	 */
	public String getStdOrgMny() {
		return stdOrgMny;
	}

	/**
	 * @param stdOrgMny the stdOrgMny to set
	 */
	public void setStdOrgMny(String stdOrgMny) {
		this.stdOrgMny = stdOrgMny;
	}

	/**
	 * @return the stdStoreNum
	 */
	public String getStdStoreNum() {
		return stdStoreNum;
	}

	/**
	 * @param stdStoreNum the stdStoreNum to set
	 */
	public void setStdStoreNum(String stdStoreNum) {
		this.stdStoreNum = stdStoreNum;
	}
	/**
	 * <!--规格编号-->
	 * @return
	 */
	public String getProdNum() {
		return prodNum;
	}
	/**
	 * <!--规格编号-->
	 */
	public void setProdNum(String prodNum) {
		this.prodNum = prodNum;
	}
	/**
	 * prodId
	 * @return
	 */
	public String getProdId() {
		return prodId;
	}

	/**
	 * prodId
	 * @param prodId
	 */
	public void setProdId(String prodId) {
		this.prodId = prodId;
	}
	/**
	 * 现价
	 * @return
	 */
	public String getStdCurMny() {
		return stdCurMny;
	}
	/**
	 * 现价
	 * @param stdCurMny
	 */
	public void setStdCurMny(String stdCurMny) {
		this.stdCurMny = stdCurMny;
	}

	
}
