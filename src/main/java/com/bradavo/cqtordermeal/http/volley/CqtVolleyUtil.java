/*
 * Keeps one shared Volley request queue behind a lazily created singleton and builds string,
 * JSON-object and JSON-array requests, which are added to that queue; responses reach the caller's
 * listeners. Every request method calls init first, so the queue and the application reference
 * come from the first context seen and are reused afterwards. doPostStringRequest and
 * doJsonObjRequest add common fields to the caller's parameters: version, platform, system number,
 * device code, phone and user name. They and the GET and test methods also set a long timeout with
 * no retries. The other methods send the caller's data unchanged with Volley's default retry
 * policy, and doJsonObjRequest first checks connectivity.
 */
package com.bradavo.cqtordermeal.http.volley;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.util.Constant;
import com.bradavo.cqtordermeal.util.NetworkUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CqtVolleyUtil {

	private static CqtVolleyUtil uniqueInstance = null;
	final String BASE_PARAM_UCODE = "ucode";
	final String BASE_PARAM_VERSION = "version";
	final String BASE_PARAM_SYSPLAT = "sysplat";
	final String BASE_PARAM_SYSPLAT_VALUE = "android";
	final String BASE_PARAM_SERVERID = "serverID";// 系统编号
	final String BASE_PARAM_SERVERID_VALUE = "2";// 系统编号为2
	final String START_ACTIVITY = "com.bradavo.cqtordermeal.activity.StartActivity";
	final String BASE_PARAM_NAME = "params";
	final String BASE_PARAM_TEL = "tel";
	final String BASE_PARAM_USER_NAME = "userName";
	/**
	 * DefaultRetryPolicy takes milliseconds, so 50 * 10000 = 500000 ms, or 500 seconds, per
	 * attempt.
	 */
	final int TIME_OUT_TIME = 50 * 10000;
	/**
	 * Zero retries means each request is attempted once; the 1.0f backoff multiplier used with it
	 * then has no effect.
	 */
	final int RETRY_TIMES = 0;

	CqtOrderMealApplication mApp;
	RequestQueue mQueue = null;

	private CqtVolleyUtil() {
	}

	public static CqtVolleyUtil getInstance() {
		if (uniqueInstance == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized (CqtVolleyUtil.class) {
				if (uniqueInstance == null)
					uniqueInstance = new CqtVolleyUtil();
			}
		}
		return uniqueInstance;
	}

	/**
	 * 
	 * init:创建volley请求队列实例
	 * 
	 * @param ctx
	 */
	public void init(Context ctx) {
		// Only the first call does anything, so later contexts are ignored; mApp comes from the
		// application context rather than the passed one.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(ctx);
			VolleyLog.DEBUG = false;
			mApp = (CqtOrderMealApplication) ctx.getApplicationContext();
		}
	}

	/**
	 * 
	 * doStringRequest: 仅仅做了get请求
	 * 
	 * @param ctx
	 * @param url
	 * @param listener
	 * @param errorListener
	 */
	public void doStringRequest(Context ctx, String url,
			Listener<String> listener, ErrorListener errorListener) {
		init(ctx);
		// This constructor sends a GET and keeps Volley's default retry policy, unlike
		// doGetStringRequest.
		StringRequest stringRequest = new StringRequest(url, listener,
				errorListener);
		mQueue.add(stringRequest);
	}

	/**
	 * 
	 * doPostStringRequest: post提交有附加参数
	 * 
	 * @param ctx
	 * @param url
	 * @param params
	 * @param listener
	 * @param errorListener
	 */
	public void doPostStringRequest(Context ctx, String url,
			final Map<String, String> params, Listener<String> listener,
			ErrorListener errorListener) {
		init(ctx);
		StringRequest stringRequest = null;
		// The common fields are written into the caller's own map, replacing any same-named keys,
		// and getParams hands that map to Volley to form-encode into the POST body; with a null
		// map the POST carries no parameters at all.
		if (params != null) {
			params.put(BASE_PARAM_VERSION, Utils.getVersion(ctx));
			params.put(BASE_PARAM_SYSPLAT, BASE_PARAM_SYSPLAT_VALUE);
			params.put(BASE_PARAM_SERVERID, BASE_PARAM_SERVERID_VALUE);
			params.put(BASE_PARAM_UCODE, mApp.getImei());
			params.put(BASE_PARAM_TEL, Utils.getUserTel(ctx));
			params.put(BASE_PARAM_USER_NAME, Utils.getUserName(ctx));
			stringRequest = new StringRequest(Method.POST, url, listener,
					errorListener) {
				@Override
				protected Map<String, String> getParams() {
					return params;
				}
			};

		} else {
			stringRequest = new StringRequest(Method.POST, url, listener,
					errorListener);
		}
		// 重新设置超时时间,重试机制
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_TIME,
				RETRY_TIMES, 1.0f));
		mQueue.add(stringRequest);
	}

	public void doGetStringRequest(Context ctx, String url,
			Listener<String> listener, ErrorListener errorListener) {
		init(ctx);
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				listener, errorListener);
		// 重新设置超时时间,重试机制
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_TIME,
				RETRY_TIMES, 1.0f));
		mQueue.add(stringRequest);
	}

	/**
	 * 
	 * doJsonObjRequest: post提交 json对象
	 * 
	 * @param ctx
	 * @param url
	 * @param jsonRequest
	 * @param listener
	 * @param errorListener
	 */
	public String doJsonObjRequest(Context ctx, String url,
			JSONObject jsonRequest, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		NetworkUtil networkUtil = NetworkUtil.getInstance();
		// When offline, the progress dialog is closed and a toast shown; the request is still
		// queued only if the context is StartActivity, otherwise the flag is returned at once. ctx
		// has to be an Activity here because it is cast to one.
		if (!networkUtil.isConnect(ctx)) {
			Utils.closePragressDialog();
			Utils.showToast(ctx, ctx.getString(R.string.no_network));
			if (!START_ACTIVITY.equals(((Activity) ctx).getClass().getName())) {
				return Constant.NO_NETWORK_FLAG;
			}
		}
		init(ctx);
		JSONObject op;
		try {
			if (jsonRequest != null) {
				// A missing "params" key makes get throw a JSONException, which is caught below,
				// so the request is then sent without the common fields.
				op = (JSONObject) jsonRequest.get(BASE_PARAM_NAME);
				if (op != null) {
					op.put(BASE_PARAM_VERSION, Utils.getVersion(ctx));
					op.put(BASE_PARAM_SYSPLAT, BASE_PARAM_SYSPLAT_VALUE);
					op.put(BASE_PARAM_SERVERID, BASE_PARAM_SERVERID_VALUE);
					op.put(BASE_PARAM_UCODE, mApp.getImei());
					op.put(BASE_PARAM_TEL, Utils.getUserTel(ctx));

					op.put(BASE_PARAM_USER_NAME, Utils.getUserName(ctx));
					jsonRequest.put(BASE_PARAM_NAME, op);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Volley's constructor without a method sends POST when the body is non-null and GET when
		// it is null; an empty string is returned once the request is queued.
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, jsonRequest,
				listener, errorListener);
		// 重新设置超时时间,重试机制
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_TIME,
				RETRY_TIMES, 1.0f));
		mQueue.add(jsonObjReq);
		return "";
	}

	/**
	 * Blocks the calling thread with no timeout. Volley delivers results on the main thread, so
	 * calling this from the main thread never returns. No common fields or retry policy are
	 * applied. Returns null when the request fails or is interrupted.
	 */
	public String doJsonObjRequestFuture(Context ctx, String url,
			JSONObject jsonRequest) {
		init(ctx);
		JSONObject json = null;
		// The future serves as both listener and error listener, so get returns the response or
		// throws an ExecutionException that wraps the Volley error.
		RequestFuture<JSONObject> future = RequestFuture.newFuture();
		JsonObjectRequest request = new JsonObjectRequest(url, jsonRequest,
				future, future);
		mQueue.add(request);

		try {
			json = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return json == null ? null : json.toString();
	}

	/**
	 * No common fields and no custom retry policy are applied here. The params go in the body as
	 * one JSON object.
	 */
	public void doPostJsonObjRequest(Context ctx, String url,
			final Map<String, String> params, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		init(ctx);
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST, url,
				new JSONObject(params), listener, errorListener);
		mQueue.add(jsonObjReq);
	}

	/**
	 * 
	 * doJsonArrayRequest:请求json数组
	 * 
	 * @param ctx
	 * @param url
	 * @param listener
	 * @param errorListener
	 */
	public void doJsonArrayRequest(Context ctx, String url,
			Listener<JSONArray> listener, ErrorListener errorListener) {
		init(ctx);
		// Sent as a GET with Volley's default retry policy.
		JsonArrayRequest jsonArrayReq = new JsonArrayRequest(url, listener,
				errorListener);
		mQueue.add(jsonArrayReq);
	}

	/**
	 * 
	 * doPostJsonArrayRequest:请求json数组，附带参数（以 POST 发送，参数作为 JSON 对象放在请求体中）
	 * 
	 * @param ctx
	 * @param url
	 * @param params
	 * @param listener
	 * @param errorListener
	 */
	public void doPostJsonArrayRequest(Context ctx, String url,
			final Map<String, String> params, Listener<JSONArray> listener,
			ErrorListener errorListener) {
		init(ctx);
		JsonArrayRequest jsonObjReq = new JsonArrayRequest(Method.POST, url,
				new JSONObject(params), listener, errorListener);
		mQueue.add(jsonObjReq);
	}

	/**
	 * The caller's map is sent as is, without the common fields. Headers are built afresh on each
	 * getHeaders call, and only when params is non-null, since only that branch overrides
	 * getHeaders.
	 */
	public void doTestPostStringRequest(Context ctx, String url,
			final String usersession, final Map<String, String> params,
			Listener<String> listener, ErrorListener errorListener) {
		init(ctx);
		StringRequest stringRequest = null;
		if (params != null) {
			stringRequest = new StringRequest(Method.POST, url, listener,
					errorListener) {
				@Override
				protected Map<String, String> getParams() {
					return params;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("udid",
							"132352545436456546546546464564564564564564564");
					headers.put("usersession", usersession);
					headers.put("osversion", "4.4.1");
					headers.put("appversion", "1.0");
					// Whole seconds: for example 12345 ms since the epoch becomes 12.
					long currentTimestamp = System.currentTimeMillis() / 1000;
					headers.put("timestamp",
							String.valueOf(currentTimestamp));
					return headers;
				}
			};

		} else {
			stringRequest = new StringRequest(Method.POST, url, listener,
					errorListener);
		}
		// 重新设置超时时间,重试机制
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_TIME,
				RETRY_TIMES, 1.0f));
		mQueue.add(stringRequest);
	}
}
