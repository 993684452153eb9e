/*
 * Wraps one ProdDtl like ProdDtlRes, but extends ResponseResultBase, so it also carries
 * totalResults and updateTime.
 */
package com.bradavo.cqtordermeal.model.respose;

public class ProdDtlResult extends ResponseResultBase
{
	private static final long	serialVersionUID	= -5263448069737990440L;
	
	ProdDtl	                 result;

	public ProdDtl getResult()
	{
		return result;
	}

	public void setResult(ProdDtl result)
	{
		this.result = result;
	}
}
