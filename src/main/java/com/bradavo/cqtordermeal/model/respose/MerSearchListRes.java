/*
 * Adds no fields of its own; only ResponseBase data is carried.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 搜索商家返回数据
 */
public class MerSearchListRes  extends ResponseBase  {
 

	private static final long serialVersionUID = 5892685157419475164L;

}
