/*
 * Carries the same id, name and icon strings as Pft, but without the activity type or coupon flag.
 * It serves as the element type of PftTypeListResult's list.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

public class PftType implements Serializable
{
	private static final long	serialVersionUID	= 7411447431107090451L;
	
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
}
