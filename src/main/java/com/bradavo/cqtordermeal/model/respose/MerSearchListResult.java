/*
 * Declares nothing beyond ResponseResultBase, adding only its own serialVersionUID.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 搜索商家返回数据
 */
public class MerSearchListResult extends ResponseResultBase {

	private static final long serialVersionUID = 3932176631768631331L;

}
