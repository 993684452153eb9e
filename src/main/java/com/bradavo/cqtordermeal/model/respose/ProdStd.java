/*
 * Describes one specification of a product, held in ProdDtl's prodStd list. Ids and names are
 * strings, prices are floats, and stock, limits, sales and make time are ints. Values are stored
 * without checks, and no price is derived from another.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

public class ProdStd implements Serializable
{
	private static final long	serialVersionUID	= -763009809000755818L;
	
	private String		stdId;				// 规格编码
	public String getStdId()
	{
		return stdId;
	}
	public void setStdId(String stdId)
	{
		this.stdId = stdId;
	}
	private String		stdName;			// 规格名称
	public String getStdName()
	{
		return stdName;
	}
	public void setStdName(String stdName)
	{
		this.stdName = stdName;
	}
	/**
	 * Float prices share ProdDtl's rounding limits; for example, 0.1f is not exact.
	 */
	private float		stdOrgMny;			// 商品规格原价
	public float getStdOrgMny()
	{
		return stdOrgMny;
	}
	public void setStdOrgMny(float stdOrgMny)
	{
		this.stdOrgMny = stdOrgMny;
	}
	private float		stdCurMny;				// 商品规格现价
	public float getStdCurMny()
	{
		return stdCurMny;
	}
	public void setStdCurMny(float stdCurMny)
	{
		this.stdCurMny = stdCurMny;
	}
	/**
	 * No initialiser, so it reads 0 until set, as actStoreNum and actLimitNum below do explicitly.
	 */
	private int		stdStoreNum;		// 商品库存数量
	public int getStdStoreNum()
	{
		return stdStoreNum;
	}
	public void setStdStoreNum(int stdStoreNum)
	{
		this.stdStoreNum = stdStoreNum;
	}
	private float		acMny;				// 会员价格
	public float getAcMny()
	{
		return acMny;
	}
	public void setAcMny(float acMny)
	{
		this.acMny = acMny;
	}
	private int		actStoreNum = 0;		// 活动库存数量
	public int getActStoreNum()
	{
		return actStoreNum;
	}
	public void setActStoreNum(int actStoreNum)
	{
		this.actStoreNum = actStoreNum;
	}
	private int		actLimitNum = 0;			// 活动限购数
	public int getActLimitNum()
	{
		return actLimitNum;
	}
	public void setActLimitNum(int actLimitNum)
	{
		this.actLimitNum = actLimitNum;
	}
	private float		actMny;			// 折后价
	public float getActMny()
	{
		return actMny;
	}
	public void setActMny(float actMny)
	{
		this.actMny = actMny;
	}
	
	
	private float		prefMny;				// 优惠金额
	public float getPrefMny()
	{
		return prefMny;
	}
	public void setPrefMny(float prefMny)
	{
		this.prefMny = prefMny;
	}
	
	private int		     chatTotalNum;        //月销量
	public int getChatTotalNum()
	{
		return chatTotalNum;
	}
	public void setChatTotalNum(int chatTotalNum)
	{
		this.chatTotalNum = chatTotalNum;
	}
	
	/**
	 * An int here, unlike ProdDtl's prodMakeTime string; no unit or conversion is applied in this
	 * class.
	 */
	private int		     stdMakeTime;        //制作时间
	public int getStdMakeTime()
	{
		return stdMakeTime;
	}
	public void setStdMakeTime(int stdMakeTime)
	{
		this.stdMakeTime = stdMakeTime;
	}
}
