/*
 * Serializable per-merchant group: merchant id and name, money amounts as floats, a product count,
 * three integer support flags, and the list of ChatMerProdStd items under that merchant, all
 * through plain accessors.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;
import java.util.List;

public class ChatMer implements Serializable{

	private static final long serialVersionUID = -238177076391559556L;
	private String merId;
	private String merName;
	/**
	 * Money amounts are floats, which store most decimal fractions such as 0.1 only approximately.
	 */
	private float totalMny;
	private float deliMny;
	private float packMny;
	private float perDeliMny;
	private float perPackMny;
	private int prodTotalNum;
	private float startDeliMny;
	/**
	 * Support flags are plain ints that default to 0; this class gives no meaning to particular
	 * values.
	 */
	private int invoiceSupt;
	private int offLineSupt;
	private int onLineSupt;
	/**
	 * Package-private and not initialized, so it is null until setProdStd is called, unlike the
	 * list in ChatListResult, which starts empty.
	 */
	List<ChatMerProdStd> prodStd;
	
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
	public float getTotalMny() {
	
		return totalMny;
	}
	public void setTotalMny(float totalMny) {
	
		this.totalMny = totalMny;
	}
	public float getDeliMny() {
	
		return deliMny;
	}
	public void setDeliMny(float deliMny) {
	
		this.deliMny = deliMny;
	}
	public float getPackMny() {
	
		return packMny;
	}
	public void setPackMny(float packMny) {
	
		this.packMny = packMny;
	}
	public float getPerDeliMny() {
	
		return perDeliMny;
	}
	public void setPerDeliMny(float perDeliMny) {
	
		this.perDeliMny = perDeliMny;
	}
	public float getPerPackMny() {
	
		return perPackMny;
	}
	public void setPerPackMny(float perPackMny) {
	
		this.perPackMny = perPackMny;
	}
	public int getProdTotalNum() {
	
		return prodTotalNum;
	}
	public void setProdTotalNum(int prodTotalNum) {
	
		this.prodTotalNum = prodTotalNum;
	}
	public float getStartDeliMny() {
	
		return startDeliMny;
	}
	public void setStartDeliMny(float startDeliMny) {
	
		this.startDeliMny = startDeliMny;
	}
	public int getInvoiceSupt() {
	
		return invoiceSupt;
	}
	public void setInvoiceSupt(int invoiceSupt) {
	
		this.invoiceSupt = invoiceSupt;
	}
	public int getOffLineSupt() {
	
		return offLineSupt;
	}
	public void setOffLineSupt(int offLineSupt) {
	
		this.offLineSupt = offLineSupt;
	}
	public int getOnLineSupt() {
	
		return onLineSupt;
	}
	public void setOnLineSupt(int onLineSupt) {
	
		this.onLineSupt = onLineSupt;
	}
	public List<ChatMerProdStd> getProdStd() {
	
		return prodStd;
	}
	/**
	 * Stores the given list reference itself, so later changes the caller makes to that list show
	 * up here.
	 */
	public void setProdStd(List<ChatMerProdStd> prodStd) {
	
		this.prodStd = prodStd;
	}
	

}
