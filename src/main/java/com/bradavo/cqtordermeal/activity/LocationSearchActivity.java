/*
 * Searches merchants by the text typed into the search box and shows the results, a page at a
 * time, in a pull-to-refresh list. The search button and pull-down reset to page 1 and replace the
 * list; pull-up asks for the next page and appends it. Every path goes through reqMerDatas, whose
 * Volley callbacks update the shared merItems list, currPage, the adapter and the empty view.
 * Tapping a result opens FoodListActivity with that item, unless its merchant id is "-1111".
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

public class LocationSearchActivity extends BaseActivity implements View.OnClickListener {
	
	CqtOrderMealApplication app;
	GsonUtil gsonUtil;
	CqtVolleyUtil vollyUitl;

	ImageView backBtn;
	
	Button searchBtn;
	
	PullToRefreshListView mListView;
	
	EditText contentEt;
	
	HomeListItemAdapter adapter;
	
	List<MerItem> merItems;
	
	RelativeLayout emptyMod;
	
	/**
	 * Holds the last text submitted with the search button. Pull-down and pull-up reuse it rather
	 * than the box's current text, so editing the box without pressing search does not change what
	 * a pull requests.
	 */
	String content = "";
	/**
	 * The page to request, counting from 1. It is set or advanced before reqMerDatas is called,
	 * because that method reads it when building the request.
	 */
	int currPage = 1;
	int pageSize = 10;
	
	/**
	 * Passed to reqMerDatas: REFRESH_FLAG replaces the list and LOAD_MORE_FLAG appends to it and
	 * undoes the currPage step on failure.
	 */
	private int REFRESH_FLAG =  0;
	private int LOAD_MORE_FLAG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_search);
		
		app = (CqtOrderMealApplication)getApplication();
		gsonUtil = GsonUtil.getInstance();
		vollyUitl = CqtVolleyUtil.getInstance();
		
		findViewById();
		setListener();
		
		merItems = new ArrayList<MerItem>();
		adapter = new HomeListItemAdapter(this, merItems);
		mListView.setAdapter(adapter);
		// Pulling stays off until a search returns a non-empty list, when hideEmptyView switches
		// the mode to BOTH.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	private void findViewById() {
		searchBtn = (Button) findViewById(R.id.als_search_btn);
		mListView = (PullToRefreshListView) findViewById(R.id.als_list);
		contentEt = (EditText) findViewById(R.id.als_search_et);
		backBtn = (ImageView) findViewById(R.id.title_bar_left_imageview);
		emptyMod = (RelativeLayout) findViewById(R.id.list_empty_mod);
	}
	
	private void setListener() {
		searchBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Without submitted text there is nothing to request, but onRefreshComplete is
				// still called so the pull indicator does not stay open.
				if(TextUtils.isEmpty(content)){
					Utils.showToast(LocationSearchActivity.this, getResources().getString(R.string.error_search_content_null));
					mListView.onRefreshComplete();
				} else {
					currPage = 1;
					reqMerDatas(content, REFRESH_FLAG);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(TextUtils.isEmpty(content)){
					Utils.showToast(LocationSearchActivity.this, getResources().getString(R.string.error_search_content_null));
					mListView.onRefreshComplete();
				} else {
					// Incremented before the request because reqMerDatas reads currPage. It is
					// rolled back if the page comes back empty or the request fails.
					currPage++;
					reqMerDatas(content, LOAD_MORE_FLAG);
				}
			}
			
		});
		mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(LocationSearchActivity.this,FoodListActivity.class); 
				Bundle mBundle = new Bundle();
				MerItem mer = (MerItem)parent.getAdapter().getItem(position);
				// Items whose merchant id is "-1111" do nothing when tapped.
				if(!"-1111".equals(mer.getMerId())) {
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
		case R.id.als_search_btn:
			// Stored in the field so that later pulls repeat this same search.
			content = contentEt.getText().toString();
			if(TextUtils.isEmpty(content)){
				Utils.showToast(this, getResources().getString(R.string.error_search_content_null));
			} else {
				currPage = 1;
				
				// Hides the soft keyboard so that the results are not covered.
				View view = getCurrentFocus();
				if (view != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(LocationSearchActivity.this.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
				reqMerDatas(content, REFRESH_FLAG);
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Builds a search request for page currPage with pageSize rows and sends it. The flag decides
	 * whether the response replaces or extends merItems. On a load-more, every failure path
	 * (Volley error, non-success return code, empty page, no network) decrements currPage. For
	 * example, with page 2 loaded, pull-up moves to 3; if page 3 is empty, currPage goes back to
	 * 2, so the next pull-up asks for page 3 again.
	 */
	private void reqMerDatas(String searchContent,final int flag) {
		Utils.openPragressDialog(this, "");
		MerSearchListReq merReq = new MerSearchListReq();
		merReq.setServiceName("otos_mer_search_list");
		MerSearchListParams params = new MerSearchListParams();
		params.setCurrentPage(currPage);
		params.setPageSize(pageSize);
		params.setLastId("");
		params.setUserId(Utils.getUserId(this));
		params.setUcode(app.getImei());
		params.setCircleId("");
		params.setSearchType("2");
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
				if(LOAD_MORE_FLAG == flag){
					currPage--;
				}
				mListView.onRefreshComplete();
				Utils.closePragressDialog();
				Utils.showToast(LocationSearchActivity.this, getResources().getString(R.string.error_buss_mer_list));
			}
		};
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				mListView.onRefreshComplete();
				Utils.closePragressDialog();
				app.getLog().error("getMerList-response:" + response.toString());
				Utils.closePragressDialog();
				MerListRes res = gsonUtil.strToObj(response.toString(), MerListRes.class);
				if ("000000".equals(res.getReturnCode())) {
					List<MerItem> tmpList = res.getResult().getList();
					if(LOAD_MORE_FLAG == flag){
						if(tmpList != null && tmpList.size() > 0){
							// The old size is the position of the first new row. With 10 rows
							// shown and 10 added, position 10 is selected, so the list scrolls to
							// the start of the new page.
							int scPos = merItems.size();
							merItems.addAll(tmpList);
							mListView.getRefreshableView().setSelection(scPos);
						} else {
							Utils.showToast(LocationSearchActivity.this, getResources().getString(R.string.msg_no_more_data));
							currPage--;
						}
					} else {
						// A refresh swaps in the server's list, or an empty list if there is none.
						// setMerItems below hands that list to the adapter, so later appends made
						// with addAll reach it.
						merItems = res.getResult().getList();
						if(merItems == null){
							merItems = new ArrayList<MerItem>();
						}
					}
					adapter.setMerItems(merItems);
					adapter.notifyDataSetChanged();
					// After a refresh, an empty result hides the list and turns pulling off.
					// Otherwise the list is shown and both pull directions are turned on.
					if(merItems.size()<1) {
						showEmptyView();
					} else {
						hideEmptyView();
					}
				} else {
					if(LOAD_MORE_FLAG == flag){
						currPage--;
					}
					Utils.showToast(LocationSearchActivity.this, getResources().getString(R.string.error_buss_mer_list));
				}
			}
		};
		
		app.getLog().error("reqJson:" + reqJson.toString());
		
		// The returned string is "NONETWORKFLAG" when the request was not sent; in that case
		// neither listener will run.
		String result = vollyUitl.doJsonObjRequest(this, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
		// No network: the request was not sent, so stop the refresh indicator
		if ("NONETWORKFLAG".equals(result)) {
			Utils.closePragressDialog();
			if(LOAD_MORE_FLAG == flag){
				currPage--;
			}
			if(mListView!=null){
				// Calls onRefreshComplete from onPostExecute, which runs on the main thread after
				// the caller, possibly the pull listener itself, has returned.
				new FinishRefresh().execute();
			}
		}
	}
	
	/**
	 * Does no work in the background. It exists only so that onPostExecute can end the refresh
	 * indicator on a later pass of the main thread.
	 */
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
	
	/**
	 * Shows the empty-state layout in place of the list and turns pulling off, so only the search
	 * button can start a new query.
	 */
	private void showEmptyView(){
		mListView.setVisibility(View.GONE);
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		emptyMod.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the list again and turns both pull directions on, so that both refresh and load-more
	 * are available once results exist.
	 */
	private void hideEmptyView(){
		mListView.setVisibility(View.VISIBLE);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		emptyMod.setVisibility(View.GONE);
	}

}
