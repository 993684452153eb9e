// 微信 SDK 的替身（stand-in）：外部 SDK 未发布到本构建可用的仓库。
// 只含本应用调用的成员；支付请求一律按“用户取消”（未支付）作答。
package com.tencent.mm.sdk.modelbase;

/**
 * 发往微信的请求的基类
 */
public abstract class BaseReq {

	/** 请求的唯一标识，原样带回到对应的 BaseResp */
	public String transaction;
}
