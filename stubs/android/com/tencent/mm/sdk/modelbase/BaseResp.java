// 微信 SDK 的替身（stand-in）：外部 SDK 未发布到本构建可用的仓库。
// 只含本应用调用的成员；支付请求一律按“用户取消”（未支付）作答。
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * 微信返回结果的基类
 */
public abstract class BaseResp {

	/** 错误码 */
	public interface ErrCode {
		/**
		 * Only two codes are defined here; the SDK also defines others, such as ERR_COMM (-1).
		 */
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;

	public String errStr;

	public String transaction;

	/**
	 * 写入 Intent 的 extras，由 IWXAPI.handleIntent 读回
	 */
	public void toBundle(Bundle bundle) {
		bundle.putInt("_wxapi_baseresp_errcode", errCode);
		bundle.putString("_wxapi_baseresp_errstr", errStr);
		bundle.putString("_wxapi_baseresp_transaction", transaction);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("_wxapi_baseresp_errcode");
		errStr = bundle.getString("_wxapi_baseresp_errstr");
		transaction = bundle.getString("_wxapi_baseresp_transaction");
	}
}
