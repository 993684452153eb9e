/*
 * Lists a merchant's evaluations page by page in a pull-to-refresh list, and lets the user post a
 * rated comment on that merchant. Pulling down resets mCurrentPage to 1 and clears the list before
 * requesting; pulling up increments the page first. getEvaluationListData sends the request with a
 * flag saying which of the two it serves. Its response handler either replaces or extends
 * merchantEvaluationListItems and then calls setEvaluationList to bind the adapter.
 * submitEvaluationContent needs a saved user, a nonzero star rating and non-empty text, and on a
 * success code it resets the form and reloads page one.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.adapter.EvaluationListAdapter;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.request.MerchantEvaluationListParams;
import com.bradavo.cqtordermeal.model.request.MerchantEvaluationListReq;
import com.bradavo.cqtordermeal.model.request.MerchantEvaluationParams;
import com.bradavo.cqtordermeal.model.request.MerchantEvaluationReq;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.model.respose.MerchantEvaluationListItem;
import com.bradavo.cqtordermeal.model.respose.MerchantEvaluationListRes;
import com.bradavo.cqtordermeal.model.respose.MerchantEvaluationRes;
import com.bradavo.cqtordermeal.util.FilterWord;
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

public class MerEvaluationListActivity extends BaseActivity implements
		RatingBar.OnRatingBarChangeListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	ImageView backBtn;

	TextView titleTxt;
	Button commitBtn;

	PullToRefreshListView mListview;
	RatingBar mRatingBar;
	EditText evaEdit;
	/**
	 * Merchant read from the MERITEM extra; forwarded to the food list when the ordering button is
	 * pressed.
	 */
	MerItem merItem;
	
	MerchantEvaluationListRes mEvaluationListRes;
	MerchantEvaluationRes mEvaluationRes;
	List<MerchantEvaluationListItem> merchantEvaluationListItems;
	EvaluationListAdapter adapter;
	
	/**
	 * Last star rating read from the bar; 0 means not yet rated, which blocks submission.
	 */
	float mGivenGrade = 0;
	/**
	 * One-based page number sent with each list request; load-more increments it before sending
	 * and the error listener decrements it again.
	 */
	int mCurrentPage = 1;
	/**
	 * List size before an append, kept so the view can scroll to the first newly added row.
	 */
	int viewPosition;
	final int FLAG_REFRESH = 0;
	final int FLAG_GETMORE = 1;
	Button orderingBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CqtOrderMealApplication.activityList.add(this);
		setContentView(R.layout.activity_mer_evaluation_list);
		merchantEvaluationListItems = new ArrayList<MerchantEvaluationListItem>();
		merItem = (MerItem) getIntent().getSerializableExtra("MERITEM");
		findViewsByIds();
		setListeners();
		initTitleMod();
		// The first load uses FLAG_REFRESH. A refresh response creates the adapter, and the
		// load-more path reuses it (or creates it when the first load brought no list).
		getEvaluationListData(FLAG_REFRESH);
	}

	private void findViewsByIds() {
		backBtn = (ImageView) findViewById(R.id.back_arrow);
		titleTxt = (TextView) findViewById(R.id.center_context);
		mListview = (PullToRefreshListView) findViewById(R.id.fh_list);
		evaEdit = (EditText) findViewById(R.id.amd_pj_et);
		mRatingBar = (RatingBar) findViewById(R.id.amd_ratingbar_small);
		commitBtn = (Button) findViewById(R.id.amd_commit_btn);
		orderingBtn = (Button) findViewById(R.id.mer_eva_go_ordering);
	}

	private void setListeners() {
		mListview.setOnRefreshListener(this);
		// FilterWord watches the comment field, and the length filter caps input at 100
		// characters.
		FilterWord fw = new FilterWord(mContext, evaEdit);
		evaEdit.addTextChangedListener(fw.getTextWatcher());
		evaEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });

		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkNetwork() == false){
					Utils.showToast(mContext, mContext.getResources().getString(R.string.no_network));
				}else{
					// The keyboard is hidden right after this call, whether or not the checks
					// inside submitEvaluationContent let a request go out.
					submitEvaluationContent(mGivenGrade);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// When the input method is active, the keyboard is hidden through the focused
					// view's window token; otherwise the toggle call is used with HIDE_NOT_ALWAYS.
					if (imm.isActive()) {
						if (getCurrentFocus() != null) {
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), 0);
						}
					} else {
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		});

		mRatingBar.setOnRatingBarChangeListener(this);

		orderingBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MerEvaluationListActivity.this,
						FoodListActivity.class);
				
				// The intent returned by saveMerIntoIntent is the one started, so its result is
				// assigned back.
				intent=Utils.saveMerIntoIntent(intent, merItem);
				startActivity(intent);
			}
		});

	}

	private void initTitleMod() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title comes from the merName extra, while both requests use the merId extra, so
		// callers must pass both.
		titleTxt.setText(getIntent().getStringExtra("merName"));
	}

	private void getEvaluationListData(final int flag) {
		MerchantEvaluationListReq merchantEvaluationListReq = new MerchantEvaluationListReq();
		merchantEvaluationListReq.setServiceName("otos_cmt_list");
		MerchantEvaluationListParams listParams=new MerchantEvaluationListParams();
		String userString = Utils.getData("users", MerEvaluationListActivity.this);
		User user = GsonUtil.getInstance().strToObj(userString, User.class);
		// Without a saved user the list is still requested, with an empty user id.
		if(user==null){
			listParams.setUserId("");
		}else{
			listParams.setUserId(user.getUid());
		}
		listParams.setUcode(app.getImei());
		listParams.setCmtType("1");
		listParams.setCmtTarget(getIntent().getStringExtra("merId"));
		listParams.setReqType("0");
		// Paging relies on currentPage with a page size of 10; lastId is sent empty.
		listParams.setLastId("");
		listParams.setCurrentPage(mCurrentPage);
		listParams.setPageSize(10);
		merchantEvaluationListReq.setParams(listParams);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(merchantEvaluationListReq);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Load-more incremented the page before sending, so a failure steps it back and
				// the same page is asked for next time; a refresh stays on page 1.
				if (flag == FLAG_GETMORE) {
					mCurrentPage--;
				}
				Utils.closePragressDialog();
				// The pull indicator is stopped on both success and failure, so the list can be
				// pulled again.
				mListview.onRefreshComplete();
				ToastUtil.showErrorRes(mContext, error.getMessage());
			}
		};

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				List<MerchantEvaluationListItem> tmpList;
				Utils.closePragressDialog();
				mListview.onRefreshComplete();
				mEvaluationListRes=gsonUtil.strToObj(response.toString(), MerchantEvaluationListRes.class);
				tmpList=mEvaluationListRes.getResult().getList();
				// A null list changes nothing. An empty load-more page only shows a toast and
				// leaves mCurrentPage advanced. For example, with 10 rows shown and a page of 7
				// arriving, viewPosition becomes 10 and the list grows to 17.
				if (tmpList != null) {
					if (flag == FLAG_GETMORE && tmpList.size() == 0) {
						ToastUtil.show(mContext, "没有更多数据!");
					} else if (flag == FLAG_GETMORE) {
						viewPosition = merchantEvaluationListItems.size();
						merchantEvaluationListItems.addAll(tmpList);
					setEvaluationList(FLAG_GETMORE);
					} else if (flag == FLAG_REFRESH) {
						// Refresh replaces the list object itself, so setEvaluationList builds a
						// new adapter around it.
						merchantEvaluationListItems = tmpList;
					setEvaluationList(FLAG_REFRESH);
					}
				}
			}
		};
		// The progress dialog is opened before sending and closed by whichever listener runs.
		Utils.openPragressDialog(this, "");
		CqtVolleyUtil.getInstance().doJsonObjRequest(this,
				HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
	}

	private void submitEvaluationContent(float givenGrade) {
		
		MerchantEvaluationReq merchantEvaluationReq = new MerchantEvaluationReq();
		merchantEvaluationReq.setServiceName("otos_cmt_mgr");
		MerchantEvaluationParams evaluationParams=new MerchantEvaluationParams();
		
		String userString = Utils.getData("users", MerEvaluationListActivity.this);
		User user = GsonUtil.getInstance().strToObj(userString, User.class);
		// Without a saved user the login screen opens and nothing is sent.
		if(user==null){
			startActivity(new Intent(MerEvaluationListActivity.this, LoginOrRegisterActivity.class));
		}else{
		evaluationParams.setUcode(app.getImei());
		evaluationParams.setUserId(user.getUid());
		evaluationParams.setOper("1");
		evaluationParams.setCmtType("1");
		evaluationParams.setCmtId("");
		// Rating is checked before text, so a missing rating is reported first even when the text
		// is empty too.
		if (this.mGivenGrade == 0) {
			ToastUtil.show(this.mContext, "请点击五角星打分!谢谢");
		} else {
			evaluationParams.setCmtScore(mGivenGrade);
			if (evaEdit == null || (evaEdit.getText().toString().length() <= 0)) {
				ToastUtil.show(this.mContext, "请输入评论内容!谢谢");
			} else {
				// The comment is sent as Base64 of its bytes in the platform default charset;
				// Base64.DEFAULT inserts line breaks into long output.
				String str = Base64.encodeToString(evaEdit.getText().toString()
						.getBytes(), Base64.DEFAULT);
				evaluationParams.setCmtContent(str);
				evaluationParams.setCmtTarget(getIntent().getStringExtra("merId"));
				evaluationParams.setReplyCmtId("");
				evaluationParams.setCmtUserName(user.getUsername());
				evaluationParams.setCmtUserTel(user.getTele());
				merchantEvaluationReq.setParams(evaluationParams);
				JSONObject reqJson = null;
				try {
					reqJson = gsonUtil.objToJsonObj(merchantEvaluationReq);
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
						mEvaluationRes=gsonUtil.strToObj(response.toString(), MerchantEvaluationRes.class);
						// Only return code 000000 counts as success. The rating bar and text are
						// then cleared, paging resets to 1, and page one is reloaded; any other
						// code shows the server's error message.
						if (mEvaluationRes.getReturnCode().equals("000000")) {
							ToastUtil.show(mContext, "评论成功");
							mRatingBar.setRating(0.0f);
							evaEdit.setText("");
							mCurrentPage = 1;
							merchantEvaluationListItems.clear();
							getEvaluationListData(FLAG_REFRESH);
						} else {
							ToastUtil.show(mContext, mEvaluationRes.getErrorMsg());
						}
					}
				};
				Utils.openPragressDialog(this, "");
				CqtVolleyUtil.getInstance().doJsonObjRequest(this,
						HttpConstants.SERVER_ADDRESS, reqJson, listener,
						errorListener);
			}
		}}
	}

	/**
	 * Load-more reuses the existing adapter, or creates it when no refresh has created it yet.
	 * Refresh replaces the adapter so it wraps the new list object.
	 */
	private void setEvaluationList(int flag) {
		if (flag == FLAG_GETMORE && adapter != null) {
			adapter.setDatas(merchantEvaluationListItems);
			adapter.notifyDataSetChanged();
			// Scrolls to viewPosition, the first row added by the latest load-more.
			mListview.getRefreshableView().setSelection(viewPosition);
		} else {
			adapter = new EvaluationListAdapter(MerEvaluationListActivity.this,
					merchantEvaluationListItems);
			mListview.setAdapter(adapter);
			
		}

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Reads the bar instead of the rating argument. The setRating(0.0f) after a successful
		// post also passes through here, which resets mGivenGrade to 0.
		mGivenGrade = mRatingBar.getRating();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mCurrentPage = 1;
		// The list is emptied before the request; the refresh response then replaces this object
		// with the server's list.
		merchantEvaluationListItems.clear();
		getEvaluationListData(FLAG_REFRESH);
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page advances before the request, and the error listener steps it back if the
		// request fails.
		mCurrentPage++;
		getEvaluationListData(FLAG_GETMORE);
			
	}

}
