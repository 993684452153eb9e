/*
 * Holds one selectable reason, an id and a name as strings, used as the element type of
 * ReasonListResult's list.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

public class ReasonInfo implements Serializable
{
	/**
	 * The same value appears in ProdInfo and ProdStd; it only matters within each class.
	 */
	private static final long	serialVersionUID	= -763009809000755818L;
	
	private String		reasonId;				// 原因编码
	public String getreasonId()
	{
		return reasonId;
	}
	public void setreasonId(String _reasonId)
	{
		reasonId = _reasonId;
	}
	
	private String		reasonName;				// 原因名称
	public String getreasonName()
	{
		return reasonName;
	}
	public void setreasonName(String _reasonName)
	{
		reasonName = _reasonName;
	}
}
