/*
 * Result payload holding FoodMerItem entries in a list that starts empty and is replaced as a
 * whole by setList.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.util.ArrayList;
import java.util.List;

public class DiningListResult extends ResponseResultBase {
	
	private static final long serialVersionUID = 1L;
	
	List<FoodMerItem> list = new ArrayList<FoodMerItem>();

	public List<FoodMerItem> getList() {

		return list;
	}

	public void setList(List<FoodMerItem> list) {

		this.list = list;
	}
}
