/*
 * Lets the user cancel the order whose id arrives in the "orderId" extra. On create, it fetches
 * the cancel reasons ("otos_cancel_reason_list"), fills a spinner with their names and keeps the
 * chosen name in reson; choosing "其他" shows a text box for a free-text reason. A click on
 * confirm_button sends "otos_user_order_cancel" with oper "1", the user id, the device code and
 * the reason. On success it sets RESULT_OK and closes.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.request.CancelOrderParams;
import com.bradavo.cqtordermeal.model.request.CancelOrderReq;
import com.bradavo.cqtordermeal.model.request.ReasonListReq;
import com.bradavo.cqtordermeal.model.request.ResonListParams;
import com.bradavo.cqtordermeal.model.respose.AddAdrRes;
import com.bradavo.cqtordermeal.model.respose.ReasonInfo;
import com.bradavo.cqtordermeal.model.respose.ReasonListRes;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.FilterWord;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 变量
	 */

	private EditText mEtReson;
	private ArrayList<ReasonInfo> mResonList;

	/**
	 * 布局
	 */
	// 返回
	private ImageView mBackImageView;
	// 标题
	private TextView mTitleTextView;

	/**
	 * This field hides the base class's mContext; initView sets it to this activity.
	 */
	private Context mContext;

	private Spinner mSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancle_order);

		initView();

		// The reason request starts only after initView, because its callback fills mSpinner and
		// shows or hides mEtReson.
		getCancelOrderDetails();
	}

	// 布局初始化
	private void initView() {
		// 上下文
		mContext = this;
		// 布局
		// 返回
		mBackImageView = (ImageView) findViewById(R.id.title_bar_left_imageview);
		// 标题
		mTitleTextView = (TextView) findViewById(R.id.title_bar_center_textview);
		mSpinner = (Spinner) findViewById(R.id.reason_spinner);
		mEtReson = (EditText) findViewById(R.id.other_reason_edittext);

		// 返回
		mBackImageView.setVisibility(View.VISIBLE);
		mBackImageView.setImageResource(R.drawable.btn_back);
		mBackImageView.setOnClickListener(this);

		// 标题
		mTitleTextView.setText("取消订单");

		mEtReson.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Only shows a toast once the text reaches 100 characters; the text itself is not
				// changed here.
				if (mEtReson.getText().length() >= 100) {
					Utils.showToast(mContext, "取消原因不能超过100");
				}

			}
		});
		// 屏蔽敏感词与表情
		mEtReson.addTextChangedListener(new FilterWord(this, mEtReson)
				.getTextWatcher());
	}

	// 获取取消原因
	private void getCancelOrderDetails() {
		// 打开
		Utils.openPragressDialog(this, "");
		// 头内容
		ReasonListReq req = new ReasonListReq();
		// 类型编号
		req.setServiceName("otos_cancel_reason_list");

		// Params
		ResonListParams reqParams = new ResonListParams();
		// 用户信息
		String userString = Utils.getData("users", this);
		// Without a stored user, no request is sent, so the spinner stays empty and reson stays
		// null.
		User user = GsonUtil.getInstance().strToObj(userString, User.class);
		if (user == null) {
			Utils.closePragressDialog();
			return;
		}
		// 用户手机的唯一标识
		reqParams.setUcode(app.getImei());
		// 用户id
		reqParams.setUserId(user.getUid());
		reqParams.setLastId("");
		reqParams.setUcode("");
		// Only the first page of up to ten reasons is requested, so the spinner shows at most ten
		// entries.
		reqParams.setPageSize(10);
		reqParams.setCurrentPage(1);

		// 请求对象
		req.setParams(reqParams);
		JSONObject reqJson = null;
		try {
			reqJson = GsonUtil.getInstance().objToJsonObj(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Utils.closePragressDialog();
				ToastUtil.showErrorRes(mContext, error.getMessage());
			}
		};
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Utils.closePragressDialog();
				ReasonListRes res = GsonUtil.getInstance().strToObj(
						response.toString(), ReasonListRes.class);
				mResonList = res.getResult().getlist();
				// With no reasons, the spinner gets no adapter and reson stays null.
				if (CheckUtils.getListSize(mResonList) > 0) {
					// array[i] is the name of mResonList.get(i), so a spinner position points to
					// the same index in both lists.
					String[] array = new String[mResonList.size()];
					int i = 0;
					for (ReasonInfo info : mResonList) {
						array[i] = info.getreasonName();
						i++;
					}
					// setReasonAdapter picks the first entry. The selection below then moves to the
					// last entry, and the listener updates reson.
					setReasonAdapter(array);
					// 默认选中最后一项
					mSpinner.setSelection(mSpinner.getAdapter().getCount() - 1);
				}

			}
		};

		CqtVolleyUtil.getInstance().doJsonObjRequest(this,
				HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
	}

	private void setReasonAdapter(final String[] array) {
		ArrayAdapter<String> reasonAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		reasonAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(reasonAdapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener reads the captured names array, so the position it receives maps
				// straight to the name shown.
				reson = array[position];
				// Only an exact "其他" shows the text box; every other name hides it.
				if (!reson.equals("其他")) {
					mEtReson.setVisibility(View.GONE);
				} else {
					mEtReson.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		reson = array[0];
		if (!reson.equals("其他")) {
			mEtReson.setVisibility(View.GONE);
		} else {
			mEtReson.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Name of the chosen reason; null until setReasonAdapter has run.
	 */
	private String reson;

	// 点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 确定
		case R.id.confirm_button:
			cancleOrder();
			break;
		case R.id.title_bar_left_imageview:
			this.finish();
			break;
		default:
			break;
		}

	}

	private void cancleOrder() {
		CancelOrderReq cancelOrderReq = new CancelOrderReq();
		// 类型编号
		cancelOrderReq.setServiceName("otos_user_order_cancel");

		// Params
		CancelOrderParams cancelOrderParams = new CancelOrderParams();

		// 操作类型
		cancelOrderParams.setOper("1");

		cancelOrderParams.setUserId(Utils.getUserId(this));

		cancelOrderParams.setUcode(Utils.getIMEI(this));

		cancelOrderParams.setUcode(app.getImei());

		// 下单返回的订单号
		cancelOrderParams.setOrderId(getIntent().getStringExtra(
				"orderId"));

		// "其他" needs typed text and is sent with it as a prefix, so typing "abc" sends "其他:abc".
		// Before the reasons have loaded (or when none came) reson is null and is sent as no reason.
		if ("其他".equals(reson)) {
			String rs = mEtReson.getText().toString();
			// An empty free-text reason stops here, before the dialog opens, and nothing is sent.
			if (TextUtils.isEmpty(rs)) {
				ToastUtil.show(mContext, "请输入原因");
				return;
			}
			cancelOrderParams.setCancelReason("其他:" + rs);
		} else {
			cancelOrderParams.setCancelReason(reson);
		}
		// The dialog opens only after the reason has been checked, so the early return above never
		// leaves a dialog open.
		Utils.openPragressDialog(this, "");
		// 请求对象
		cancelOrderReq.setParams(cancelOrderParams);
		JSONObject reqJson = null;
		try {
			reqJson = GsonUtil.getInstance().objToJsonObj(cancelOrderReq);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Utils.closePragressDialog();
				ToastUtil.showErrorRes(mContext, error.getMessage());
			}
		};
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Utils.closePragressDialog();
				AddAdrRes cancelOrderRes = GsonUtil.getInstance().strToObj(
						response.toString(), AddAdrRes.class);
				// 判断响应码
				if ("000000".equals(cancelOrderRes.getReturnCode())) {
					Utils.showToast(mContext,
							cancelOrderRes.getResult().getSuccMsg());
					// RESULT_OK tells the caller that the order was cancelled; on any other return
					// code the screen stays open and shows the error.
					setResult(RESULT_OK);
					CancelOrderActivity.this.finish();
				} else {
					ToastUtil.showErrorRes(mContext,
							cancelOrderRes.getErrorMsg());
				}
			}
		};

		CqtVolleyUtil.getInstance().doJsonObjRequest(this,
				HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
	}
}
