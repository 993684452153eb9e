/*
 * Result payload that holds a list of MerItem entries on top of the fields inherited from
 * ResponseResultBase.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索商家返回数据
 * 
 * 
 */
public class MerListResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;
	 
	List<MerItem> list;

	public MerListResult() {
		super();
		// Starts with an empty list, so getList on a fresh object returns a usable list rather
		// than null.
		list = new ArrayList<MerItem>();
	}
	/**
	 * 商家列表
	 * @return List<MerItem>
	 */
	public List<MerItem> getList() {
		return list;
	}
	/**
	 * 商家列表
	 * @param list List<MerItem>
	 */
	public void setList(List<MerItem> list) {
		this.list = list;
	}

}
