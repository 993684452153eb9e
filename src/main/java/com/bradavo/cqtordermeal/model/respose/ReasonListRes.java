/*
 * Pairs a ResponseBase response with a ReasonListResult and also declares Serializable directly.
 * Its result stays null until setResult is called.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

public class ReasonListRes extends ResponseBase implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	ReasonListResult	       result;

	public ReasonListResult getResult()
	{
		return result;
	}

	public void setResult(ReasonListResult result)
	{
		this.result = result;
	}
}
