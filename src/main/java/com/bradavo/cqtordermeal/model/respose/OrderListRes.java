/*
 * Pairs a ResponseBase response with an OrderListResult payload, which stays null until setResult
 * is called.
 */
package com.bradavo.cqtordermeal.model.respose;

public class OrderListRes extends ResponseBase
{
	private static final long	serialVersionUID	= 1L;

	OrderListResult	         result;

	public OrderListResult getResult()
	{
		return result;
	}

	public void setResult(OrderListResult result)
	{
		this.result = result;
	}

}
