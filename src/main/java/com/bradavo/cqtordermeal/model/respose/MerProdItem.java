/*
 * Serializable record for one product in a merchant's list: identity and image, monthly sales and
 * stock counts, three float prices, status flags, a make time and a list of ProdStd entries. Every
 * field is read and written only through plain accessors that do no validation.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MerProdItem implements Serializable {

	private static final long serialVersionUID = -7674798578997889074L;
	private String prodId;
	private String prodName;
	private String prodImg;
	private int monSaleNum;
	private int storeNum;
	/**
	 * Prices are float, so values such as 0.1 are not held exactly; round them before showing or
	 * summing.
	 */
	private float orgMny;
	private float curMny;
	private float prefMny;
	/**
	 * Status and flag values are Strings, so compare them with equals rather than ==.
	 */
	private String merRcmStatus;
	private String newStatus;
	private String collectFlag;


	private int prodMakeTime;

	
	/**
	 * Initialised to an empty list so getProdStd on a fresh object is never null; setProdStd can
	 * still replace it with null.
	 */
	private List<ProdStd> prodStd = new ArrayList<ProdStd>();

	/**
	 * 商品收藏
	 * @return
	 */
	public String getCollectFlag() {
		return collectFlag;
	}

	/**
	 * 商品收藏
	 * @param collectFlag
	 */
	public void setCollectFlag(String collectFlag) {
		this.collectFlag = collectFlag;
	}

	public String getProdId() {
		return prodId;
	}

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public String getProdImg() {
		return prodImg;
	}

	public void setProdImg(String prodImg) {
		this.prodImg = prodImg;
	}

	public int getMonSaleNum() {
		return monSaleNum;
	}

	public void setMonSaleNum(int monSaleNum) {
		this.monSaleNum = monSaleNum;
	}

	public int getStoreNum() {
		return storeNum;
	}

	public void setStoreNum(int storeNum) {
		this.storeNum = storeNum;
	}

	public float getOrgMny() {
		return orgMny;
	}

	public void setOrgMny(float orgMny) {
		this.orgMny = orgMny;
	}

	public float getCurMny() {
		return curMny;
	}

	public void setCurMny(float curMny) {
		this.curMny = curMny;
	}

	public float getPrefMny() {
		return prefMny;
	}

	public void setPrefMny(float prefMny) {
		this.prefMny = prefMny;
	}

	public String getMerRcmStatus() {
		return merRcmStatus;
	}

	public void setMerRcmStatus(String merRcmStatus) {
		this.merRcmStatus = merRcmStatus;
	}

	public String getNewStatus() {
		return newStatus;
	}

	public void setNewStatus(String newStatus) {
		this.newStatus = newStatus;
	}

	public List<ProdStd> getProdStd() {
		return prodStd;
	}

	public void setProdStd(List<ProdStd> prodStd) {
		// Keeps the caller's list reference without copying, so later changes to that list show
		// through getProdStd.
		this.prodStd = prodStd;
	}

	/**
	 * 制作时间
	 * @return
	 */
	public int getProdMakeTime() {
		return prodMakeTime;
	}

	/**
	 * 制作时间
	 * @param prodMakeTime
	 */
	public void setProdMakeTime(int prodMakeTime) {
		this.prodMakeTime = prodMakeTime;
	}

}
