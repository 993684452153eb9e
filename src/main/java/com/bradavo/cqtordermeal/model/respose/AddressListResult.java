/*
 * The user's saved addresses; list stays null unless the response fills it.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.util.List;

/**
 * 地址列表数据
 */
public class AddressListResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;

	private List<AddressItem> list;

	public List<AddressItem> getList() {
		return list;
	}

}
