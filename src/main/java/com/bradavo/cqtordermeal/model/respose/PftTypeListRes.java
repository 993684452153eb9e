/*
 * Pairs a ResponseBase response with a PftTypeListResult payload, null until setResult is called.
 */
package com.bradavo.cqtordermeal.model.respose;

public class PftTypeListRes extends ResponseBase
{
	private static final long serialVersionUID = -7425777025468971028L;
	
	PftTypeListResult result;

	public PftTypeListResult getResult()
	{
		return result;
	}

	public void setResult(PftTypeListResult result)
	{
		this.result = result;
	}
}
