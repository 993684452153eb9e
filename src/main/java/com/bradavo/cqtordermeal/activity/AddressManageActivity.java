/*
 * Shows the signed-in user's delivery addresses in a pull-to-refresh list, loaded from the server
 * ten per page and rebuilt from page one on every resume. requestData builds an
 * "otos_deli_addr_list" request from the stored user and the device code. Its success callback
 * appends each page to mAddressItems, the list the adapter also holds, and then advances
 * mCurrentPage. The adapter's delete trigger sends an "otos_deli_addr_mgr" request with oper "3"
 * and, on success, drops the row locally. Tapping a row either hands the address back to the
 * caller or opens AddAddressActivity to edit it.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.adapter.AddressAdapter;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.request.AddAddressReq;
import com.bradavo.cqtordermeal.model.request.AddAdressParams;
import com.bradavo.cqtordermeal.model.request.AddressParams;
import com.bradavo.cqtordermeal.model.request.AddressReq;
import com.bradavo.cqtordermeal.model.respose.AddAdrRes;
import com.bradavo.cqtordermeal.model.respose.AddressItem;
import com.bradavo.cqtordermeal.model.respose.AddressListRes;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.Constant;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressManageActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

	/**
	 * 布局
	 */
	// 返回
	private ImageView mBackImageView;
	// 标题
	private TextView mTitleTextView;
	// 添加
	private ImageView mAddImageView;
	// appadapter
	private AddressAdapter mAddressAddapter;
	// listView
	private PullToRefreshListView mListView;

	// 空布局
	private ImageView mTView;

	// 上下文
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manage);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and again on returning from AddAddressActivity, so the list
		// is reloaded from page one each time; clearing here empties the screen before the fresh
		// first page arrives.
		mCurrentPage = 1;
		mAddressItems.clear();
		requestData();
	}

	/**
	 * 查询列表
	 * 
	 */
	private void requestData() {
		// 打开
		Utils.openPragressDialog(this, "");
		// 头内容
		AddressReq addressReq = new AddressReq();
		// 类型编号
		addressReq.setServiceName("otos_deli_addr_list");

		// Params
		AddressParams addressParams = new AddressParams();
		// 用户信息
		String userString = Utils.getData("users", this);
		// The user is read back from the JSON saved under "users"; without one, no request is sent
		// and the dialog opened above is closed again.
		User user = GsonUtil.getInstance().strToObj(userString, User.class);
		if (user == null) {
			Utils.closePragressDialog();
			return;
		}

		// 用户手机的唯一标识(IMEI等)
		addressParams.setUcode(app.getImei());
		// 用户id
		addressParams.setUserId(user.getUid());
		// 分页
		addressParams.setCurrentPage(mCurrentPage);
		// mCurrentPage is the page being asked for, so the first call asks for items 1 to 10 and
		// the next load-more call asks for items 11 to 20.
		addressParams.setPageSize(10);

		// 请求对象
		addressReq.setParams(addressParams);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(addressReq);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// On failure the page counter is left as it was, so pulling again retries the same page;
		// onRefreshComplete stops the pull indicator on either outcome.
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Utils.closePragressDialog();

				mListView.onRefreshComplete();

				ToastUtil.showErrorRes(mContext, error.getMessage());
			}
		};
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Utils.closePragressDialog();

				// The empty view is attached only once an answer has arrived, so the empty image
				// does not appear while the first page is still loading.
				mListView.onRefreshComplete();
				// 空显示
				mListView.setEmptyView(mTView);
				// 响应结果
				mAddressListRes = gsonUtil.strToObj(response.toString(),
						AddressListRes.class);
				// 判断响应码
				if ("000000".equals(mAddressListRes.getReturnCode())) {
					// 成功获取列表数据
					List<AddressItem> items = mAddressListRes.getResult()
							.getList();
					// An empty first page just leaves the list empty with the empty image showing;
					// an empty later page shows a no-more-data toast and leaves the counter
					// unchanged.
					if (items == null || items.size() <= 0) {
						// 加载更多时没有数据
						if (mCurrentPage > 1) {
							Utils.showToast(app,
									getString(R.string.msg_no_more_data));
						}
					} else {
						// 初始化
						if (mCurrentPage == 1) {
							// This second clear matters for pull-down refresh, which resets the
							// counter without emptying the list, so the first page replaces the
							// old rows instead of following them.
							mAddressItems.clear();
						}
						// 判断是否有效
						if (Utils.listIsValid(items)) {
							// 加载列表
							mAddressItems.addAll(items);

							mAddressAddapter.setList(mAddressItems);
							mAddressAddapter.notifyDataSetChanged();
						}

						// The counter moves only after a non-empty page: once page 1 loads it
						// becomes 2, which the next pull-up then requests.
						mCurrentPage++;
					}

				}
			}
		};

		// The request is queued and the call returns at once; one of the two listeners runs later,
		// when the response or error is delivered.
		CqtVolleyUtil.getInstance().doJsonObjRequest(this,
				HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
	}

	/**
	 * 变量
	 */
	// 响应数据对象
	private AddressListRes mAddressListRes;
	// 列表数据对象
	private List<AddressItem> mAddressItems;

	// 当前页
	private int mCurrentPage = 1;

	/**
	 * 布局初始化
	 */
	private void initView() {
		// 上下文
		mContext = this;
		// 工具类
		gsonUtil = GsonUtil.getInstance();
		// 布局
		// 空布局
		mTView = (ImageView) Utils.listEmpetyView(this);
		// 返回
		mBackImageView = (ImageView) findViewById(R.id.title_bar_left_imageview);
		// 标题
		mTitleTextView = (TextView) findViewById(R.id.title_bar_center_textview);
		// 添加
		mAddImageView = (ImageView) findViewById(R.id.title_bar_right_imageview);

		// listView
		mListView = (PullToRefreshListView) findViewById(R.id.list);

		// 返回
		mBackImageView.setVisibility(View.VISIBLE);
		mBackImageView.setImageResource(R.drawable.btn_back);
		mBackImageView.setOnClickListener(this);

		// 标题
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setText(R.string.address_manage);

		// 添加
		mAddImageView.setVisibility(View.VISIBLE);
		mAddImageView.setImageResource(R.drawable.icon_add_white);
		mAddImageView.setOnClickListener(this);

		// ListView
		// 设置刷新监听
		mListView.setOnRefreshListener(this);

		// adapter
		mAddressItems = new ArrayList<AddressItem>();

		// The adapter shares mAddressItems, the list that requestData fills and the delete
		// callback shrinks.
		mAddressAddapter = new AddressAdapter(mAddressItems, mContext);
		mAddressAddapter
				.setOnTriggerListener(new AddressAdapter.OnTriggerListener() {
					@Override
					public void onDeleteOption(int position) {
						// The size check keeps a stale position from reading past the end of the
						// list after rows have been removed.
						if (CheckUtils.getListSize(mAddressItems) > position) {
							AddressItem info = mAddressItems.get(position);
							delete(info, position);
						}
					}

				});
		mListView.setAdapter(mAddressAddapter);
		// setlistener
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 删除前数据的校验。
	 */
	private void deleteAddress(AddressItem info, int position) {
		// Sends nothing for a null item or position -1; otherwise it behaves exactly like delete.
		if (info == null || position == -1) {
			return;
		}

		AddressManageActivity.this.delete(info, position);
	}

	/**
	 * 删除
	 * 
	 * @param info
	 *            地址
	 * @param position
	 */
	private void delete(AddressItem info, final int position) {
		// 头内容
		AddAddressReq addAdressReq = new AddAddressReq();
		// 类型编号
		addAdressReq.setServiceName("otos_deli_addr_mgr"); // 地址管理

		// Params
		AddAdressParams addParams = new AddAdressParams();
		// 地址id
		addParams.setDeliId(info.getdeliId());
		addParams.setDeliName(info.getDeliName());
		addParams.setDeliTel(info.getDeliTel());
		// oper "3" is the value this method sends to the shared address-management service; the
		// item's other fields are passed along as read from it.
		addParams.setOper("3");
		addParams.setDeliAreaAddr(info.getdeliAreaAddr());
		addParams.setDeliZcdAddr(info.getdeliZcdAddr());
		addParams.setDefaultDeli(info.getdefaultDeli());
		addParams.setUcode(app.getImei());

		// 请求对象
		addAdressReq.setParams(addParams);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(addAdressReq);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A failed delete leaves the row in place.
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
				AddAdrRes addAdrRes = gsonUtil.strToObj(response.toString(),
						AddAdrRes.class);
				// Once the server has deleted it, the row is removed locally by the position captured
				// when the request was made. The list is not fetched again.
				if ("000000".equals(addAdrRes.getReturnCode())) {
					mAddressItems.remove(position);
					mAddressAddapter.setList(mAddressItems);
					mAddressAddapter.notifyDataSetChanged();
					Utils.showToast(mContext, addAdrRes.getResult().getSuccMsg());
				} else {
					// Any return code other than "000000" keeps the row and shows the server's
					// error message.
					ToastUtil.showErrorRes(mContext, addAdrRes.getErrorMsg());
				}
			}
		};

		// The dialog is opened just before sending, and each listener closes it.
		Utils.openPragressDialog(this, "");
		CqtVolleyUtil.getInstance().doJsonObjRequest(this,
				HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		// 判断
		switch (view.getId()) {
		case R.id.title_bar_left_imageview: {
			this.finish();
			break;
		}
		// Opens AddAddressActivity with no extras; onResume reloads the list on return.
		case R.id.title_bar_right_imageview: {
			Intent intent = new Intent(this, AddAddressActivity.class);
			startActivity(intent);
			break;
		}
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Old rows stay on screen until the first page arrives and replaces them.
		mCurrentPage = 1;
		requestData();
	}

	// 页码在成功加载后递增
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Requests whatever page mCurrentPage was left at by the last successful load.
		requestData();
	}

	/**
	 * 列表项点击：选择地址或编辑地址
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions include one header row, so position - 1 is the index into the address list.
		String adress = getIntent().getStringExtra("address");
		// When the launching intent has "address" set to "yes", the screen acts as a picker and
		// returns the tapped address to its caller.
		if (adress != null && adress.equals("yes")) {
			Intent intent = new Intent();
			// With an empty list, the result is still returned with GET_ADDRESS_RESULT_CODE but
			// carries no "result" extra.
			if (mAddressAddapter != null
					&& mAddressAddapter.getAddressItems().size() > 0) {
				intent.putExtra("result",
						mAddressAddapter.getAddressItems().get(position - 1));
			}
			setResult(Constant.GET_ADDRESS_RESULT_CODE, intent);
			finish();
		} else {
			Intent intent = new Intent();
			// Outside picker mode, the tapped item is passed to AddAddressActivity under "address"
			// so that it can be edited.
			intent.putExtra("address", mAddressAddapter.getAddressItems()
					.get(position - 1));
			intent.setClass(mContext, AddAddressActivity.class);
			startActivity(intent);
		}

	}

}
