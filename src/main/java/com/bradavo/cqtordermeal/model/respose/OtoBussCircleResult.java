/*
 * Business-circle result that declares nothing beyond its base type.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 商圈列表数据
 */
public class OtoBussCircleResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;

}
