/*
 * Request body for a search inside one business circle, carrying the search type code and the text
 * the user typed.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 搜索商家请求参数
 */
public class MerSearchListParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	private String circleId;

	/**
	 * 搜索类型：1 搜索商家，2 搜索商圈/位置
	 */
	private String searchType;

	/**
	 * 搜索内容
	 */
	private String content;

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
