package com.bradavo.cqtordermeal.model.respose;

/**
 * 商家菜品分类列表 返回数据
 * 
 *
 */
public class MerTypeListRes  extends ResponseBase{


	private static final long serialVersionUID = 1L;
	/**
	 * Category list payload, which stays null until setResult is called.
	 */
	MerTypeListResult result ;
	/**
	 * 获取商品分类
	 * @return MerTypeListResult
	 */
	public MerTypeListResult getResult() {
		return result;
	}
	/**
	 * 获取商品分类
	 * @param result MerTypeListResult
	 */
	public void setResult(MerTypeListResult result) {
		this.result = result;
	}
	
	
		 
}
