/*
 * Describes one food order for a single merchant: where and to whom to deliver, when, the
 * integral, a description, invoice settings and the list of OrderFood lines. Every value is a
 * String or a list kept exactly as set, with no parsing or checks. The list is the caller's own
 * object, so changes the caller makes after setProdList also show up here. The deliZcdAddr
 * accessors come last in the class, apart from the other address accessors.
 */
package com.bradavo.cqtordermeal.model.request;

import java.util.List;

/**
 * 点餐传数据给服务器 具体详情请求
 *
 */
public class OrderFoodParams extends RequestParamsBase {


	private static final long serialVersionUID = -7486844433442020434L;
	
	private String merId;
	private String merName;
	private String deliAddr;
	private String deliZcdAddr;
	private String contactUser;
	private String contactTel;
	private String deliTime;
	/**
	 * Kept as text; this class does no arithmetic on it, so its format is up to the caller.
	 */
	private String integral;
	private String orderDesc;
	/**
	 * A String rather than a boolean; nothing here links it to invoiceCo or requires either.
	 */
	private String needInvoice;
	private String invoiceCo;
	/**
	 * Stored by reference, not copied.
	 */
	private List<OrderFood> prodList;
    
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
	public String getDeliAddr() {
		return deliAddr;
	}
	public void setDeliAddr(String deliAddr) {
		this.deliAddr = deliAddr;
	}
	public String getContactUser() {
		return contactUser;
	}
	public void setContactUser(String contactUser) {
		this.contactUser = contactUser;
	}
	public String getContactTel() {
		return contactTel;
	}
	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}
	public String getDeliTime() {
		return deliTime;
	}
	public void setDeliTime(String deliTime) {
		this.deliTime = deliTime;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getOrderDesc() {
		return orderDesc;
	}
	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}
	public String getNeedInvoice() {
		return needInvoice;
	}
	public void setNeedInvoice(String needInvoice) {
		this.needInvoice = needInvoice;
	}
	public String getInvoiceCo() {
		return invoiceCo;
	}
	public void setInvoiceCo(String invoiceCo) {
		this.invoiceCo = invoiceCo;
	}
	public String getDeliZcdAddr() {
		return deliZcdAddr;
	}
	public void setDeliZcdAddr(String deliZcdAddr) {
		this.deliZcdAddr = deliZcdAddr;
	}
	public List<OrderFood> getProdList() {
		return prodList;
	}
	public void setProdList(List<OrderFood> prodList) {
		this.prodList = prodList;
	}
}
