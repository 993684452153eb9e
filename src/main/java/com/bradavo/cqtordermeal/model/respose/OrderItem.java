/*
 * Holds one order's summary plus a selection flag, as plain mutable values with no validation.
 * Three fields have two accessor pairs that read and write the same field: refundUserMny,
 * orderStatus and bussStatus each have a camel-case and a lowercase form. isCheck has both
 * setIsCheck and setCheck, so either naming style reaches the same state.
 */
package com.bradavo.cqtordermeal.model.respose;

public class OrderItem
{

	private String	orderId;	// 订单号
	public String getOrderId()
	{
		return orderId;
	}

	public void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}

	private String	merName;	// 商户名字
	public String getMerName()
	{
		return merName;
	}

	public void setMerName(String merName)
	{
		this.merName = merName;
	}
	
	private String	merId;	// 商户编号
	public String getMerId()
	{
		return merId;
	}

	public void setMerId(String merId)
	{
		this.merId = merId;
	}
	
	private String	orderDate; // 订单日期
	public String getOrderDate()
	{
		return orderDate;
	}

	public void setOrderDate(String orderDate)
	{
		this.orderDate = orderDate;
	}
	
	private String	payType; // 支付方式
	public String getPayType()
	{
		return payType;
	}

	public void setPayType(String payType)
	{
		this.payType = payType;
	}
	
	private String	payDate; // 支付日期
	public String getPayDate()
	{
		return payDate;
	}

	public void setPayDate(String payDate)
	{
		this.payDate = payDate;
	}

	/**
	 * Starts false; both setIsCheck and setCheck write this one field, and isCheck reads it.
	 */
	private boolean	isCheck = false;
	
	public boolean isCheck()
	{
		return isCheck;
	}

	public void setIsCheck(boolean isCheck)
	{
		this.isCheck = isCheck;
	}

	private String bussStatus;
	public String getBussStatus()
	{
		return bussStatus;
	}

	public void setBussStatus(String bussStatus)
	{
		this.bussStatus = bussStatus;
	}

	private String orderStatus;
	public String getOrderStatus()
	{
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus)
	{
		this.orderStatus = orderStatus;
	}
	
	// 支付金额
	private String payMny;
	public String getPayMny()
	{
		return payMny;
	}

	public void setPayMny(String payMny)
	{
		this.payMny = payMny;
	}

	private String refundUserMny;
	public String getRefundUserMny()
	{
		return refundUserMny;
	}

	public void setRefundUserMny(String refundUserMny)
	{
		this.refundUserMny = refundUserMny;
	}
	
	private String merFlowId;
	public String getMerFlowId()
	{
		return merFlowId;
	}

	public void setMerFlowId(String merFlowId)
	{
		this.merFlowId = merFlowId;
	}

	/**
	 * An int with no setter default, so an item whose type was never set reports 0.
	 */
	private int orderType;
	
	public int getOrderType()
	{
		return orderType;
	}

	public void setOrderType(int orderType)
	{
		this.orderType = orderType;
	}
	
	/**
	 * Same field as getRefundUserMny/setRefundUserMny; a write through either pair is seen by
	 * both.
	 */
	public String getrefundUserMny()
	{
		return refundUserMny;
	}

	public void setrefundUserMny(String _refundUserMny)
	{
		refundUserMny = _refundUserMny;
	}

	/**
	 * Duplicates getOrderStatus/setOrderStatus on the same field.
	 */
	public String getorderStatus()
	{
		return orderStatus;
	}

	public void setorderStatus(String _orderStatus)
	{
		orderStatus = _orderStatus;
	}
	
	
	/**
	 * Duplicates getBussStatus/setBussStatus on the same field.
	 */
	public String getbussStatus()
	{
		return bussStatus;
	}

	public void setbussStatus(String _bussStatus)
	{
		bussStatus = _bussStatus;
	}

	/**
	 * Same effect as setIsCheck.
	 */
	public void setCheck(boolean _isCheck)
	{
		isCheck = _isCheck;
	}
}
