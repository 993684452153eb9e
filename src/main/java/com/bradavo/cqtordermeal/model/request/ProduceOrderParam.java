/*
 * Carries everything the place-order call needs: the merchant, the ordering user, the dishes with
 * nonzero quantity, points, recipient, delivery address, coordinates and time, invoice, note,
 * coupon and payment choice. Every field is a String or a list filled by its setter, and no getter
 * is declared, so the object is only built and then serialized into a request. Yes/no choices such
 * as needInvoice and useCoupon are "1"/"0" strings rather than booleans, so callers must pass
 * those exact texts.
 */
package com.bradavo.cqtordermeal.model.request;

import com.bradavo.cqtordermeal.model.respose.FoodItem;

import java.util.List;

/**
 * 下单请求参数
 */
public class ProduceOrderParam extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	/**
	 * The merchant that receives the order, sent both as an ID and as a display name.
	 */
	private String merId;

	private String merName;

	/**
	 * 下单用户
	 */
	private String orderUserName;

	/**
	 * Phone of the ordering user, kept apart from contactTel, which belongs to the recipient named
	 * in contactUser.
	 */
	private String orderUserTel;

	/**
	 * 数量不为0的菜品
	 */
	private List<FoodItem> prodList;

	/**
	 * 使用积分
	 */
	private String integral;

	/**
	 * 收货人
	 */
	private String contactUser;

	/**
	 * 联系电话，多个用逗号分隔
	 */
	private String contactTel;

	/**
	 * Readable delivery address; its coordinates travel separately in deliZcdAddr.
	 */
	private String deliAddr;

	/**
	 * 配送地址坐标
	 */
	private String deliZcdAddr;

	/**
	 * 配送时间
	 */
	private String deliTime;

	private String realDeliTime;

	/**
	 * 是否需要发票（1/0）
	 */
	private String needInvoice;

	/**
	 * 发票抬头
	 */
	private String invoiceCo;

	/**
	 * 备注
	 */
	private String orderDesc;

	/**
	 * 是否使用优惠券（1/0）
	 */
	private String useCoupon;

	/**
	 * 优惠券批次
	 */
	private String batchId;

	/**
	 * 优惠券编码
	 */
	private String code;

	/**
	 * 支付方式
	 */
	private String payType;

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public void setOrderUserName(String orderUserName) {
		this.orderUserName = orderUserName;
	}

	public void setOrderUserTel(String orderUserTel) {
		this.orderUserTel = orderUserTel;
	}

	/**
	 * Stores the caller's list reference as is, so changes made to that list before sending show
	 * up in the request.
	 */
	public void setProdList(List<FoodItem> prodList) {
		this.prodList = prodList;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public void setContactUser(String contactUser) {
		this.contactUser = contactUser;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public void setDeliAddr(String deliAddr) {
		this.deliAddr = deliAddr;
	}

	public void setDeliZcdAddr(String deliZcdAddr) {
		this.deliZcdAddr = deliZcdAddr;
	}

	public void setDeliTime(String deliTime) {
		this.deliTime = deliTime;
	}

	public void setRealDeliTime(String realDeliTime) {
		this.realDeliTime = realDeliTime;
	}

	public void setNeedInvoice(String needInvoice) {
		this.needInvoice = needInvoice;
	}

	public void setInvoiceCo(String invoiceCo) {
		this.invoiceCo = invoiceCo;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	public void setUseCoupon(String useCoupon) {
		this.useCoupon = useCoupon;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	/**
	 * Together with batchId, identifies the one coupon applied to this order.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

}
