// 微信 SDK 的替身（stand-in）：外部 SDK 未发布到本构建可用的仓库。
// 只含本应用调用的成员；支付请求一律按“用户取消”（未支付）作答。
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 微信支付请求，各字段由服务端下单结果填写
 */
public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;
}
