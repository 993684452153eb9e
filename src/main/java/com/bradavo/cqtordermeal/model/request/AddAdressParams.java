/*
 * Carries one delivery address for an address request, with every field held as a plain String and
 * no checks in any accessor. Because the oper field travels with the address data, this one shape
 * serves each operation listed for oper. Nothing here decides which other fields each operation
 * needs, so callers choose what to fill.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 添加地址
 *
 */
public class AddAdressParams extends RequestParamsBase {

	private static final long serialVersionUID = -7700135006723334243L;

	private String deliHomeAddr; // 小区信息ID
	private String deliId; // 地址ID
	private String deliZcdAddr; // 所在宿舍楼
	/**
	 * A String rather than a boolean; this class checks no accepted values.
	 */
	private String defaultDeli; // 是否默认地址
	private String deliName; // 地址名称
	private String deliTel; // 配送电话
	private String deliAreaAddr; // 配送区域
	private String deliDtlAddr; // 小区详细信息
	/**
	 * Nothing ties oper to the other fields: a Del request may still carry a name or phone, and
	 * nothing here stops it.
	 */
	private String oper; // 操作,Add/Del/Mod/Query

	public String getDeliHomeAddr() {
		return deliHomeAddr;
	}

	public void setDeliHomeAddr(String deliHomeAddr) {
		this.deliHomeAddr = deliHomeAddr;
	}

	public String getDeliId() {
		return deliId;
	}

	public void setDeliId(String deliId) {
		this.deliId = deliId;
	}

	public String getDeliZcdAddr() {
		return deliZcdAddr;
	}

	public void setDeliZcdAddr(String deliZcdAddr) {
		this.deliZcdAddr = deliZcdAddr;
	}

	public String getDefaultDeli() {
		return defaultDeli;
	}

	public void setDefaultDeli(String defaultDeli) {
		this.defaultDeli = defaultDeli;
	}

	public String getDeliName() {
		return deliName;
	}

	public void setDeliName(String deliName) {
		this.deliName = deliName;
	}

	public String getDeliTel() {
		return deliTel;
	}

	public void setDeliTel(String deliTel) {
		this.deliTel = deliTel;
	}

	public String getDeliAreaAddr() {
		return deliAreaAddr;
	}

	public void setDeliAreaAddr(String deliAreaAddr) {
		this.deliAreaAddr = deliAreaAddr;
	}

	public String getDeliDtlAddr() {
		return deliDtlAddr;
	}

	public void setDeliDtlAddr(String deliDtlAddr) {
		this.deliDtlAddr = deliDtlAddr;
	}

	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

}
