/*
 * Shows one merchant, picked by the "merId" intent extra, on two tabs: a detail tab with notice,
 * hours, address, logo, rating, offers, description images and a header ad carousel, and an
 * evaluation tab where the user can rate, comment and page through other users' comments. onCreate
 * measures the screen, binds views, sets up image options and listeners, then requests the
 * merchant detail. Its response fills both tabs through setDeatilDatas. The comment list is
 * fetched page by page from the tab click, the submit button and the pull-to-refresh callbacks.
 * All of these share mCurrentPage and merchantLists.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.adapter.PjListAdapter;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.image.imageloader.CqtImageLoader;
import com.bradavo.cqtordermeal.jpush.JpushUtils;
import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.request.MerchantDetailParams;
import com.bradavo.cqtordermeal.model.request.MerchantDetailReq;
import com.bradavo.cqtordermeal.model.request.MerchantEvaluationListParams;
import com.bradavo.cqtordermeal.model.request.MerchantEvaluationListReq;
import com.bradavo.cqtordermeal.model.request.MerchantEvaluationParams;
import com.bradavo.cqtordermeal.model.request.MerchantEvaluationReq;
import com.bradavo.cqtordermeal.model.respose.MerPft;
import com.bradavo.cqtordermeal.model.respose.MerchantDetailRes;
import com.bradavo.cqtordermeal.model.respose.MerchantEvaluationListItem;
import com.bradavo.cqtordermeal.model.respose.MerchantEvaluationListRes;
import com.bradavo.cqtordermeal.model.respose.MerchantEvaluationRes;
import com.bradavo.cqtordermeal.util.FilterWord;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.MeasureUtil;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.cqtordermeal.widget.autoad.AutoAdView;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 商家详情界面
 * 
 */

public class MerchanteDeatailActivity extends BaseActivity implements
		OnRatingBarChangeListener, OnRefreshListener2 {
	Resources resources;
	ImageView backBtn;

	/* 网络请求返回实体 */
	MerchantDetailRes mMerchantDetailRes;
	MerchantEvaluationRes mEvaluationRes;
	MerchantEvaluationListRes mEvaluationListRes;

	// 评价列表适配器
	PjListAdapter pjAdapter;

	// tab选项卡

	RelativeLayout tabDetail;
	RelativeLayout tabEvaluation;

	TextView tabDetailTxt;
	TextView tabEvaluationTxt;

	ImageView tabDetailBottom;
	ImageView tabEvaluationBottom;

	// tab选中后的内容

	LinearLayout tabDetailContentLayout;

	// tab2 为评价布局，tabEveluationContentBottomLayout 评价布局底部的商家评价列表显示

	LinearLayout tabEvaluationContentLayout;

	RelativeLayout tabEveluationContentBottomLayout;

	/**
	 * tab1详情界面
	 **/

	/* 公告 */

	TextView mTextgg;

	/* 商家名称 */
	TextView mTextName;

	/* 起送金额 */
	TextView mTextMoney;

	/* 营业时间 */
	TextView mTextOpenTime;

	/* 营业地址 */
	TextView mTextAddress;

	/* 详情说明 */
	TextView mTextDetails;

	/* 商家LOGO */
	ImageView mImageLogo;

	/* 星级 */
	RatingBar mRatingValue;

	/* 人均消费 */
	TextView mTextEachPersonMoney;

	/* 商家优惠之 每满XX元减XX */
	TextView mTextEachDiscount;

	/* 商家优惠之 全场优惠XX元 */
	TextView mTextFullDiscount;

	/* 商家优惠之 满XX赠xx */
	TextView mTextRefund;

	/**
	 * tab2评价界面
	 **/

	// LOGO
	ImageView mMerchantLogo;

	// 名称
	TextView mMerchantName;

	// 人均消费
	TextView mMerchantValue;

	// 输入框
	EditText mMerchantContent;

	// 按钮
	ImageButton mMerchantSubmit;

	// 星评
	RatingBar mRatingBar;

	/**
	 * Zero means the user has not touched the stars yet; submitEvaluationContent refuses to send
	 * while it is zero, and a successful submit resets the bar so it returns to zero.
	 */
	float mGivenGrade = 0; // 星评分数

	/**
	 * tab2评价界面底部
	 **/

	PullToRefreshListView pjListView; // 评价列表
	Context mContext;

	// 分页
	int mCurrentPage = 1;
	/**
	 * Holds every comment loaded so far; the first page replaces it and later pages are appended,
	 * and each PjListAdapter built by setEvaluationList is handed this same list.
	 */
	List<MerchantEvaluationListItem> merchantLists;

	ImageLoader imageLoader;
	/**
	 * options shows no placeholder while loading or on failure, options1 shows mer_default_icon in
	 * all three cases, and optionsBig uses mer_bottom_image_default.
	 */
	DisplayImageOptions options;// tab1 展示图片样式
	DisplayImageOptions options1;// 商家LOGO展示图片样式
	DisplayImageOptions optionsBig;

	// 详情模组容器
	LinearLayout mContainer;
	LinearLayout mImageContainer;
	ScrollView mScrollView;
	// gson
	GsonUtil gsonUtils;

	// 自动播放广告及图片
	AutoAdView adView;

	// 广告位、图片等的宽高
	int screenWidth;
	int screenHeight;
	int imgWidth;
	/**
	 * imgHeight is half of imgWidth, which is the full screen width, giving the ad area a 2:1
	 * shape.
	 */
	int imgHeight;

	/**
	 * The call order matters: calculatImageWidth must run before initView, which sizes the ad view
	 * from imgHeight. findViewById must run before initView and setListener, which use the bound
	 * views. initView creates imageLoader, which the detail response needs when setDeatilDatas
	 * shows the logos.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_deatil);
		resources = getResources();
		gsonUtils = GsonUtil.getInstance();
		mContext = this;
		calculatImageWidth();
		findViewById();
		initView();
		setListener();
		getDetailsData();
	}

	/**
	 * 控件初始化实例化
	 */
	private void findViewById() {

		// This no-argument overload binds every field by calling the framework's
		// findViewById(int); it also attaches the rating, refresh, text and submit listeners.
		mContainer = (LinearLayout) findViewById(R.id.adaml_pft_mod);
		mImageContainer = (LinearLayout) findViewById(R.id.image_container);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		adView = (AutoAdView) findViewById(R.id.adview);

		// 返回
		backBtn = (ImageView) findViewById(R.id.amd_back_btn);

		// 评论列表
		pjListView = (PullToRefreshListView) findViewById(R.id.adm_pjlistdd);

		// tab选项卡
		tabDetail = (RelativeLayout) findViewById(R.id.amd_tab_item_xq);
		tabDetailTxt = (TextView) findViewById(R.id.amd_tab_item_xq_text);
		tabDetailBottom = (ImageView) findViewById(R.id.amd_tab_item_xq_bottom);

		tabEvaluation = (RelativeLayout) findViewById(R.id.amd_tab_item_pj);
		tabEvaluationTxt = (TextView) findViewById(R.id.amd_tab_item_pj_text);
		tabEvaluationBottom = (ImageView) findViewById(R.id.amd_tab_item_pj_bottom);

		// tab选中后的内容
		tabDetailContentLayout = (LinearLayout) findViewById(R.id.amd_tab_content1);
		tabEvaluationContentLayout = (LinearLayout) findViewById(R.id.amd_tab_content2);

		// evaluation底部布局
		tabEveluationContentBottomLayout = (RelativeLayout) findViewById(R.id.amd_pj_bottom);

		/**
		 * tab1详情界面
		 **/

		/* 公告 */
		mTextgg = (TextView) findViewById(R.id.amd_txt_gg_value);

		/* 商家名称 */
		mTextName = (TextView) findViewById(R.id.imi_merchant_name);

		/* 起送金额 */
		mTextMoney = (TextView) findViewById(R.id.amd_txt_qsje_value);

		/* 营业时间 */
		mTextOpenTime = (TextView) findViewById(R.id.amd_txt_yysj_value);

		/* 营业地址 */
		mTextAddress = (TextView) findViewById(R.id.amd_txt_yydz_value);

		/* 详情说明 */
		mTextDetails = (TextView) findViewById(R.id.amd_txt_xqsm_value);

		/* 商家LOGO */
		mImageLogo = (ImageView) tabDetailContentLayout
				.findViewById(R.id.imi_merchant_logo);

		/* 星级 */
		mRatingValue = (RatingBar) findViewById(R.id.imi_ratingbar_small);

		/* 人均消费 */
		mTextEachPersonMoney = (TextView) findViewById(R.id.imi_merchant_avg_cost_value);

		/* 商家优惠之 每满XX元减XX */
		mTextEachDiscount = (TextView) findViewById(R.id.each_discount);

		/* 商家优惠之 全场优惠XX元 */
		mTextFullDiscount = (TextView) findViewById(R.id.each_full_discount);

		/* 商家优惠之 满XX赠xx */
		mTextRefund = (TextView) findViewById(R.id.each_refund);

		/**
		 * tab2评价界面
		 **/

		// LOGO
		mMerchantLogo = (ImageView) tabEvaluationContentLayout
				.findViewById(R.id.imi_merchant_logo);

		// 名称
		mMerchantName = (TextView) tabEvaluationContentLayout
				.findViewById(R.id.imi_merchant_name);

		// 人均消费
		mMerchantValue = (TextView) tabEvaluationContentLayout
				.findViewById(R.id.imi_merchant_avg_cost_value);

		// 输入框
		mMerchantContent = (EditText) findViewById(R.id.amd_pj_et);

		// 按钮
		mMerchantSubmit = (ImageButton) findViewById(R.id.amd_commit_btn);

		// 星评
		mRatingBar = (RatingBar) findViewById(R.id.amd_ratingbar_small);
		// Only this bar reports to onRatingChanged, so mGivenGrade follows only the evaluation
		// tab's stars, not the read-only merchant rating on the detail tab.
		mRatingBar.setOnRatingBarChangeListener(this);
		/**
		 * tab2评价界面底部
		 **/
		// 显示图文简介容器
		mImageContainer.setVisibility(View.VISIBLE);

		// The activity itself is the OnRefreshListener2, so pull-down resets to page one and
		// pull-up asks for the next page.
		pjListView.setOnRefreshListener(this);// 开启上拉下拉监听

		// FilterWord's watcher is tied to this EditText. The LengthFilter below caps input at 100
		// chars, so the text that is Base64-encoded on submit never starts from more than that.
		FilterWord fw = new FilterWord(mContext, mMerchantContent);
		// 设置评论EditText的监听
		mMerchantContent.addTextChangedListener(fw.getTextWatcher());
		// 限制提交评论内容的长度
		mMerchantContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				100) });
		// 提交按钮监听
		mMerchantSubmit.setOnClickListener(new OnClickListener() {
			// The list reload is started right after the submit request is queued, not from the
			// submit response; page one is reloaded and the old rows are cleared first.
			@Override
			public void onClick(View v) {
				// 提交评论内容
				submitEvaluationContent(mGivenGrade);

				// 刷新数据
				mCurrentPage = 1;
				if (merchantLists != null) {
					merchantLists.clear();
				}
				getEvaluationListData();

				// 提交后隐藏软键盘
				InputMethodManager inputMethodManager = (InputMethodManager) MerchanteDeatailActivity.this
						.getSystemService(INPUT_METHOD_SERVICE);
				// With an active input method the keyboard is hidden using the focused view's
				// window token; otherwise toggleSoftInput is used with HIDE_NOT_ALWAYS.
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(
							MerchanteDeatailActivity.this.getCurrentFocus()
									.getWindowToken(), 0);
				} else {
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
	}

	/** 根据屏幕宽度计算广告图片的合适宽高 */
	private void calculatImageWidth() {
		// MeasureUtil returns width at index 0 and height at index 1; e.g. a 1080-pixel-wide
		// screen gives imgWidth 1080 and imgHeight (int)(1080 / 2f) = 540.
		screenWidth = MeasureUtil.getWidthAndHeight(this)[0];
		screenHeight = MeasureUtil.getWidthAndHeight(this)[1];
		imgWidth = screenWidth;
		imgHeight = (int) (imgWidth / 2f);

	}

	/**
	 * 初始化界面控件显示
	 */
	private void initView() {
		// Only the height is changed on the existing layout params. The cast requires the ad
		// view's parent in the layout to be a RelativeLayout.
		RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
		adLayoutParams.height = imgHeight;

		// RGB_565 stores two bytes per pixel instead of four for ARGB_8888. IN_SAMPLE_POWER_OF_2
		// decodes images downscaled by powers of two, which limits memory for the many images this
		// screen shows.
		imageLoader = CqtImageLoader.getInstance().getImageLoader(mContext);
		// 对应tab1的图片展示配置
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).delayBeforeLoading(0)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		options1 = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).showImageOnLoading(R.drawable.mer_default_icon)
				.showImageForEmptyUri(R.drawable.mer_default_icon).showImageOnFail(R.drawable.mer_default_icon).delayBeforeLoading(0)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		optionsBig = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).showImageOnLoading(R.drawable.mer_bottom_image_default)
				.showImageForEmptyUri(R.drawable.mer_bottom_image_default).showImageOnFail(R.drawable.mer_bottom_image_default).delayBeforeLoading(0)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Passing null gives the carousel pages no click action.
		adView.setPagerOnClick(null);

	}

	/**
	 * 设置适配器
	 */
	private void setEvaluationList() {
		// A new adapter is built and set on every successful page, so the list view always shows
		// the whole of merchantLists, not only the latest page.
		pjAdapter = new PjListAdapter(MerchanteDeatailActivity.this,
				merchantLists);
		pjListView.setAdapter(pjAdapter);
		pjAdapter.notifyDataSetChanged();
	}

	/**
	 * 提交评论请求
	 */
	private void submitEvaluationContent(float rating) {
		// Validation runs in a fixed order: a stored user is required (otherwise the login screen
		// opens), then a nonzero star grade, then non-empty text. Only when all three pass is a
		// request sent.
		MerchantEvaluationReq merchantEvaluationReq = new MerchantEvaluationReq();
		merchantEvaluationReq.setServiceName("otos_cmt_mgr");
		MerchantEvaluationParams evaluationParams = new MerchantEvaluationParams();
		// The logged-in user is stored as JSON under the "users" key; a null result from strToObj
		// is treated as "not logged in".
		String userString = Utils.getData("users", this);
		User user = GsonUtil.getInstance().strToObj(userString, User.class);
		if (user == null) {
			startActivity(new Intent(this, LoginOrRegisterActivity.class));
		} else {
			evaluationParams.setUserId(user.getUid());
			evaluationParams.setUcode(JpushUtils.newInstance(mContext).getImei(
					""));
			evaluationParams.setOper("1");
			evaluationParams.setCmtType("1");
			evaluationParams.setCmtId("");
			// mGivenGrade is checked instead of the rating argument; both come from the same bar,
			// since onRatingChanged copies its value.
			if (mGivenGrade == 0) {
				ToastUtil.show(mContext, "请点击五角星打分!谢谢");
			} else {
				evaluationParams.setCmtScore(mGivenGrade);

				// The length check is on the raw text, so a comment of only spaces still passes
				// and is sent.
				if (mMerchantContent != null
						&& mMerchantContent.getText().toString().length() > 0) {
					/**
					 * cmt_content评价内容需要进行base64转码
					 */
					String str = Base64.encodeToString(mMerchantContent
							.getText().toString().getBytes(), Base64.DEFAULT);
					evaluationParams.setCmtContent(str);

					// The comment target is the same "merId" extra that getDetailsData and
					// getEvaluationListData use, so the comment is stored against the merchant
					// being shown.
					evaluationParams.setCmtTarget(getIntent().getStringExtra(
							"merId"));
					evaluationParams.setReplyCmtId("");
					evaluationParams.setCmtUserName(user.getUsername());
					evaluationParams.setCmtUserTel(user.getTele());

					merchantEvaluationReq.setParams(evaluationParams);

					// If conversion throws, the stack trace is printed and reqJson stays null; the
					// request below is still sent with it.
					JSONObject reqJson = null;
					try {
						reqJson = gsonUtils.objToJsonObj(merchantEvaluationReq);
						Log.e("TAG", "reqJson = " + reqJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ErrorListener errorListener = new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// 关闭进度框
							Utils.closePragressDialog();
							ToastUtil.showErrorRes(MerchanteDeatailActivity.this.mContext,
									error.getMessage());
						}
					};
					Listener<JSONObject> listener = new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// 关闭进度框
							Utils.closePragressDialog();
							mEvaluationRes = gsonUtils.strToObj(
									response.toString(),
									MerchantEvaluationRes.class);
							// Only a return code equal to "000000" counts as success; any other
							// code shows the server's error message as a toast.
							if (mEvaluationRes.getReturnCode().equals(
									"000000")) {
								ToastUtil.show(MerchanteDeatailActivity.this.mContext, "评论成功");
								// Setting the rating to 0 fires onRatingChanged, which resets
								// mGivenGrade to 0, so the next comment needs a fresh star grade.
								mRatingBar.setRating(0);
								mMerchantContent.setText("");
							} else {
								ToastUtil.show(MerchanteDeatailActivity.this.mContext, mEvaluationRes.getErrorMsg());
							}
							Log.e("TAG", "response = " + response.toString());
						}
					};
					// 打开对话框
					Utils.openPragressDialog(this, "");
					// All three calls here go to the same server address and differ only in
					// service name and params. The progress dialog opened just before is closed by
					// whichever listener runs.
					CqtVolleyUtil.getInstance().doJsonObjRequest(this,
							HttpConstants.SERVER_ADDRESS, reqJson, listener,
							errorListener);
				} else {
					ToastUtil.show(MerchanteDeatailActivity.this.mContext, "请输入评论内容!谢谢");
				}
			}
		}

	}

	/**
	 * 获取评论列表
	 */
	private void getEvaluationListData() {
		// Builds a paged request for the comments on this merchant. The page number comes from
		// mCurrentPage and the page size is fixed at 10, so page 3 asks for items 21 to 30.
		MerchantEvaluationListReq merchantEvaluationListReq = new MerchantEvaluationListReq();
		merchantEvaluationListReq.setServiceName("otos_cmt_list");

		MerchantEvaluationListParams listParams = new MerchantEvaluationListParams();
		String userString = Utils.getData("users", this);
		User user = GsonUtil.getInstance().strToObj(userString, User.class);
		if (user == null) {
			// Unlike submitting, listing comments works without a login; an empty user id is sent
			// instead.
			listParams.setUserId("");
		} else {
			listParams.setUserId(user.getUid());
		}
		listParams.setUcode(JpushUtils.newInstance(mContext).getImei(""));
		listParams.setCmtType("1");
		listParams.setCmtTarget(getIntent().getStringExtra("merId"));
		listParams.setReqType("0");
		listParams.setLastId("");
		listParams.setCurrentPage(mCurrentPage);
		listParams.setPageSize(10);
		merchantEvaluationListReq.setParams(listParams);

		JSONObject reqJson = null;
		try {
			reqJson = gsonUtils.objToJsonObj(merchantEvaluationListReq);
			Log.e("TAG", "reqJson = " + reqJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed pull-up asks for the same page next time.
				if (mCurrentPage > 1) {
					// Example: with pages 1 and 2 loaded, a pull-up sets mCurrentPage to 3. If
					// that request fails it drops back to 2, so the next pull-up asks for page 3
					// again. Page 1 is never decremented.
					mCurrentPage--;
				}
				Utils.closePragressDialog();
				// onRefreshComplete is called on both success and failure so the pull-to-refresh
				// header or footer stops spinning either way.
				pjListView.onRefreshComplete();
				ToastUtil.showErrorRes(MerchanteDeatailActivity.this.mContext,
						error.getMessage());
			}
		};
		Listener<JSONObject> listener = new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// 关闭对话框
				Utils.closePragressDialog();
				pjListView.onRefreshComplete();
				Log.e("TAG", "response = " + response);
				mEvaluationListRes = gsonUtils.strToObj(response.toString(),
						MerchantEvaluationListRes.class);
				// A page after the first is added to the comments shown; the first page replaces
				// them. setEvaluationList then builds a new adapter over the whole list.
				List<MerchantEvaluationListItem> page = mEvaluationListRes.getResult().getList();
				// The null check covers a pull-up made before any first page has arrived; in that
				// case the received page becomes the list.
				if (mCurrentPage > 1 && merchantLists != null) {
					merchantLists.addAll(page);
				} else {
					merchantLists = page;
				}
				// An empty page shows "no more data" and keeps the current adapter. On an empty
				// first page, merchantLists is replaced with that empty list but the old adapter
				// is not swapped.
				if (page.size() > 0) {
					setEvaluationList();
				} else {
					ToastUtil.show(MerchanteDeatailActivity.this.mContext,
							"没有更多数据!");
				}
			}
		};
		// 采用json对象 请求
		// 打开对话框
		Utils.openPragressDialog(this, "");
		CqtVolleyUtil.getInstance().doJsonObjRequest(this,
				HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
	}

	/**
	 * 获取商家详情信息
	 */
	private void getDetailsData() {
		// Requests the merchant detail once from onCreate; a user id is optional here, as in the
		// list request.
		MerchantDetailReq merchantDetailReq = new MerchantDetailReq();
		merchantDetailReq.setServiceName("otos_mer_dtl");
		MerchantDetailParams detailParams = new MerchantDetailParams();
		String userString = Utils.getData("users", this);
		User user = GsonUtil.getInstance().strToObj(userString, User.class);
		if (user == null) {
			detailParams.setUserId("");
		} else {
			detailParams.setUserId(user.getUid());
		}
		Log.e("TAG", "mer = " + getIntent().getStringExtra("merId"));
		detailParams.setMerId(getIntent().getStringExtra("merId"));
		detailParams.setUcode(JpushUtils.newInstance(mContext).getImei(""));
		merchantDetailReq.setParams(detailParams);

		// 使用JsonObjectRequest请求
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtils.objToJsonObj(merchantDetailReq);
			Log.e("TAG", "reqJson = " + reqJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Utils.closePragressDialog();
				ToastUtil.showErrorRes(MerchanteDeatailActivity.this.mContext,
						 error.getMessage());
			}
		};
		Listener<JSONObject> listener = new Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				Utils.closePragressDialog();
				Log.e("TAG", "response = " + response.toString());
				mMerchantDetailRes = gsonUtils.strToObj(response.toString(),
						MerchantDetailRes.class);
				// setDeatilDatas tolerates a null response object or a null result and then
				// changes nothing on screen.
				setDeatilDatas(mMerchantDetailRes);
			}
		};
		// 打开对话框
		Utils.openPragressDialog(this, "");
		CqtVolleyUtil.getInstance().doJsonObjRequest(this,
				HttpConstants.SERVER_ADDRESS, reqJson, listener,
				errorListener);
	}

	/**
	 * 数据赋值显示
	 */
	private void setDeatilDatas(MerchantDetailRes res) {
		// Everything below needs a non-null result; fields inside it, such as getMerPft(), are
		// used without further null checks.
		if (res != null && res.getResult() != null) {
			/* 公告 */
			mTextgg.setText(res.getResult().getMerNotice());

			/* 起送金额 */
			mTextMoney.setText(res.getResult().getStartDeliMny());

			/* 营业时间 */
			mTextOpenTime.setText(res.getResult().getMerBussHours());

			/* 营业地址 */
			mTextAddress.setText(res.getResult().getBussAddr());

			/* 详情说明 */
			mTextDetails.setText(res.getResult().getMerDesc());

			/* 商家LOGO */
			imageLoader.displayImage(res.getResult().getMerLogoImg(),
					mImageLogo, options1);
			// The same logo URL is shown in both tabs, because each tab has its own copy of the
			// merchant header views.
			imageLoader.displayImage(res.getResult().getMerLogoImg(),
					mMerchantLogo, options1);

			/*商家名称*/
			mTextName.setText(res.getResult().getMerName());
			/*商家名称*/
			mMerchantName.setText(res.getResult().getMerName());

			/* 商家星级 */
			mMerchantValue.setText(res.getResult().getMerCmtLv() + "");
			// The numeric level is both printed as text on the evaluation tab and used as the star
			// value on the detail tab.
			mRatingValue.setRating(res.getResult().getMerCmtLv());

			/* 人均消费 */
			mTextEachPersonMoney
					.setText(res.getResult().getMerAVGCsm() + "");

			// Both builders clear their containers first, so a second detail response would
			// replace the offers and images instead of adding to them.
			createPftMod(res, mContainer);

			// 显示图文简介
			createDescImage(res, mImageContainer);

			// 商家首页广告
			if (res.getResult().getMerHeadImgs()!=null && res.getResult().getMerHeadImgs().length()>0) {
				// The header images come as one comma-separated string, e.g. "a.jpg,b.jpg" becomes
				// two carousel pages. A null or empty string leaves the ad view without data.
				String[] merDescImgUrls = res.getResult().getMerHeadImgs()
						.split(",");
				adView.setDatas(Arrays.asList(merDescImgUrls));
			}

		}
	}

	/**
	 * 商家描述图片
	 * 
	 * @param res
	 * @param root
	 */
	private void createDescImage(MerchantDetailRes res, LinearLayout root) {
		// Adds one full-width ImageView per comma-separated URL in merDescImgs, in string order.
		// Nothing is added when the string is null or empty.
		root.removeAllViews();
		LinearLayout.LayoutParams imgLayoutParams;
		imgLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margins are in raw pixels, not dp, so their visual size varies with screen density.
		imgLayoutParams.setMargins(5, 5, 5, 0);

		if (!TextUtils.isEmpty(res.getResult().getMerDescImgs())) {
			String[] imgs = res.getResult().getMerDescImgs().split(",");
			if (imgs.length > 0) {
				for (String url : imgs) {
					ImageView image = new ImageView(mContext);
					image.setLayoutParams(imgLayoutParams);
					image.setScaleType(ScaleType.FIT_XY);
					// options has no placeholder or failure image, so a missing description image
					// leaves an empty view.
					imageLoader.displayImage(url, image, options);
					root.addView(image);
				}
			}
		}
	}

	/**
	 * 商家优惠模块，最多显示3项
	 */
	private void createPftMod(MerchantDetailRes res, LinearLayout root) {
		// Shows at most three offers, each as an icon followed by its name in a horizontal row.
		root.removeAllViews();
		List<MerPft> pftList = res.getResult().getMerPft();

		int len = 0;
		// Caps len at three: e.g. 5 offers give 3 items, 2 offers give 2, and an empty list gives
		// 0, so the loop adds nothing.
		if (pftList.size() > 3) {
			len = 3;
		} else if (pftList.size() > 0 && pftList.size() <= 3) {
			len = pftList.size();
		}

		// Width 0 with weight 1 makes each offer take an equal share of the container's width,
		// e.g. a third each when there are three.
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		nameLayoutParams.setMargins(5, 0, 0, 0);
		iconLayoutParams.setMargins(0, 5, 0, 5);

		// Each iteration builds new views but reuses the same LayoutParams objects; only the first
		// len offers, in list order, are shown.
		for (int i = 0; i < len; i++) {
			MerPft pft = pftList.get(i);

			LinearLayout pftItemLayout = new LinearLayout(mContext);
			pftItemLayout.setLayoutParams(itemLayoutParams);
			pftItemLayout.setGravity(Gravity.CENTER_VERTICAL);
			pftItemLayout.setOrientation(LinearLayout.HORIZONTAL);

			ImageView pftIcon = new ImageView(mContext);
			pftIcon.setLayoutParams(iconLayoutParams);
			pftIcon.setScaleType(ScaleType.FIT_XY);
			imageLoader.displayImage(pft.getPftIcon(), pftIcon, options);
			pftItemLayout.addView(pftIcon);

			TextView pftName = new TextView(mContext);
			pftName.setLayoutParams(nameLayoutParams);
			pftName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			pftName.setText(pft.getPftName());
			pftItemLayout.addView(pftName);

			root.addView(pftItemLayout);
		}
	}

	/**
	 * 设置点击监听
	 */
	private void setListener() {
		// The detail tab only switches colors and visibility and scrolls to the top; it does not
		// reload the detail data.
		tabDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//把ScrollView调到顶部
				mScrollView.smoothScrollTo(0, 0);
				tabDetailTxt.setTextColor(resources.getColor(R.color.orange));
				tabDetailBottom.setBackgroundColor(resources
						.getColor(R.color.orange));
				tabEvaluationTxt.setTextColor(resources
						.getColor(R.color.om_mid_gray));
				tabEvaluationBottom.setBackgroundColor(resources
						.getColor(R.color.om_mid_gray));
				tabDetailContentLayout.setVisibility(View.VISIBLE);
				tabEvaluationContentLayout.setVisibility(View.GONE);
				tabEveluationContentBottomLayout.setVisibility(View.GONE);
			}
		});
		// Tab colors: orange marks the selected tab and om_mid_gray the other one. The evaluation
		// tab also shows its bottom comment area, which the detail tab hides.
		tabEvaluation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//把ScrollView调到顶部
				mScrollView.smoothScrollTo(0, 0);
				// Every selection of the evaluation tab fetches the comments again from the first
				// page.
				mCurrentPage = 1;
				// Because mCurrentPage is 1, the response replaces merchantLists instead of
				// appending to it, so reselecting the tab does not duplicate comments.
				getEvaluationListData();
				tabEvaluationTxt.setTextColor(resources
						.getColor(R.color.orange));
				tabEvaluationBottom.setBackgroundColor(resources
						.getColor(R.color.orange));
				tabDetailTxt.setTextColor(resources
						.getColor(R.color.om_mid_gray));
				tabDetailBottom.setBackgroundColor(resources
						.getColor(R.color.om_mid_gray));
				tabEvaluationContentLayout.setVisibility(View.VISIBLE);
				tabEveluationContentBottomLayout.setVisibility(View.VISIBLE);
				tabDetailContentLayout.setVisibility(View.GONE);
			}
		});
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 星评监听的方法
	@Override
	public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
		// The value is read back from mRatingBar instead of the rating argument; since only that
		// bar has this listener, the two are the same.
		mGivenGrade = mRatingBar.getRating();
	}

	/**
	 * PullToRefresh监听到下拉刷新
	 * 
	 * @param refreshView
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The list is cleared and the page reset before the request, so the response is treated as
		// a first page and replaces the list.
		mCurrentPage = 1;
		if (merchantLists != null) {
			merchantLists.clear();
		}
		getEvaluationListData();
	}

	/**
	 * PullToRefresh监听到上拉加载
	 * 
	 * @param refreshView
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The page is raised before the request; if the request fails, the error listener lowers
		// it again.
		mCurrentPage++;
		getEvaluationListData();
	}

	// 过滤特殊符号内容的方法

	/**
	 * 检测是否有emoji字符
	 * 
	 * @param source
	 * @return 含有emoji字符时返回true
	 */
	public boolean containsEmoji(String source) {
		// Returns true at the first char that isNotEmojiCharacter rejects, and false for an empty
		// string. Characters outside the Basic Multilingual Plane arrive as UTF-16 surrogate chars
		// (0xD800–0xDFFF), which fall in the gap between the accepted ranges, so they make this
		// return true.
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isNotEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否是普通(非Emoji)字符
	 * 
	 * @param codePoint
	 *            比较的单个字符
	 * @return 普通字符时返回true
	 */
	private boolean isNotEmojiCharacter(char codePoint) {
		// Accepts NUL, tab, line feed and carriage return, and the ranges 0x20–0xD7FF and
		// 0xE000–0xFFFD. Any other control char below 0x20, any surrogate char, and 0xFFFE or
		// 0xFFFF count as emoji.
		return (codePoint == 0x0) || (codePoint == 0x9)
				|| (codePoint == 0xA) || (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

}
