/*
 * Pairs a ResponseBase response with an OtoBussCircleResult payload, null until setResult stores
 * one.
 */
package com.bradavo.cqtordermeal.model.respose;

public class OtoBussCircleRes extends ResponseBase
{

	private static final long serialVersionUID = 1L;
	
	private OtoBussCircleResult result;

	public OtoBussCircleResult getResult()
	{
		return result;
	}

	public void setResult(OtoBussCircleResult result)
	{
		this.result = result;
	}

}
