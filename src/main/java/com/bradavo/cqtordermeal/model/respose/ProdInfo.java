/*
 * Holds one product line of an order, as listed in OrderDetailResult's prodList. Every field is a
 * String stored as given, including quantity and prices.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

public class ProdInfo implements Serializable
{
	/**
	 * This value is also declared in ProdStd and ReasonInfo; serialization compares it only within
	 * one class, so the match has no effect across them.
	 */
	private static final long	serialVersionUID	= -763009809000755818L;
	
	private String		prodId;				// 商品编码
	public String getprodId()
	{
		return prodId;
	}
	public void setprodId(String _prodId)
	{
		prodId = _prodId;
	}
	
	private String		prodName;				// 商品名称
	public String getprodName()
	{
		return prodName;
	}
	public void setprodName(String _prodName)
	{
		prodName = _prodName;
	}
	
	/**
	 * A quantity kept as a string; nothing here parses it or checks that it is positive.
	 */
	private String		prodNum;				// 商品数量
	public String getprodNum()
	{
		return prodNum;
	}
	public void setprodNum(String _prodNum)
	{
		prodNum = _prodNum;
	}
	
	private String		prodGage;				// 商品规格
	public String getprodGage()
	{
		return prodGage;
	}
	public void setprodGage(String _prodGage)
	{
		prodGage = _prodGage;
	}
	
	/**
	 * Price and discount below are strings; no total for the line is computed here.
	 */
	private String		prodMny;				// 商品价格
	public String getprodMny()
	{
		return prodMny;
	}
	public void setprodMny(String _prodMny)
	{
		prodMny = _prodMny;
	}
	
	private String		prodPreferMny;				// 商品优惠金额
	public String getprodPreferMny()
	{
		return prodPreferMny;
	}
	public void setprodPreferMny(String _prodPreferMny)
	{
		prodPreferMny = _prodPreferMny;
	}
}
