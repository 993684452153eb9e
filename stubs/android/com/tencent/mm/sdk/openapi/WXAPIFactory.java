// 微信 SDK 的替身（stand-in）：外部 SDK 未发布到本构建可用的仓库。
// 只含本应用调用的成员；支付请求一律按“用户取消”（未支付）作答：
// sendReq(PayReq) 像微信客户端一样启动本应用的 <包名>.wxapi.WXPayEntryActivity，
// 带回 errCode 为 -2（用户取消）的 PayResp。
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/** Intent 中的命令类型：微信支付 */
	private static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
	private static final int COMMAND_PAY_BY_WX = 5;

	/**
	 * 只保存 context，不在这里使用：调用方在 Activity 的字段初始化时就创建，那时 context 还不可用。
	 */
	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				// Registration does nothing here and always succeeds; the SDK registers the app id
				// with the installed client.
				return true;
			}

			// 替身按已安装、支持支付的微信客户端作答
			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Only payment requests are handled here; the SDK also sends other kinds, such as
				// login and share requests.
				if (!(req instanceof PayReq)) {
					return false;
				}
				PayReq payReq = (PayReq) req;
				// 用户在微信中取消了支付
				PayResp resp = new PayResp();
				resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				resp.transaction = payReq.transaction;
				resp.prepayId = payReq.prepayId;
				resp.extData = payReq.extData;
				Bundle bundle = new Bundle();
				resp.toBundle(bundle);
				bundle.putInt(KEY_COMMAND_TYPE, COMMAND_PAY_BY_WX);

				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(),
						context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtras(bundle);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || handler == null
						|| intent.getIntExtra(KEY_COMMAND_TYPE, 0) != COMMAND_PAY_BY_WX) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.fromBundle(intent.getExtras());
				handler.onResp(resp);
				return true;
			}
		};
	}
}
