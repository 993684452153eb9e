/*
 * Serves as the base for response result payloads, giving each subclass totalResults and
 * updateTime with plain accessors and no checks.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

/**
 * 所有响应参数中 result 的基类
 */
public class ResponseResultBase implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until set; no subclass shown fills it from its list size, so it can disagree with
	 * the number of entries actually returned.
	 */
	private int totalResults;
	
	private String updateTime;

	public int getTotalResults()
	{
		return totalResults;
	}

	public void setTotalResults(int totalResults)
	{
		this.totalResults = totalResults;
	}

	public String getUpdateTime()
	{
		return updateTime;
	}

	public void setUpdateTime(String updateTime)
	{
		this.updateTime = updateTime;
	}

}
