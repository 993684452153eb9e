/*
 * Starts online payment for one or more orders. Each pay method opens a progress dialog and sends
 * a request to HttpConstants.SERVER_ADDRESS through CqtVolleyUtil. When the response has return
 * code "000000", it hands the result to the Alipay SDK on a worker thread or to the WeChat API.
 * The success listener and the shared error listener both close the dialog, and any failure ends
 * in a toast. Only the Alipay path reports back, through the caller's Handler.
 */
package com.bradavo.cqtordermeal.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.request.AliPayParams;
import com.bradavo.cqtordermeal.model.request.AliPayReq;
import com.bradavo.cqtordermeal.model.request.OrderIdItem;
import com.bradavo.cqtordermeal.model.request.WXPayParams;
import com.bradavo.cqtordermeal.model.request.WXPayReq;
import com.bradavo.cqtordermeal.model.respose.AliPayRes;
import com.bradavo.cqtordermeal.model.respose.WXPayRes;
import com.bradavo.cqtordermeal.model.respose.WXPayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线支付：向服务端取支付参数，再调起支付宝或微信客户端
 */
public class PayUtil {

	private static PayUtil sInstance = null;

	private PayUtil() {
	}

	public static PayUtil getsInstance() {
		if (sInstance == null) {
			synchronized (PayUtil.class) {
				if (sInstance == null) {
					sInstance = new PayUtil();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 支付宝支付：取服务端签好名的订单信息，在子线程调起支付宝。支付结果的 resultStatus
	 * （9000 成功，6001 用户取消等）作为 msg.what 发给 handler，msg.obj 为支付宝返回的完整字符串。
	 * 服务端返回失败时只提示 errorMsg，handler 收不到消息。
	 */
	public void getAlipayParams(final Activity activity, final Handler handler,
			List<String> orderIds, String userId) {
		// The progress dialog opened here is closed in the response listener or in the error
		// listener, so every request path closes it.
		Utils.openPragressDialog(activity, "正在加载支付宝...");
		AliPayReq aliPayReq = new AliPayReq();
		aliPayReq.setServiceName("otos_order_alipay_pay");
		AliPayParams aliPayParams = new AliPayParams();
		aliPayParams.setUserId(userId);
		aliPayParams.setOrderList(getOrderIdItems(orderIds));
		aliPayReq.setParams(aliPayParams);
		// A JSONException during conversion is only printed, and the request is still made
		// afterwards.
		JSONObject reqJson = null;
		try {
			reqJson = GsonUtil.getInstance().objToJsonObj(aliPayReq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Utils.closePragressDialog();
				AliPayRes aliPayRes = GsonUtil.getInstance().strToObj(response.toString(), AliPayRes.class);
				// The literal comes first, so a missing returnCode counts as failure instead of
				// throwing.
				if ("000000".equals(aliPayRes.getReturnCode())) {
					aliPay(activity, handler, aliPayRes.getResult().getPayInfo());
				} else {
					Utils.showToast(activity, aliPayRes.getErrorMsg());
				}
			}
		};
		CqtVolleyUtil.getInstance().doJsonObjRequest(activity, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener(activity));
	}

	/**
	 * 调起支付宝（PayTask.pay 是耗时操作，须在子线程调用）
	 */
	private void aliPay(final Activity activity, final Handler handler, final String payInfo) {
		// The result reaches the caller through the Handler, so handleMessage runs on that
		// Handler's thread, not on this worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				// 返回 resultStatus={9000};memo={...};result={...}
				String result = payTask.pay(payInfo);
				Message msg = handler.obtainMessage();
				// For "resultStatus={9000};memo={};result={...}", getValue returns "9000", so
				// msg.what is 9000.
				msg.what = Integer.parseInt(getValue(result, "resultStatus"));
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 取支付宝返回串中 key={value} 的 value
	 */
	private String getValue(String result, String key) {
		String prefix = key + "={";
		// The prefix "resultStatus={" is 14 characters long. When the text begins with it, start
		// is 0 + 14 = 14, and the next "}" is at 18, so substring(14, 18) gives "9000".
		int start = result.indexOf(prefix) + prefix.length();
		return result.substring(start, result.indexOf("}", start));
	}

	/**
	 * 微信支付：取服务端统一下单的结果，组成 PayReq 交给微信。支付结果由微信回到
	 * wxapi.WXPayEntryActivity，再以 "com.wx.pay" 广播通知。服务端返回失败时只提示 errorMsg。
	 */
	public void getWXPayParams(final IWXAPI msgApi, final Activity activity,
			List<String> orderIds, String userId) {
		Utils.openPragressDialog(activity, "正在加载微信支付...");
		WXPayReq wxPayReq = new WXPayReq();
		wxPayReq.setServiceName("otos_order_wxpay_pay");
		WXPayParams wxPayParams = new WXPayParams();
		wxPayParams.setUserId(userId);
		wxPayParams.setOrderList(getOrderIdItems(orderIds));
		wxPayReq.setParams(wxPayParams);
		JSONObject reqJson = null;
		try {
			reqJson = GsonUtil.getInstance().objToJsonObj(wxPayReq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Utils.closePragressDialog();
				WXPayRes wxPayRes = GsonUtil.getInstance().strToObj(response.toString(), WXPayRes.class);
				if ("000000".equals(wxPayRes.getReturnCode())) {
					WXPayResult result = wxPayRes.getResult();
					// Each server field is copied into the matching PayReq field, with
					// packageValue going to packageValue.
					PayReq req = new PayReq();
					req.appId = result.getAppid();
					req.partnerId = result.getPartnerid();
					req.prepayId = result.getPrepayid();
					req.packageValue = result.getPackageValue();
					req.nonceStr = result.getNoncestr();
					req.timeStamp = result.getTimestamp();
					req.sign = result.getSign();
					// The app is registered with the appId the server returned before the request
					// is sent.
					msgApi.registerApp(req.appId);
					msgApi.sendReq(req);
				} else {
					Utils.showToast(activity, wxPayRes.getErrorMsg());
				}
			}
		};
		CqtVolleyUtil.getInstance().doJsonObjRequest(activity, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener(activity));
	}

	/**
	 * 两种支付共用的请求失败处理：关闭进度框并提示
	 */
	private Response.ErrorListener errorListener(final Activity activity) {
		// Both payment flows share this handler, so a network error closes the dialog and shows
		// the error in the same way for each.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Utils.closePragressDialog();
				ToastUtil.showErrorRes(activity, error.getMessage());
			}
		};
	}

	/**
	 * 订单号列表转为请求中的 orderList，保持原顺序
	 */
	private List<OrderIdItem> getOrderIdItems(List<String> orderIds) {
		// Keeps the input order: ["A", "B"] becomes two items whose orderId values are "A", then
		// "B".
		List<OrderIdItem> orderIdItems = new ArrayList<OrderIdItem>();
		for (int i = 0; i < orderIds.size(); i++) {
			OrderIdItem orderIdItem = new OrderIdItem();
			orderIdItem.setOrderId(orderIds.get(i));
			orderIdItems.add(orderIdItem);
		}
		return orderIdItems;
	}
}
