/*
 * Carries one product's detail: identity and text as strings, prices as floats, stock as an int
 * and its specifications as a list of ProdStd. Values are stored as set. No price is computed from
 * another, and there is no check that actMny or curMny is at most orgMny. ProdDtlRes and
 * ProdDtlResult each hold one ProdDtl as their result.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProdDtl implements Serializable
{
	private static final long	serialVersionUID	= -2685566752078254810L;
	
	private String		prodId;				// 商品编码
	public String getProdId()
	{
		return prodId;
	}
	public void setProdId(String prodId)
	{
		this.prodId = prodId;
	}
	private String		prodName;			// 商品名称
	public String getProdName()
	{
		return prodName;
	}
	public void setProdName(String prodName)
	{
		this.prodName = prodName;
	}
	private String		prodImg;				// 商品图片
	public String getProdImg()
	{
		return prodImg;
	}
	public void setProdImg(String prodImg)
	{
		this.prodImg = prodImg;
	}
	/**
	 * Prices are floats, which cannot hold most decimal amounts exactly; 0.1f is stored as about
	 * 0.100000001, so round before showing or comparing values.
	 */
	private float		orgMny;			// 原价
	public float getOrgMny()
	{
		return orgMny;
	}
	public void setOrgMny(float orgMny)
	{
		this.orgMny = orgMny;
	}
	private float		curMny;				// 现价
	public float getCurMny()
	{
		return curMny;
	}
	public void setCurMny(float curMny)
	{
		this.curMny = curMny;
	}
	private String		prodDesc;			// 商品简介
	public String getProdDesc()
	{
		return prodDesc;
	}
	public void setProdDesc(String prodDesc)
	{
		this.prodDesc = prodDesc;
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
	
	
	
	/**
	 * A single string; any list of images inside it is not split or parsed in this class.
	 */
	private String		prodHeadImgs;		// 头图多图
	public String getProdHeadImgs()
	{
		return prodHeadImgs;
	}
	public void setProdHeadImgs(String prodHeadImgs)
	{
		this.prodHeadImgs = prodHeadImgs;
	}
	/**
	 * Starts at 0, so a product whose stock was never set reports 0.
	 */
	private int		storeNum = 0;		// 商品库存
	public int getStoreNum()
	{
		return storeNum;
	}
	public void setStoreNum(int storeNum)
	{
		this.storeNum = storeNum;
	}
	/**
	 * Starts as an empty list, not null; setProdStd stores the given reference as is, so it may
	 * become null.
	 */
	private List<ProdStd>		prodStd = new ArrayList<ProdStd>();				// 商品规格
	public List<ProdStd> getProdStd()
	{
		return prodStd;
	}
	public void setProdStd(List<ProdStd> prodStd)
	{
		this.prodStd = prodStd;
	}
	private String		prodDtlImgs;		// 商品详情图片
	public String getProdDtlImgs()
	{
		return prodDtlImgs;
	}
	public void setProdDtlImgs(String prodDtlImgs)
	{
		this.prodDtlImgs = prodDtlImgs;
	}
	private String		merOpenSts;		// 商户状态
	public String getMerOpenSts()
	{
		return merOpenSts;
	}
	public void setMerOpenSts(String merOpenSts)
	{
		this.merOpenSts = merOpenSts;
	}
	
	private String		merName;		// 商户名称
	public String getMerName()
	{
		return merName;
	}
	public void setMerName(String merName)
	{
		this.merName = merName;
	}
	
	/**
	 * Starts at 0.00f, the same as the float default, so a product with no platform discount
	 * reports zero.
	 */
	private float		prefMny = 0.00f;		// 平台优惠金额
	public float getPrefMny()
	{
		return prefMny;
	}
	public void setPrefMny(float prefMny)
	{
		this.prefMny = prefMny;
	}
	
	private String      collectFlag; //收藏标识
	public String getCollectFlag()
	{
		return collectFlag;
	}
	public void setCollectFlag(String collectFlag)
	{
		this.collectFlag = collectFlag;
	}
	
	/**
	 * A string here, while ProdStd keeps stdMakeTime as an int; nothing converts between the two.
	 */
	private String      prodMakeTime;
	public String getProdMakeTime()
	{
		return prodMakeTime;
	}
	public void setProdMakeTime(String prodMakeTime)
	{
		this.prodMakeTime = prodMakeTime;
	}
}
