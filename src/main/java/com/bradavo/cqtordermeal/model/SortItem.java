/*
 * Plain holder for one sort option, pairing the field sent as id with the label shown as name.
 */
package com.bradavo.cqtordermeal.model;

/**
 * 首页排序选项：id 为排序字段（空表示默认排序），name 为显示名称
 */
public class SortItem {

	private String id;

	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
