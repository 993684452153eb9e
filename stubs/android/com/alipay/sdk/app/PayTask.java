// 支付宝 SDK 的替身（stand-in）：外部 SDK 未发布到本构建可用的仓库。
// 只含本应用调用的成员；支付一律按“用户中途取消”（6001，未支付）作答。
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * 调起支付（耗时操作，须在子线程调用），返回 resultStatus={..};memo={..};result={..}
	 */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
