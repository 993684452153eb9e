/*
 * Holds the outcome of placing an order: order and merchant numbers, amounts, the latest pay time
 * and a success message. All of them are strings stored without checks. Unlike most result types
 * here, it implements Serializable directly instead of extending ResponseResultBase, so it has no
 * totalResults or updateTime.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

public class ProduceOrderResult implements Serializable
{
	private static final long	serialVersionUID	= 2785208578179374731L;
	
	private String deliMny;//配送费

	public String getDeliMny()
	{
		return deliMny;
	}

	public void setDeliMny(String deliMny)
	{
		this.deliMny = deliMny;
	}

	/**
	 * Kept as a string; this class does not parse it or compare it with the current time.
	 */
	private String lastPayDt;//最晚支付时间

	public String getLastPayDt()
	{
		return lastPayDt;
	}

	public void setLastPayDt(String lastPayDt)
	{
		this.lastPayDt = lastPayDt;
	}

	/**
	 * Named merFlow here but merFlowId in OrderDetailResult and OrderItem, so copying by matching
	 * field names will not carry it across.
	 */
	private String merFlow;//商户订单号

	public String getMerFlow()
	{
		return merFlow;
	}

	public void setMerFlow(String merFlow)
	{
		this.merFlow = merFlow;
	}

	private String orderId;//订单号

	public String getOrderId()
	{
		return orderId;
	}

	public void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}

	private String orgMny;//商品原价

	public String getOrgMny()
	{
		return orgMny;
	}

	public void setOrgMny(String orgMny)
	{
		this.orgMny = orgMny;
	}

	private String packMny;//包装费

	public String getPackMny()
	{
		return packMny;
	}

	public void setPackMny(String packMny)
	{
		this.packMny = packMny;
	}

	/**
	 * Amounts are strings with no arithmetic; payMny is not checked against orgMny, preferMny,
	 * deliMny or packMny.
	 */
	private String payMny;//支付金额

	public String getPayMny()
	{
		return payMny;
	}

	public void setPayMny(String payMny)
	{
		this.payMny = payMny;
	}

	private String preferInfo;//优惠信息

	public String getPreferInfo()
	{
		return preferInfo;
	}

	public void setPreferInfo(String preferInfo)
	{
		this.preferInfo = preferInfo;
	}

	private String preferMny;//优惠金额

	public String getPreferMny()
	{
		return preferMny;
	}

	public void setPreferMny(String preferMny)
	{
		this.preferMny = preferMny;
	}

	/**
	 * Free text returned as given, with no default, so it is null unless set.
	 */
	private String succMsg;

	public String getSuccMsg()
	{
		return succMsg;
	}

	public void setSuccMsg(String succMsg)
	{
		this.succMsg = succMsg;
	}
}
