/*
 * Result payload holding a list of MerchantEvaluationListItem entries on top of
 * ResponseResultBase.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家评论列表对象
 * 
 * 
 */
public class MerchantEvaluationListResult extends ResponseResultBase {

	private static final long serialVersionUID = -6629967723172748870L;

	private List<MerchantEvaluationListItem> list;

	public MerchantEvaluationListResult() {
		super();
		// Starts with an empty list so a fresh object never yields null from getList; setList
		// replaces the reference, null included, without copying.
		list = new ArrayList<MerchantEvaluationListItem>();
	}

	/**
	 * 商家评论列表
	 * 
	 * @return List<MerchantEvaluationListItem>
	 */
	public List<MerchantEvaluationListItem> getList() {
		return list;
	}

	/**
	 * 商家评论列表
	 * 
	 * @param list
	 *            List<MerchantEvaluationListItem>
	 */

	public void setList(List<MerchantEvaluationListItem> list) {
		this.list = list;
	}

}
