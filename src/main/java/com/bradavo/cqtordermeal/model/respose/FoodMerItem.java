package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;
import java.util.List;

/**
 * 首页美食列表商家信息
 * 
 * 
 */
public class FoodMerItem implements Serializable {

	/**
	 * One merchant's group in a cart: fees, payment options and the chosen variants in prodStd.
	 * Changing this constant makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 3440380920695445108L;
	private String merId;
	private String merName;

	/**
	 * Every amount and flag in this class is a string as received, not a number or boolean. A null
	 * means the field was never set.
	 */
	private String packMny;// 打包费
	private String deliMny;// 配送费
	private String startDeliMny;// 起送金额
	private String deliPftInfo;// 配送费起送金额优惠活动 + “赠送ABCD”
	/**
	 * The per-portion fees are kept separately from the merchant-wide packMny and deliMny above.
	 */
	private String perPackMny;// 单份打包费
	private String perDeliMny;// 单份配送费
	private String invoiceSupt;// 是否开发票
	private String onLineSupt;// 是否在线支付
	private String offLineSupt;// 是否货到付款
	 
	/**
	 * prodTotalNum and totalMny are stored as given. Nothing here recomputes them from prodStd, so
	 * they can disagree with the list if only one side is changed.
	 */
	private String prodTotalNum;// 商品数量
	private String totalMny;// 总金额

	/**
	 * Null until setProdStd is called. The setter keeps the caller's list rather than a copy, so
	 * later changes to that list show through here.
	 */
	private List<FoodItem> prodStd;// 购物车内商品列表


	
	private String stationId;
	private String stationGcArea; //站点多个圈起来的区域
	
	
	/**
	 * @return the deliPftInfo
	 */
	public String getDeliPftInfo() {
		return deliPftInfo;
	}
	/**
	 * @param deliPftInfo the deliPftInfo to set
	 */
	public void setDeliPftInfo(String deliPftInfo) {
		this.deliPftInfo = deliPftInfo;
	}
	/**
	 * @return the startDeliMny
	 */
	public String getStartDeliMny() {
		return startDeliMny;
	}
	/**
	 * @param startDeliMny the startDeliMny to set
	 */
	public void setStartDeliMny(String startDeliMny) {
		this.startDeliMny = startDeliMny;
	}
	/**
	 * @return the stationGcArea
	 */
	public String getStationGcArea() {
		return stationGcArea;
	}
	/**
	 * @param stationGcArea the stationGcArea to set
	 */
	public void setStationGcArea(String stationGcArea) {
		this.stationGcArea = stationGcArea;
	}
	/**
	 * @return the stationId
	 */
	public String getStationId() {
		return stationId;
	}
	/**
	 * @param stationId the stationId to set
	 */
	public void setStationId(String stationId) {
		this.stationId = stationId;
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
	 * @return the offLineSupt
	 */
	public String getOffLineSupt() {
		return offLineSupt;
	}
	/**
	 * @param offLineSupt the offLineSupt to set
	 */
	public void setOffLineSupt(String offLineSupt) {
		this.offLineSupt = offLineSupt;
	}
	/**
	 * @return the onLineSupt
	 */
	public String getOnLineSupt() {
		return onLineSupt;
	}
	/**
	 * @param onLineSupt the onLineSupt to set
	 */
	public void setOnLineSupt(String onLineSupt) {
		this.onLineSupt = onLineSupt;
	}
	/**
	 * @return the prodTotalNum
	 */
	public String getProdTotalNum() {
		return prodTotalNum;
	}
	/**
	 * @param prodTotalNum the prodTotalNum to set
	 */
	public void setProdTotalNum(String prodTotalNum) {
		this.prodTotalNum = prodTotalNum;
	}
	/**
	 * @return the totalMny
	 */
	public String getTotalMny() {
		return totalMny;
	}
	/**
	 * @param totalMny the totalMny to set
	 */
	public void setTotalMny(String totalMny) {
		this.totalMny = totalMny;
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
	 * @return the merId
	 */
	public String getMerId() {
		return merId;
	}

	/**
	 * @param merId the merId to set
	 */
	public void setMerId(String merId) {
		this.merId = merId;
	}

	/**
	 * @return the merName
	 */
	public String getMerName() {
		return merName;
	}

	/**
	 * @param merName the merName to set
	 */
	public void setMerName(String merName) {
		this.merName = merName;
	}

	/**
	 * @return the packMny
	 */
	public String getPackMny() {
		return packMny;
	}

	/**
	 * @param packMny the packMny to set
	 */
	public void setPackMny(String packMny) {
		this.packMny = packMny;
	}

	/**
	 * @return the perDeliMny
	 */
	public String getPerDeliMny() {
		return perDeliMny;
	}

	/**
	 * @param perDeliMny the perDeliMny to set
	 */
	public void setPerDeliMny(String perDeliMny) {
		this.perDeliMny = perDeliMny;
	}

	/**
	 * @return the perPackMny
	 */
	public String getPerPackMny() {
		return perPackMny;
	}

	/**
	 * @param perPackMny the perPackMny to set
	 */
	public void setPerPackMny(String perPackMny) {
		this.perPackMny = perPackMny;
	}

	/**
	 * @return the prodStd
	 */
	public List<FoodItem> getProdStd() {
		return prodStd;
	}

	/**
	 * @param prodStd the prodStd to set
	 */
	public void setProdStd(List<FoodItem> prodStd) {
		this.prodStd = prodStd;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		// Static accessor for the serialization constant; it does not depend on any instance.
		return serialVersionUID;
	}

	
}
