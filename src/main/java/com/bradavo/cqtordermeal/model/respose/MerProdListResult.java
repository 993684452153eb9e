package com.bradavo.cqtordermeal.model.respose;

import java.util.List;

/**
 * 商家商品列表  数据
 * 
 * 
 */
public class MerProdListResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;
 
	/**
	 * Not initialised, so getList returns null until setList is called. Check before iterating.
	 */
	private  List<MerProdItem>  list;

	/**
	 * 商品列表
	 * @return  List<MerProdItem>
	 */
	public List<MerProdItem> getList() {
		return list;
	}

	/**
	 * 商品列表
	 * @param list List<MerProdItem>
	 */
	public void setList(List<MerProdItem> list) {
		this.list = list;
	}


}
