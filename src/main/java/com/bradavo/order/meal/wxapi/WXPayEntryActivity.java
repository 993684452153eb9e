/*
 * Receives the result of a WeChat payment. onCreate, and onNewIntent for an activity that is
 * already running, hand the intent to the SDK, which calls onResp for a payment response. onResp
 * shows a toast for the result code, sends the "com.wx.pay" broadcast and then closes the screen.
 */
package com.bradavo.order.meal.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bradavo.cqtordermeal.util.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：微信支付完成（成功、失败或取消）后由微信启动。
 * 提示结果，发出 "com.wx.pay" 广播让订单页刷新，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No app id is passed; the API here is only used to decode intents that were delivered.
		api = WXAPIFactory.createWXAPI(this, null);
		// 不是微信带来的结果时直接关闭
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest delivery instead of the launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any code other than OK or user-cancel, including an unknown one, is shown as a failure.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Utils.showToast(this, "支付成功");
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			Utils.showToast(this, "用户取消支付");
		} else {
			Utils.showToast(this, "支付失败");
		}
		// 通知等待支付结果的页面（如 DeleteOrderManageActivity）刷新待付款列表
		sendBroadcast(new Intent("com.wx.pay"));
		finish();
	}
}
