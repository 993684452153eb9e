/*
 * Pairs a ResponseBase response with a single ProdDtl as its result, null until set.
 */
package com.bradavo.cqtordermeal.model.respose;

public class ProdDtlRes extends ResponseBase
{
	private static final long serialVersionUID = -3015215488111542671L;

	ProdDtl result;

	public ProdDtl getResult()
	{
		return result;
	}

	public void setResult(ProdDtl result)
	{
		this.result = result;
	}
}
