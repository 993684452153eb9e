/*
 * Starts an Alipay payment for one or more orders. It shows a progress dialog, builds an AliPayReq
 * whose params carry the user id and the order ids, converts it to JSON, and posts it to
 * HttpConstants.SERVER_ADDRESS through CqtVolleyUtil. Both listeners close the progress dialog. A
 * success response opens WebActivity with the returned payment result, and any error message goes
 * through ToastUtil.
 */
package com.bradavo.cqtordermeal.util;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.activity.WebActivity;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.request.AliPayParams;
import com.bradavo.cqtordermeal.model.request.AliPayReq;
import com.bradavo.cqtordermeal.model.request.OrderIdItem;
import com.bradavo.cqtordermeal.model.respose.AliPayRes;
import com.bradavo.cqtordermeal.model.respose.AliPayResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName:AliPayUtils
 * @Description: 调用支付宝
 */
public class AliPayUtils {
	public static void aliPay(final Activity context, List<String> orderIdList, String UserId) {
		Utils.openPragressDialog(context, "正在加载支付宝...");
		AliPayReq aliPayReq = new AliPayReq();
		aliPayReq.setServiceName("otos_order_alipay_way_pay");
		AliPayParams aliPayParams = new AliPayParams();
		aliPayParams.setUserId(UserId);
		List<OrderIdItem> orderIds = new ArrayList<OrderIdItem>();
		// Each id string is wrapped in its own OrderIdItem, keeping the input order, so three ids
		// give three items. An empty list sends an empty order list.
		for (int i = 0; i < orderIdList.size(); i++) {
			OrderIdItem orderIdItem = new OrderIdItem();
			orderIdItem.setOrderId(orderIdList.get(i));
			orderIds.add(orderIdItem);
		}
		aliPayParams.setOrderList(orderIds);
		aliPayReq.setParams(aliPayParams);
		JSONObject reqJson = null;
		try {
			// If conversion throws, the stack trace is printed and reqJson stays null when it
			// reaches the request call below.
			reqJson = GsonUtil.getInstance().objToJsonObj(aliPayReq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Utils.closePragressDialog();
				ToastUtil.showErrorRes(context, error.getMessage());
			}
		};
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Utils.closePragressDialog();
				AliPayRes aliPayRes = GsonUtil.getInstance().strToObj(response.toString(), AliPayRes.class);
				// Only the return code "000000" continues to the payment page. Any other code just
				// closes the dialog with no message.
				if ("000000".equals(aliPayRes.getReturnCode())) {
					AliPayResult produceOrderParam = aliPayRes.getResult();
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("params", produceOrderParam);
					// Started with request code 2, so the calling activity receives the payment
					// page's outcome in onActivityResult under that code.
					context.startActivityForResult(intent, 2);
				}
			}
		};
		CqtVolleyUtil.getInstance().doJsonObjRequest(context, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
	}
}
