package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页美食列表商家信息
 * 
 * 
 */
public class MerItem implements Serializable {

	/**
	 * Merchant summary shown in the home food list. Changing this constant makes instances
	 * serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 4584224756070170921L;
	private String merId;// 商家id
	private String merName;// 商家名称
	private String merHeadImg;//商家头像
	
	/**
	 * The open status is the text "0" or "1", so test it with equals rather than as a number.
	 */
	private String merOpenSts;// 商家营业状态：0-打烊；1-营业
	private String merLogoImg;// 商家logo
	private String merNotice;// 商家公告
	/**
	 * Rating, average spend and minimum order are floats here, while the cart classes hold amounts
	 * as strings. Convert when copying values between them.
	 */
	private float merCmtLv;// 商家评价等级：一星级到五星级，传1表示一星级，5表示五星级
	private float merAvgCsm;// 商家人均消费金额
	private int coupon;// 商家优惠信息
	/**
	 * The order count stays a string, even though the neighbouring numeric fields are floats and
	 * ints.
	 */
	private String orderNum; // 订单数量
	private float startDeliMny; // 起送金额
	private int hasCoupon;// 返回是否有优惠券1表示有，0表示没有；如果存在有效的优惠券，则显示
	//商家优惠信息
	
	List<Pft> merPft = new ArrayList<Pft>();

	/**
	 * @return 商家id
	 */
	public String getMerId() {
		return merId;
	}

	/**
	 * @param 商家id
	 */
	public void setMerId(String merId) {
		this.merId = merId;
	}

	/**
	 * @return 商家名称
	 */
	public String getMerName() {
		return merName;
	}

	/**
	 * @param 商家名称
	 */
	public void setMerName(String merName) {
		this.merName = merName;
	}

	 
	/**
	 * Starts as an empty list, so this is non-null unless setMerPft was given null. The setter
	 * keeps the caller's list rather than a copy.
	 */
	public List<Pft> getMerPft() {
		return merPft;
	}

	/**
	 * @param merPft
	 *            商家优惠活动列表
	 */
	public void setMerPft(List<Pft> merPft) {
		this.merPft = merPft;
	}

	/**
	 * @return 商家营业状态：0-打烊；1-营业
	 */
	public String getMerOpenSts() {
		return merOpenSts;
	}

	/**
	 * @param 商家营业状态：0-打烊；1-营业
	 */
	public void setMerOpenSts(String merOpenSts) {
		this.merOpenSts = merOpenSts;
	}

	/**
	 * @return 商家logo
	 */
	public String getMerLogoImg() {
		return merLogoImg;
	}

	/**
	 * @param 商家logo
	 */
	public void setMerLogoImg(String merLogoImg) {
		this.merLogoImg = merLogoImg;
	}

	/**
	 * @return 商家公告
	 */
	public String getMerNotice() {
		return merNotice;
	}

	/**
	 * @param 商家公告
	 */
	public void setMerNotice(String merNotice) {
		this.merNotice = merNotice;
	}

	/**
	 * @return 商家评价等级：一星级到五星级，传1表示一星级，5表示五星级
	 */
	public float getMerCmtLv() {
		return merCmtLv;
	}

	/**
	 * @param 商家评价等级：一星级到五星级，传1表示一星级，5表示五星级
	 */
	public void setMerCmtLv(float merCmtLv) {
		this.merCmtLv = merCmtLv;
	}

	/**
	 * @return 商家人均消费金额
	 */
	public float getMerAvgCsm() {
		return merAvgCsm;
	}

	/**
	 * @param 商家人均消费金额
	 */
	public void setMerAvgCsm(float merAvgCsm) {
		this.merAvgCsm = merAvgCsm;
	}

	/**
	 * @return 商家优惠信息
	 */
	public int getCoupon() {
		return coupon;
	}

	/**
	 * @param 商家优惠信息
	 */
	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}
	/**
	 * 商家头像
	 * @return
	 */
	public String getMerHeadImg() {
		return merHeadImg;
	}
	/**
	 * 商家头像
	 * @param merHeadImg
	 */
	public void setMerHeadImg(String merHeadImg) {
		this.merHeadImg = merHeadImg;
	}
	/**
	 * 订单数量
	 * @return orderNum
	 */
	public String getOrderNum() {
		return orderNum;
	}
	/**
	 * 订单数量
	 * @param orderNum
	 */
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	/**
	 * 起送金额
	 * @return startDeliMny
	 */
	public float getStartDeliMny() {
		return startDeliMny;
	}
	/**
	 * 起送金额
	 * @param startDeliMny
	 */
	public void setStartDeliMny(float startDeliMny) {
		this.startDeliMny = startDeliMny;
	}

	/**
	 * @return the hasCoupon
	 */
	public int getHasCoupon() {
		return hasCoupon;
	}

	/**
	 * @param hasCoupon the hasCoupon to set
	 */
	public void setHasCoupon(int hasCoupon) {
		this.hasCoupon = hasCoupon;
	}

	
}
