package com.bradavo.cqtordermeal.model.respose;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家商品列表  数据
 * 
 * 
 */
public class MerProdTypeListResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;
 
	List<MerProdTypeItem> list;
	
	/**
	 * Besides the list, this carries the merchant header shown with it: the notice, the chat count
	 * and the fees.
	 */
	private String merNotice;// 商家公告
	private int chatTotalNum;// 聊天人数
	/**
	 * These fees are floats, while FoodMerItem holds the same kinds of amounts as strings.
	 */
	private float deliMny; // 配送费
	private float packMny; // 打包费
	private float startDeliMny; // 起送金额

	/**
	 * Starts with an empty type list. super() still runs implicitly, so the base class
	 * initialisation happens before this line.
	 */
	public MerProdTypeListResult() {
		
		list = new ArrayList<MerProdTypeItem>();
	}
	/**
	 * 
	 * @return List<MerProdTypeItem>
	 */
	public List<MerProdTypeItem> getList() {
		return list;
	}
	/**
	 * 
	 * @param list
	 */
	public void setList(List<MerProdTypeItem> list) {
		this.list = list;
	}
	/**
	 * @return the merNotice
	 */
	public String getMerNotice() {
		return merNotice;
	}
	/**
	 * @param merNotice the merNotice to set
	 */
	public void setMerNotice(String merNotice) {
		this.merNotice = merNotice;
	}
	/**
	 * @return the chatTotalNum
	 */
	public int getChatTotalNum() {
		return chatTotalNum;
	}
	/**
	 * @param chatTotalNum the chatTotalNum to set
	 */
	public void setChatTotalNum(int chatTotalNum) {
		this.chatTotalNum = chatTotalNum;
	}
	/**
	 * @return the deliMny
	 */
	public float getDeliMny() {
		return deliMny;
	}
	/**
	 * @param deliMny the deliMny to set
	 */
	public void setDeliMny(float deliMny) {
		this.deliMny = deliMny;
	}
	/**
	 * @return the packMny
	 */
	public float getPackMny() {
		return packMny;
	}
	/**
	 * @param packMny the packMny to set
	 */
	public void setPackMny(float packMny) {
		this.packMny = packMny;
	}
	/**
	 * @return the startDeliMny
	 */
	public float getStartDeliMny() {
		return startDeliMny;
	}
	/**
	 * @param startDeliMny the startDeliMny to set
	 */
	public void setStartDeliMny(float startDeliMny) {
		this.startDeliMny = startDeliMny;
	}

	
	


}
