/*
 * Declares nothing beyond its base result type.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 购物车批量管理结果
 */
public class DiningManageResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;

}
