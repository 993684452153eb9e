/*
 * Pairs a ResponseBase response with the ProduceOrderResult returned when an order is placed. The
 * result is null until set.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 下单
 */
public class ProduceOrderRes extends ResponseBase
{
	private ProduceOrderResult result;

	public ProduceOrderResult getResult()
	{
		return result;
	}

	public void setResult(ProduceOrderResult result)
	{
		this.result = result;
	}
	
}
