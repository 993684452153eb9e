/*
 * Searches merchants by keyword and lists them page by page in a pull-to-refresh list. A search
 * tap or a pull-down asks for page 1 and replaces the list; a pull-up asks for the next page and
 * appends to it. Each request is built in reqMerDatas, and its listeners adjust currPage, the
 * adapter's list and the empty view. Pulling stays disabled until a search returns results, and
 * tapping a result opens FoodListActivity with that merchant.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.adapter.HomeListItemAdapter;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.request.MerSearchListParams;
import com.bradavo.cqtordermeal.model.request.MerSearchListReq;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.model.respose.MerListRes;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	Button searchBtn;// 按钮
	PullToRefreshListView mListView;
	ImageView backBtn;// 返回按钮
	HomeListItemAdapter adapter;
	CqtVolleyUtil vollyUitl;
	GsonUtil gsonUtil;
	CqtOrderMealApplication app;
	EditText contentEt;
	/**
	 * Last submitted search text; pulls reuse it rather than whatever is currently typed in
	 * contentEt.
	 */
	String content = "";
	List<MerItem> merItems;
	/**
	 * Page number sent to the server, starting at 1; each page holds pageSize items.
	 */
	int currPage = 1;
	int pageSize = 10;
	/**
	 * These tell reqMerDatas whether a reply replaces the list (REFRESH_FLAG) or is appended and
	 * may roll back currPage (LOAD_MORE_FLAG).
	 */
	private int REFRESH_FLAG = 0;
	private int LOAD_MORE_FLAG = 1;

	RelativeLayout emptyMod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		app = (CqtOrderMealApplication) getApplication();
		gsonUtil = GsonUtil.getInstance();
		vollyUitl = CqtVolleyUtil.getInstance();
		findViewById();
		setListener();
		merItems = new ArrayList<MerItem>();
		adapter = new HomeListItemAdapter(this, merItems);
		mListView.setAdapter(adapter);
		// Pulling stays off until a search returns at least one merchant; hideEmptyView turns it
		// on.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private void findViewById() {
		searchBtn = (Button) findViewById(R.id.as_search_btn);
		mListView = (PullToRefreshListView) findViewById(R.id.as_list);
		backBtn = (ImageView) findViewById(R.id.title_bar_left_imageview);
		contentEt = (EditText) findViewById(R.id.as_search_et);
		emptyMod = (RelativeLayout) findViewById(R.id.list_empty_mod);
	}

	private void setListener() {
		searchBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// content is set only by the search button, so a pull before any search just shows
				// the empty-query message.
				if (TextUtils.isEmpty(content)) {
					Utils.showToast(
							SearchActivity.this,
							getResources().getString(
									R.string.error_search_content_null));
					mListView.onRefreshComplete();
				} else {
					currPage = 1;
					reqMerDatas(content, REFRESH_FLAG);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (TextUtils.isEmpty(content)) {
					Utils.showToast(
							SearchActivity.this,
							getResources().getString(
									R.string.error_search_content_null));
					mListView.onRefreshComplete();
				} else {
					// The page is increased before the request. It is lowered again when the page
					// comes back empty or the request fails, so the same page is asked for next time.
					currPage++;
					reqMerDatas(content, LOAD_MORE_FLAG);
				}
			}
		});

		mListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(SearchActivity.this,
								FoodListActivity.class);
						Bundle mBundle = new Bundle();
						MerItem mer = (MerItem) parent.getAdapter().getItem(
								position);
						// Items whose merchant id is "-1111" open nothing.
						if (!"-1111".equals(mer.getMerId())) {
							mBundle.putSerializable("MERITEM", mer);
							intent.putExtras(mBundle);
							startActivity(intent);
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_imageview:
			finish();
			break;
		case R.id.as_search_btn:
			content = contentEt.getText().toString();
			if (TextUtils.isEmpty(content)) {
				Utils.showToast(this,
						getResources()
								.getString(R.string.error_search_content_null));
			} else {
				currPage = 1;
				// The keyboard is hidden only when some view has focus, because its window token
				// is needed.
				if (getCurrentFocus() != null) {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
				reqMerDatas(content, REFRESH_FLAG);
			}
			break;
		default:
			break;
		}
	}

	private void reqMerDatas(String searchContent, final int flag) {
		Utils.openPragressDialog(this, "");

		MerSearchListReq merReq = new MerSearchListReq();
		merReq.setServiceName("otos_mer_search_list");

		MerSearchListParams params = new MerSearchListParams();
		// Each request sends the current page, a page size of 10, the user id and device IMEI, an
		// empty circle id and search type "1".
		params.setCurrentPage(currPage);
		params.setPageSize(pageSize);
		params.setUserId(Utils.getUserId(this));
		params.setUcode(app.getImei());
		params.setCircleId("");
		params.setSearchType("1");
		params.setContent(searchContent);

		merReq.setParams(params);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(merReq);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				app.getLog().error("getMerList-error:" + error.getMessage());
				if (LOAD_MORE_FLAG == flag) {
					currPage--;
				}
				mListView.onRefreshComplete();
				Utils.closePragressDialog();
				Utils.showToast(
						SearchActivity.this,
						getResources().getString(
								R.string.error_buss_mer_list));
			}
		};

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				mListView.onRefreshComplete();
				Utils.closePragressDialog();
				app.getLog().error("getMerList-response:" + response.toString());
				MerListRes res = gsonUtil.strToObj(response.toString(),
						MerListRes.class);
				if ("000000".equals(res.getReturnCode())) {
					List<MerItem> tmpList = res.getResult().getList();
					if (LOAD_MORE_FLAG == flag) {
						if (null != tmpList && tmpList.size() > 0) {
							// The scroll target is the first new row: with 10 rows shown and 10
							// more received, the selection moves to index 10.
							int scPos = merItems.size();
							merItems.addAll(tmpList);
							mListView.getRefreshableView().setSelection(scPos);
						} else {
							Utils.showToast(
									SearchActivity.this,
									getResources().getString(
											R.string.msg_no_more_data));
							currPage--;
						}
					} else {
						// A refresh replaces the list with the new page; a null list becomes an
						// empty one, so the size check below still works.
						merItems = res.getResult().getList();
						if (merItems == null) {
							merItems = new ArrayList<MerItem>();
						}
					}
					// The adapter is handed the list after both branches, because a refresh
					// replaces merItems with a new object.
					adapter.setMerItems(merItems);
					adapter.notifyDataSetChanged();
					// An empty result hides the list and turns pulling off; any result shows the
					// list and allows pulling in both directions.
					if (merItems.size() < 1) {
						showEmptyView();
					} else {
						hideEmptyView();
					}
				} else {
					// A non-success return code is handled like a failed request.
					if (LOAD_MORE_FLAG == flag) {
						currPage--;
					}
					Utils.showToast(
							SearchActivity.this,
							getResources().getString(
									R.string.error_buss_mer_list));
				}
			}
		};
		app.getLog().error("reqJson:" + reqJson.toString());
		String result = vollyUitl.doJsonObjRequest(this,
				HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
		// On a NONETWORKFLAG result, this branch closes the dialog, restores currPage after a
		// load-more and ends the pull itself.
		if ("NONETWORKFLAG".equals(result)) {
			Utils.closePragressDialog();
			if (LOAD_MORE_FLAG == flag) {
				currPage--;
			}
			if (null != mListView) {
				// FinishRefresh does nothing in the background, so it only delays
				// onRefreshComplete to a later pass on the UI thread, after this call has
				// returned.
				new FinishRefresh().execute();
			}
		}
	}

	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mListView.onRefreshComplete();
		}
	}

	private void showEmptyView() {
		mListView.setVisibility(View.GONE);
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		emptyMod.setVisibility(View.VISIBLE);
	}

	private void hideEmptyView() {
		mListView.setVisibility(View.VISIBLE);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		emptyMod.setVisibility(View.GONE);
	}

}
