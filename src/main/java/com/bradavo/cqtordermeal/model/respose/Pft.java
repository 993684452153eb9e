/*
 * Describes one platform entry with an id, name and icon as strings, an activity type as an int
 * and a coupon flag. Every value is stored as set, without checks.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

public class Pft implements Serializable
{
	private static final long	serialVersionUID	= -5953244317487430921L;
	
	private String		pftId;			// 平台类型
	public String getPftId()
	{
		return pftId;
	}
	public void setPftId(String pftId)
	{
		this.pftId = pftId;
	}
	
	private String		pftName;		// 平台名称
	public String getPftName()
	{
		return pftName;
	}
	public void setPftName(String pftName)
	{
		this.pftName = pftName;
	}
	
	private String		pftIcon;		// 图标url
	public String getPftIcon()
	{
		return pftIcon;
	}
	public void setPftIcon(String pftIcon)
	{
		this.pftIcon = pftIcon;
	}
	
	/**
	 * Starts at 0, the same as the int default, so an entry without an activity type reports 0.
	 */
	private int 		actType = 0;	// 平台活动类型
	public int getActType()
	{
		return actType;
	}
	public void setActType(int actType)
	{
		this.actType = actType;
	}
	
	/**
	 * False until set; the getter is named isHasCoupon, following the boolean "is" prefix.
	 */
	private boolean     hasCoupon;
	
	public boolean isHasCoupon()
	{
		return hasCoupon;
	}
	
	public void setHasCoupon(boolean hasCoupon)
	{
		this.hasCoupon = hasCoupon;
	}
}
