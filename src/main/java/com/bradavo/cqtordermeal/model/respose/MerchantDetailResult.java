package com.bradavo.cqtordermeal.model.respose;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家详细信息
 *
 */
public class MerchantDetailResult extends ResponseResultBase {

	/**
	 * Full merchant detail. Changing this constant makes instances serialized before the change
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -3098325655713157538L;

	private String merId;
	private String merName;
	/**
	 * Rating and average spend are floats, while the fee and count fields below are strings. Parse
	 * those before doing arithmetic.
	 */
	private float merCmtLv;
	private float merAvgCsm;
	/**
	 * Starts as an empty list, so getMerPft is non-null unless the setter is given null. The
	 * setter keeps the caller's list.
	 */
	private List<MerPft> merPft = new ArrayList<MerPft>();
	private String merOpenSts;
	private String merLogoImg;
	private String merNotice;
	/**
	 * Each of these is one string; this class does not split it into separate images.
	 */
	private String merHeadImgs;
	private String merDescImgs;
	private String merBussHours;
	/**
	 * startDeliMny and deliMny are strings here but floats in MerItem and MerProdTypeListResult.
	 * Convert them when copying between those classes.
	 */
	private String startDeliMny;
	private String bussAddr;
	private String merDesc;
	private String deliArea;
	private String invoiceSupt;
	private String merCmtNum;
	private String deliMny;
	private String salesNum;

	/**
	 * An int, unlike the string fields around it. It is 0 when never set.
	 */
	private int coupon;


	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public float getMerCmtLv() {
		return merCmtLv;
	}

	public void setMerCmtLv(float merCmtLv) {
		this.merCmtLv = merCmtLv;
	}

	/**
	 * This pair reads and writes the same field as getMerAvgCsm and setMerAvgCsm, so each pair
	 * sees the other's changes.
	 */
	public float getMerAVGCsm() {
		return merAvgCsm;
	}

	public void setMerAVGCsm(float merAVGCsm) {
		this.merAvgCsm = merAVGCsm;
	}

	public List<MerPft> getMerPft() {
		return merPft;
	}

	public void setMerPft(List<MerPft> merPft) {
		this.merPft = merPft;
	}

	public String getMerOpenSts() {
		return merOpenSts;
	}

	public void setMerOpenSts(String merOpenSts) {
		this.merOpenSts = merOpenSts;
	}

	public String getMerLogoImg() {
		return merLogoImg;
	}

	public void setMerLogoImg(String merLogoImg) {
		this.merLogoImg = merLogoImg;
	}

	public String getMerNotice() {
		return merNotice;
	}

	public void setMerNotice(String merNotice) {
		this.merNotice = merNotice;
	}

	public String getMerHeadImgs() {
		return merHeadImgs;
	}

	public void setMerHeadImgs(String merHeadImgs) {
		this.merHeadImgs = merHeadImgs;
	}

	public String getMerDescImgs() {
		return merDescImgs;
	}

	public void setMerDescImgs(String merDescImgs) {
		this.merDescImgs = merDescImgs;
	}

	public String getMerBussHours() {
		return merBussHours;
	}

	public void setMerBussHours(String merBussHours) {
		this.merBussHours = merBussHours;
	}

	public String getStartDeliMny() {
		return startDeliMny;
	}

	public void setStartDeliMny(String startDeliMny) {
		this.startDeliMny = startDeliMny;
	}

	/**
	 * @return the bussAddr
	 */
	public String getBussAddr() {
		return bussAddr;
	}

	/**
	 * @param bussAddr the bussAddr to set
	 */
	public void setBussAddr(String bussAddr) {
		this.bussAddr = bussAddr;
	}

	/**
	 * @return the merDesc
	 */
	public String getMerDesc() {
		return merDesc;
	}

	/**
	 * @param merDesc the merDesc to set
	 */
	public void setMerDesc(String merDesc) {
		this.merDesc = merDesc;
	}


	/**
	 * @return the deliArea
	 */
	public String getDeliArea() {
		return deliArea;
	}


	/**
	 * @param deliArea the deliArea to set
	 */
	public void setDeliArea(String deliArea) {
		this.deliArea = deliArea;
	}


	/**
	 * @return the invoiceSupt
	 */
	public String getInvoiceSupt() {
		return invoiceSupt;
	}


	/**
	 * @param invoiceSupt the invoiceSupt to set
	 */
	public void setInvoiceSupt(String invoiceSupt) {
		this.invoiceSupt = invoiceSupt;
	}

	/**
	 * @return the merAvgCsm
	 */
	public float getMerAvgCsm() {
		// Returns the same field that getMerAVGCsm returns.
		return merAvgCsm;
	}

	/**
	 * @param merAvgCsm the merAvgCsm to set
	 */
	public void setMerAvgCsm(float merAvgCsm) {
		this.merAvgCsm = merAvgCsm;
	}

	/**
	 * @return the merCmtNum
	 */
	public String getMerCmtNum() {
		return merCmtNum;
	}

	/**
	 * @param merCmtNum the merCmtNum to set
	 */
	public void setMerCmtNum(String merCmtNum) {
		this.merCmtNum = merCmtNum;
	}



	/**
	 * @return the deliMny
	 */
	public String getDeliMny() {
		return deliMny;
	}


	/**
	 * @param deliMny the deliMny to set
	 */
	public void setDeliMny(String deliMny) {
		this.deliMny = deliMny;
	}


	/**
	 * @return the salesNum
	 */
	public String getSalesNum() {
		return salesNum;
	}


	/**
	 * @param salesNum the salesNum to set
	 */
	public void setSalesNum(String salesNum) {
		this.salesNum = salesNum;
	}


	/**
	 * @return the coupon
	 */
	public int getCoupon() {
		return coupon;
	}


	/**
	 * @param coupon the coupon to set
	 */
	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}
	
}
