/*
 * Declares no fields beyond the shared result base type.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 商家类型列表数据
 */
public class MerTypeListResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;

}
