/*
 * Holds the full detail of one order as a serializable result object. Because it extends
 * ResponseResultBase, it also carries totalResults and updateTime. Every order field is a String
 * stored exactly as set, with no parsing, checks or derived values. This includes amounts, dates,
 * counts and flags. The product lines of the order sit in prodList as ProdInfo entries. Getters
 * return the stored reference and setters replace it, so nothing is copied.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.util.ArrayList;

public class OrderDetailResult extends ResponseResultBase
{

    /**
     * A fixed serialVersionUID lets instances serialized earlier still deserialize; changing it
     * makes those stored streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -6323476148950456303L;

    /**
     * Only this field and deliZcdAddr use capitalised accessors such as getDeliContact; the other
     * scalar fields use lowercase ones such as getdeliTime, so searches for callers must allow for
     * both styles.
     */
    private String		   deliContact;
	public String getDeliContact()
	{
		return deliContact;
	}

	public void setDeliContact(String deliContact)
	{
		this.deliContact = deliContact;
	}

    private String		   deliZcdAddr;
	public String getDeliZcdAddr()
	{
		return deliZcdAddr;
	}

	public void setDeliZcdAddr(String deliZcdAddr)
	{
		this.deliZcdAddr = deliZcdAddr;
	}

	/**
	 * Kept as a plain string; no time format is enforced here, so whatever the sender supplied is
	 * returned unchanged.
	 */
	private String		   deliTime;
	public String getdeliTime()
	{
		return deliTime;
	}

	public void setdeliTime(String _deliTime)
	{
		deliTime = _deliTime;
	}

	private String		   stationZcd;	// 门店编码
	public String getstationZcd()
	{
		return stationZcd;
	}

	public void setstationZcd(String stationZcd)
	{
		this.stationZcd = stationZcd;
	}

	private String		   payType;	// 支付方式
	public String getpayType()
	{
		return payType;
	}

	public void setpayType(String _payType)
	{
		payType = _payType;
	}

	private String		   orderId;	// 订单编号
	public String getorderId()
	{
		return orderId;
	}

	public void setorderId(String _orderId)
	{
		orderId = _orderId;
	}

	private String		   merFlowId;	// 商户流水
	public String getmerFlowId()
	{
		return merFlowId;
	}

	public void setmerFlowId(String _merFlowId)
	{
		merFlowId = _merFlowId;
	}

	private String		   orderDate;	// 订单日期
	public String getorderDate()
	{
		return orderDate;
	}

	public void setorderDate(String _orderDate)
	{
		orderDate = _orderDate;
	}

	private String		   payDate;	// 支付日期
	public String getpayDate()
	{
		return payDate;
	}

	public void setpayDate(String _payDate)
	{
		payDate = _payDate;
	}

	private String		   makeDate;	// 制作日期
	public String getmakeDate()
	{
		return makeDate;
	}

	public void setmakeDate(String _makeDate)
	{
		makeDate = _makeDate;
	}

	private String		   deliDate;	// 配送日期
	public String getdeliDate()
	{
		return deliDate;
	}

	public void setdeliDate(String _deliDate)
	{
		deliDate = _deliDate;
	}

	private String		   signDate;	// 签收日期
	public String getsignDate()
	{
		return signDate;
	}

	public void setsignDate(String _signDate)
	{
		signDate = _signDate;
	}

	/**
	 * Status values are opaque strings here; this class neither checks them nor keeps them in step
	 * with bussStatus.
	 */
	private String		   orderStatus;	// 订单状态
	public String getorderStatus()
	{
		return orderStatus;
	}

	public void setorderStatus(String _orderStatus)
	{
		orderStatus = _orderStatus;
	}

	private String		   bussStatus;	// 商户监单状态
	public String getbussStatus()
	{
		return bussStatus;
	}

	public void setbussStatus(String _bussStatus)
	{
		bussStatus = _bussStatus;
	}

	private String		   merId;	// 商户编号
	public String getmerId()
	{
		return merId;
	}

	public void setmerId(String _merId)
	{
		merId = _merId;
	}

	private String		   merName;	// 商户名称
	public String getmerName()
	{
		return merName;
	}

	public void setmerName(String _merName)
	{
		merName = _merName;
	}

	private String		   deliAddr;	// 收货地址
	public String getdeliAddr()
	{
		return deliAddr;
	}

	public void setdeliAddr(String _deliAddr)
	{
		deliAddr = _deliAddr;
	}

	private String		   contactUser;	// 联系人
	public String getcontactUser()
	{
		return contactUser;
	}

	public void setcontactUser(String _contactUser)
	{
		contactUser = _contactUser;
	}

	private String		   contactTel;	// 联系电话
	public String getcontactTel()
	{
		return contactTel;
	}

	public void setcontactTel(String _contactTel)
	{
		contactTel = _contactTel;
	}

	private String		   integralMny;	// 积分抵值
	public String getintegralMny()
	{
		return integralMny;
	}

	public void setintegralMny(String _integralMny)
	{
		integralMny = _integralMny;
	}

	private String		   preferInfo;	// 优惠信息
	public String getpreferInfo()
	{
		return preferInfo;
	}

	public void setpreferInfo(String _preferInfo)
	{
		preferInfo = _preferInfo;
	}

	/**
	 * All amounts below are strings and no arithmetic is done in this class, so any relation
	 * between orgMny, preferMny, couponMny, deliMny, packMny and payMny holds only if the sender
	 * made it so.
	 */
	private String		   orgMny;	// 原始金额
	public String getorgMny()
	{
		return orgMny;
	}

	public void setorgMny(String _orgMny)
	{
		orgMny = _orgMny;
	}

	private String		   payMny;	// 实际支付
	public String getpayMny()
	{
		return payMny;
	}

	public void setpayMny(String _payMny)
	{
		payMny = _payMny;
	}

	private String		   deliMny;	// 配送费
	public String getdeliMny()
	{
		return deliMny;
	}

	public void setdeliMny(String _deliMny)
	{
		deliMny = _deliMny;
	}

	private String		   packMny;	// 包装费
	public String getpackMny()
	{
		return packMny;
	}

	public void setpackMny(String _packMny)
	{
		packMny = _packMny;
	}

	private String		   preferMny;	// 优惠金额
	public String getpreferMny()
	{
		return preferMny;
	}

	public void setpreferMny(String _preferMny)
	{
		preferMny = _preferMny;
	}

	private String		   orderDesc;	// 订单备注
	public String getorderDesc()
	{
		return orderDesc;
	}

	public void setorderDesc(String _orderDesc)
	{
		orderDesc = _orderDesc;
	}

	/**
	 * Held as a string rather than a boolean; the accepted values are not checked here.
	 */
	private String		   needInvoice;	// 是否发票
	public String getneedInvoice()
	{
		return needInvoice;
	}

	public void setneedInvoice(String _needInvoice)
	{
		needInvoice = _needInvoice;
	}

	private String		   deliZcd;	// 区域编码
	public String getdeliZcd()
	{
		return deliZcd;
	}

	public void setdeliZcd(String _deliZcd)
	{
		deliZcd = _deliZcd;
	}

	private String		   invoiceCo;	// 开据公司
	public String getinvoiceCo()
	{
		return invoiceCo;
	}

	public void setinvoiceCo(String _invoiceCo)
	{
		invoiceCo = _invoiceCo;
	}

	private String		   closeReason;	// 关闭原因
	public String getcloseReason()
	{
		return closeReason;
	}

	public void setcloseReason(String _closeReason)
	{
		closeReason = _closeReason;
	}
	
	/**
	 * Starts as an empty list, not null, so a result built without product lines still iterates
	 * safely to zero entries.
	 */
	private ArrayList<ProdInfo> prodList = new ArrayList<ProdInfo>();
	
	/**
	 * Returns the live list, so adding to it changes this object's product lines directly.
	 */
	public ArrayList<ProdInfo>getprodList()
	{
		return prodList;
	}
	
	/**
	 * Stores the given reference as is: passing null makes getprodList return null, and later
	 * changes made through the caller's list show up here.
	 */
	public void setprodList( ArrayList<ProdInfo> _prodList)
	{
		prodList = _prodList;
	}
	
	private String		   couponMny;//优惠券金额
	public String getcouponMny()
	{
		return couponMny;
	}
	public void setcouponMny(String _couponMny)
	{
		couponMny = _couponMny;
	}
	
	/**
	 * A count kept as a string; callers must parse it themselves.
	 */
	private String		   deliNum;	//送货点数量
	
	public String getdeliNum()
	{
		return deliNum;
	}
	public void setdeliNum(String _deliNum)
	{
		deliNum = _deliNum;
	}
}
