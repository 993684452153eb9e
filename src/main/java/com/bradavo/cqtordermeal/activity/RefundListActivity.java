/*
 * Shows a paged list of refund orders with pull-down refresh and pull-up load-more. onCreate wires
 * the views, binds the adapter to the shared datas list, then requests page 1. Each pull sets
 * mCurrentPage before calling requestData, and the Volley callbacks undo a load-more page on
 * failure, merge or replace datas, and toggle the empty view. The page counter must be changed
 * before requestData runs, because the request reads it when it is built.
 */
package com.bradavo.cqtordermeal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.adapter.RefundListAdapter;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.request.order.OrderListParams;
import com.bradavo.cqtordermeal.model.request.order.OrderListReq;
import com.bradavo.cqtordermeal.model.respose.OrderItem;
import com.bradavo.cqtordermeal.model.respose.order.OrderListRes;
import com.bradavo.cqtordermeal.util.CheckUtils;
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

public class RefundListActivity extends BaseActivity {

	private ImageView backBtn;
	RelativeLayout emptyMod;
	TextView mCenterText;
	private PullToRefreshListView mListView;
	private RefundListAdapter mAdapter;

	/**
	 * One-based page number sent as currentPage. Load-more raises it before the request and lowers
	 * it again when that page fails or comes back empty.
	 */
	private int mCurrentPage = 1;

	/**
	 * Flags passed to requestData: refresh replaces the shown list, get-more appends to it.
	 */
	final int FLAG_REFRESH = 0;
	final int FLAG_GETMORE = 1;

	/**
	 * Index of the first appended row. With 10 rows shown and a new page arriving, it is 10, so
	 * the list scrolls to the first new row.
	 */
	int viewPosition;
	
	/**
	 * Backing list handed to the adapter in initView and again in refreshList, since a refresh
	 * replaces this reference.
	 */
	List<OrderItem> datas = new ArrayList<OrderItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_list);

		findViewByIds();
		initView();
		setListeners();
		requestData(FLAG_REFRESH);
	}

	private void findViewByIds() {
		backBtn = (ImageView) findViewById(R.id.back_arrow);
		mCenterText = (TextView) findViewById(R.id.center_context);
		mListView = (PullToRefreshListView) findViewById(R.id.afl_list);
		emptyMod = (RelativeLayout) findViewById(R.id.empty_mod);
	}

	private void initView() {
		mCenterText.setText(getString(R.string.title_refund_list));
		mAdapter = new RefundListAdapter(RefundListActivity.this,datas);
		mListView.setAdapter(mAdapter);
	}

	private void setListeners() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reset so that a pull-down always asks for the first page.
				mCurrentPage = 1;
				requestData(FLAG_REFRESH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCurrentPage++;
				requestData(FLAG_GETMORE);
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds the order-list request for mCurrentPage with a page size of 10 and posts it to
	 * HttpConstants.SERVER_ADDRESS. The flag decides how the response is merged into datas.
	 */
	private void requestData(final int flag) {
		OrderListReq req = new OrderListReq();
		req.setServiceName("otos_user_order_list_new");
		OrderListParams params = new OrderListParams();
		params.setSearchText("3");
		params.setUcode(app.getImei());
		params.setUserId(Utils.getUserId(this));
		params.setVersion(Utils.getVersion(this));
		params.setCurrentPage(mCurrentPage);
		params.setPageSize(10);
		req.setParams(params);

		// On a JSONException the trace is printed and reqJson is still null when the request is
		// sent.
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Utils.closePragressDialog();
				// The pull indicator is stopped in both callbacks, so the list leaves its
				// refreshing state whatever the outcome.
				mListView.onRefreshComplete();
				// A failed or empty page is asked for again on the next load-more.
				if (flag == FLAG_GETMORE) {
					mCurrentPage--;
				}
				ToastUtil.showErrorRes(mContext, error.getMessage());
			}
		};

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Utils.closePragressDialog();
				mListView.onRefreshComplete();
				app.getLog().error("requestData-refoundList:" + response);
				OrderListRes res = gsonUtil.strToObj(response.toString(), OrderListRes.class);
				// A return code of "000000" or an empty code counts as success. Any other code
				// rolls back a load-more page and hides the empty view.
				if("000000".equals(res.getReturnCode()) || "".equals(res.getReturnCode())) {
					if(res.getResult() != null){
						List<OrderItem> tmpList = res.getResult().getList();
						if(CheckUtils.checkList(tmpList)){
							// There are four cases. An empty load-more rolls back the page and
							// shows a toast. A non-empty load-more appends and scrolls. An empty
							// refresh with nothing shown reveals the empty view. Any other refresh
							// replaces datas.
							if(flag == FLAG_GETMORE && tmpList.size() == 0){
								mCurrentPage--;
								ToastUtil.show(mContext, getString(R.string.msg_no_more_data));
								emptyMod.setVisibility(View.GONE);
							}else if(flag == FLAG_GETMORE){
								viewPosition = datas.size();
								datas.addAll(tmpList);
								refreshList();
								mListView.getRefreshableView().setSelection(viewPosition);
								emptyMod.setVisibility(View.GONE);
							} else if(flag == FLAG_REFRESH && tmpList.size() == 0 && datas.size() == 0){
								emptyMod.setVisibility(View.VISIBLE);
							}else if(flag == FLAG_REFRESH){
								// Only the reference changes here, so refreshList has to pass the
								// new list to the adapter.
								datas = tmpList;
								refreshList();
								emptyMod.setVisibility(View.GONE);
							}
						}
					}
				}else{
					if(flag == FLAG_GETMORE){
						mCurrentPage--;
					}
					emptyMod.setVisibility(View.GONE);
				}
			}
		};
		CqtVolleyUtil.getInstance().doJsonObjRequest(this, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
	}

	private void refreshList(){
		// Set again because datas may now point to a different list than the one the adapter was
		// built with.
		mAdapter.setDatas(datas);
		mAdapter.notifyDataSetChanged();
	}

}
