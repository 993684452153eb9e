/*
 * Shows the user's dining cart as a pull-to-refresh list of merchant rows and keeps it in step
 * with the server through JSON requests sent with CqtVolleyUtil. requestData loads pages into
 * mFoodMerItems, which DiningCarAdapter renders, and the adapter's buttons and the title-bar icon
 * all report back to onClick. From there, computeMoney changes one item's count, recalculates
 * totals and reports the change through updateData. Deletes go through a confirmation dialog to
 * delByMerId or delByUserId, and settlement opens the order screen. refresh() checks stored flags
 * first, and mCurrentPage is shared by the pull handlers and requestData.
 */
package com.bradavo.cqtordermeal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.activity.LoginOrRegisterActivity;
import com.bradavo.cqtordermeal.activity.OrderSettlementActivity;
import com.bradavo.cqtordermeal.adapter.DiningCarAdapter;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.request.DiningDelMerParams;
import com.bradavo.cqtordermeal.model.request.DiningDelmerReq;
import com.bradavo.cqtordermeal.model.request.DiningManage;
import com.bradavo.cqtordermeal.model.request.DiningManageParams;
import com.bradavo.cqtordermeal.model.request.DiningManageReq;
import com.bradavo.cqtordermeal.model.request.DiningSearchAllParams;
import com.bradavo.cqtordermeal.model.request.DiningSearchAllReq;
import com.bradavo.cqtordermeal.model.request.SynchronousDiningCarParam;
import com.bradavo.cqtordermeal.model.request.SynchronousDiningCarReq;
import com.bradavo.cqtordermeal.model.respose.DiningDelMerRes;
import com.bradavo.cqtordermeal.model.respose.DiningListRes;
import com.bradavo.cqtordermeal.model.respose.FoodItem;
import com.bradavo.cqtordermeal.model.respose.FoodMerItem;
import com.bradavo.cqtordermeal.util.Constant;
import com.bradavo.cqtordermeal.util.CustomDialog;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.cqtordermeal.util.ViewHolder;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**点餐车
 * @ClassName: DiningCarFragment
 *
 */
public class DiningCarFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private TextView mTitleTextView;
	private ImageView mDeleteImageView;
	private PullToRefreshListView mListView;
	private DiningCarAdapter mDiningCarAdapter;
	/**
	 * Rows the adapter shows, one per merchant; requestData replaces the reference on refresh,
	 * while computeMoney and the delete callbacks edit it in place.
	 */
	private List<FoodMerItem> mFoodMerItems;
	private GsonUtil gsonUtil;
	/**
	 * Raised by pull-up before its request, reset to 1 by pull-down and refresh(), and lowered
	 * again when a load-more request fails or is not sent.
	 */
	private int mCurrentPage = 1;// 第一页为1
	private DecimalFormat mDeciamlFormat;
	private CqtOrderMealApplication mApp;
	/**
	 * Attached as the list's empty view only inside response listeners, so before the first reply
	 * an empty list shows no image.
	 */
	ImageView emptyView;

	/**
	 * Sent as the merchant id in every list request.
	 */
	private final String ALL_MER_ID = "0";
	/**
	 * Tells requestData whether to append a page to the rows or replace them.
	 */
	private final int FLAG_GETMORE = 1;
	private final int FLAG_REFRESH = 0;
	/**
	 * Second argument to the adapter's setList: SET_STATUS after a full reload, NO_SET_STATUS when
	 * rows are appended or edited locally.
	 */
	boolean SET_STATUS = true;
	boolean NO_SET_STATUS = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_dining_car, container,
				false);
		// Binds the views, creates the row list and adapter, and already issues the first page
		// request.
		initView(view);
		// HALF_UP rounds to whole cents, so a sum of cents that comes out of double arithmetic just
		// below its value (0.29 as 0.28999...) still shows "0.29"; 0.5 shows as "0.50".
		mDeciamlFormat = new DecimalFormat("##0.00");
		mDeciamlFormat.setRoundingMode(RoundingMode.HALF_UP);
		
		// Built in code; requestData and both delete callbacks set it as the list's empty view
		// when a reply arrives.
		emptyView = new ImageView(getActivity());
		emptyView.setImageResource(R.drawable.list_empety);
		emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setScaleType(ImageView.ScaleType.CENTER);
		
		return view;
	}

	/**
	 * Resets to page 1, then takes one of three paths from stored flags. If the user is logged in
	 * and the sync flag is "1", the cart is synced, and that sync reloads the list afterwards.
	 * Otherwise, if the clear flag is "1", the list is emptied locally with no request. In every
	 * other case page 1 is reloaded.
	 */
	public void refresh() {
		mCurrentPage = 1;
		if (Utils.isLogin(mContext) && Utils.getData(Constant.SHARED_SYN_FLAG, mContext).equals("1")) {
			// The flag is cleared before acting on it, so the next refresh does not sync again.
			Utils.savaData("", Constant.SHARED_SYN_FLAG, mContext);
			this.synchronousCar();
		} else if ("1".equals(Utils.getData(Constant.CLEAR_DINING_KEY, mContext))) {
			// The clear flag is reset the same way, so the local clearing happens once.
			Utils.savaData("", Constant.CLEAR_DINING_KEY, mContext);
			this.mFoodMerItems.clear();
			this.mDiningCarAdapter.notifyDataSetChanged();
		} else {
			this.requestData(FLAG_REFRESH);
		}
	}

	/**
	 * Sends the sync request with the device code, the user id, and the stored user's name and
	 * phone, which are sent empty when no user is stored.
	 */
	private void synchronousCar() {
		SynchronousDiningCarReq synchronusDiningCarReq = new SynchronousDiningCarReq();
		synchronusDiningCarReq.setServiceName("otos_chat_user_syn");
		SynchronousDiningCarParam params = new SynchronousDiningCarParam();
		params.setUcode(Utils.getIMEI(getActivity()));
		String userId = Utils.getUserId(getActivity());
		// A missing user id is sent as "-1"; every request in this class does the same.
		if (userId == null) {
			userId = "-1";
		}
		params.setUserId(userId);
		User user = Utils.getUser(getActivity());
		params.setUserName(user != null ? user.getUsername() : "");
		params.setUserTel(user != null ? user.getTele() : "");
		synchronusDiningCarReq.setParams(params);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(synchronusDiningCarReq);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Utils.closePragressDialog();
				// The list is reloaded even when the sync fails, and the error toast follows.
				requestData(FLAG_REFRESH);
				ToastUtil.showErrorRes(mContext, error.getMessage());
			}
		};
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				// The reply body is not read; success simply triggers a reload of page 1.
				requestData(FLAG_REFRESH);
			}
		};
		CqtVolleyUtil.getInstance().doJsonObjRequest(mContext,
				HttpConstants.SERVER_ADDRESS, reqJson, listener,
				errorListener);
	}

	private void initView(View view) {
		mTitleTextView = (TextView) view
				.findViewById(R.id.title_bar_center_textview);
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setText(R.string.my_dining_car_title);
		mDeleteImageView = (ImageView) view
				.findViewById(R.id.title_bar_right_imageview);
		mDeleteImageView.setVisibility(View.VISIBLE);
		mDeleteImageView.setImageResource(R.drawable.icon_del_white);
		// The title icon and the adapter's buttons share this fragment as listener, so every row
		// click ends up in onClick's switch.
		mDeleteImageView.setOnClickListener(this);

		mListView = (PullToRefreshListView) view.findViewById(R.id.list);
		mListView.setOnRefreshListener(this);
		mFoodMerItems = new ArrayList<FoodMerItem>();
		mDiningCarAdapter = new DiningCarAdapter(mFoodMerItems);
		mDiningCarAdapter.setOnClick(DiningCarFragment.this);
		mListView.setAdapter(mDiningCarAdapter);
		gsonUtil = GsonUtil.getInstance();
		// mContext and mApp are set here, before the first request below, which uses both.
		mContext = getActivity();
		mApp = (CqtOrderMealApplication) getActivity().getApplication();
		onClickButton = new DiningCarAdapter.OnClickButton() {

			@Override
			public void clickSurplusBtn(View jumBtn, Context context,
					LinearLayout merLayout, int buyCarTotNum) {
				
			}
		};
		// First load on creation; mCurrentPage is still 1.
		requestData(FLAG_REFRESH);

	}
	
	/**
	 * Reports a one-unit change for a single item. merId is a "merchantId,stdId" pair read from
	 * the count view's tag_first, so "12,42" gives merchant "12" and standard "42". The quantity
	 * is always "1", and oper gives the direction: "1" from plus and "3" from minus. The reply is
	 * only logged and a failure only shows a toast, so the count that computeMoney has already
	 * changed locally stays as it is.
	 */
	private void updateData(String merId,String oper) {

		String[] foodInfos = merId.split(",");
		DiningManageReq diningManageReq = new DiningManageReq();
		diningManageReq.setServiceName("otos_chat_prod_mgr");
		DiningManageParams params = new DiningManageParams();		
		params.setUcode(Utils.getIMEI(getActivity()));
		String userId = Utils.getUserId(getActivity());
		if (userId == null) {
			userId = "-1";
		}
		params.setUserId(userId);
		params.setOper(oper);
		List<DiningManage> diningManages = new ArrayList<DiningManage>();
		DiningManage diningManage = new DiningManage();
		diningManage.setMerId(foodInfos[0]);
		diningManage.setProdNum("1");
		diningManage.setStdId(foodInfos[1]);
		diningManages.add(diningManage);
		params.setProdList(diningManages);
		diningManageReq.setParams(params);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(diningManageReq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mApp.getLog().error("updateData_reqJson:"+reqJson.toString());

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
				mApp.getLog().error("updateData_res:"+response.toString());
				
			}
		};
		CqtVolleyUtil.getInstance().doJsonObjRequest(mContext,
				HttpConstants.SERVER_ADDRESS, reqJson, listener,
				errorListener);
	}

	@Override
	public void onClick(View v) {
		// Each case reads what it needs from the clicked view's tag.
		switch (v.getId()) {
		case R.id.title_bar_right_imageview:// 清空数据
			// Clear-all asks for confirmation only when rows exist; type 2 makes DelInterface1
			// call delByUserId.
			if (mFoodMerItems != null && mFoodMerItems.size() != 0) {
				new CustomDialog(getActivity(), "确定删除？", "", "",
						new DelInterface1(null, 2));
			}
			break;
		case R.id.del_imageview:// 按照商家清空
			// The row's delete icon carries its FoodMerItem as tag; type 1 deletes only that
			// merchant.
			FoodMerItem foodMerItem = (FoodMerItem) v.getTag();
			new CustomDialog(getActivity(), "确定删除？", "", "",
					new DelInterface1(foodMerItem, 1));
			break;
		case R.id.settlement_button:
			if (checkNetwork() == true) {
				if (Utils.isLogin(getActivity())) {
					Intent intent = new Intent(getActivity(),
							OrderSettlementActivity.class);
					// The button's tag is "merchantId,merchantName", so "12,Cafe" sends merId "12"
					// and merName "Cafe" to the settlement screen.
					String merId = v.getTag().toString();
					String[] merInfo = merId.split(",");
					intent.putExtra("merId", merInfo[0]);
					intent.putExtra("merName", merInfo[1]);
					startActivity(intent);
				} else {
					// Without a login the user goes to the login screen instead, and the cart is
					// left unchanged.
					Intent intent = new Intent(getActivity(),
							LoginOrRegisterActivity.class);
					startActivity(intent);
				}

			} else {

				Utils.showToast(mContext, mContext.getResources().getString(
						R.string.no_network));
			}
			break;
		case R.id.surplus_button:
			// Minus and plus share computeMoney: type 2 lowers the count, type 1 raises it.
			computeMoney(v, 2);

			break;
		case R.id.add_button:
			computeMoney(v, 1);
			break;
		default:
			break;
		}
	}

	DiningCarAdapter.OnClickButton onClickButton;

	// 处理价格
	private void computeMoney(View v, int type) {
		// The button's tag is the count TextView. That view carries the item key (tag_first), the
		// FoodItem (tag_second), its FoodMerItem (tag_third) and the row view (tag_fourth).
		TextView tv = (TextView) v.getTag();
		int num = Integer.parseInt(tv.getText().toString());
		FoodItem foodItem = (FoodItem) tv.getTag(R.id.tag_second);

		switch (type) {
		case 1:// 加号
			// The count only grows while it is below the item's stock number; at the limit it
			// stays unchanged, a toast is shown and the server is not told.
			if (num < Integer.parseInt(foodItem.getStdStoreNum())) {
				num++;
				updateData(tv.getTag(R.id.tag_first)+"", "1");
			} else {
				Utils.showToast(getActivity(), "库存已达到上限");
			}
			break;
		case 2:// 减号
			// The count never drops below zero; only a real change goes to the server.
			if (num > 0) {
				num--;
				updateData(tv.getTag(R.id.tag_first)+"", "3");
			}
			break;
		default:
			break;
		}
		// The new count is stored before summing, so the loop below uses it; at a limit num is
		// unchanged and the totals are only redrawn.
		foodItem.setStdNum(num + "");
		tv.setText(num + "");
		FoodMerItem foodMerItem = (FoodMerItem) tv.getTag(R.id.tag_third);
		View view = (View) tv.getTag(R.id.tag_fourth);
		TextView allPriceTV = ViewHolder.get(view, R.id.all_money_tv);
		// 每一份的总价
		double allPrice = 0;
		// Sums price times count in cents: an item priced 12.5 with count 2 plus one priced 3 with
		// count 1 gives 2500 + 300 = 2800.
		for (int j = 0; j < foodMerItem.getProdStd().size(); j++) {
			allPrice += Double.parseDouble(foodMerItem.getProdStd().get(j)
					.getStdCurMny())
					* 100
					* Integer.parseInt(foodMerItem.getProdStd().get(j)
							.getStdNum());
		}

		// The dish total is joined as a plain double without the formatter, so 2800 cents shows as
		// "28.0".
		SpannableStringBuilder ssb = Utils.setDifferentColor(mApp, "菜品:¥"
				+ allPrice / 100, 3,
				mApp.getResources().getColor(R.color.om_dark_gray), mApp
						.getResources().getColor(R.color.orange));
		allPriceTV.setText(ssb);
		// 每一份的总加上配送费
		double sumPrice = Double.parseDouble(foodMerItem.getPerPackMny()) * 100
				+ Double.parseDouble(foodMerItem.getDeliMny())*100;

		TextView sumTextView = ViewHolder.get(view, R.id.all_money_textview);
		SpannableStringBuilder sumSsb = Utils.setDifferentColor(mApp, "合计:¥"
				+ mDeciamlFormat.format((allPrice+sumPrice) / 100), 3,
				mApp.getResources().getColor(R.color.om_dark_gray), mApp
						.getResources().getColor(R.color.om_green));
		Spannable sp = Utils.setDiffrentFontSize(32, 50, 3, sumSsb);
		sumTextView.setText(sp);
		// 改变每一个商家
		int i, j;
		// Finds the same merchant by merId and the same item by stdId in mFoodMerItems, then
		// stores the new count and dish total there; an item whose count reached 0 is removed from
		// its merchant instead.
		for (i = 0; i < mFoodMerItems.size(); i++) {
			if (foodMerItem.getMerId().equals(mFoodMerItems.get(i).getMerId())) {
				for (j = 0; j < mFoodMerItems.get(i).getProdStd().size(); j++) {
					if (mFoodMerItems
							.get(i)
							.getProdStd()
							.get(j)
							.getStdId()
							.equals(foodItem.getStdId())) {
						if (num == 0) {// 等于零则删除
							mFoodMerItems.get(i).setTotalMny(allPrice/100+"");
							mFoodMerItems.get(i).getProdStd().remove(j);
						} else {
							mFoodMerItems.get(i).getProdStd().get(j)
									.setStdNum(num + "");
							mFoodMerItems.get(i).setTotalMny(allPrice/100+"");
						}
					}
				}
			}
		}

		// 判断如果数量为0则删除掉
		List<Boolean> list = mDiningCarAdapter.getStatusList();
		// A merchant left with no items is removed, and the adapter's status list loses the entry
		// at the same index.
		for (i = 0; i < mFoodMerItems.size(); i++) {
			if (mFoodMerItems.get(i).getProdStd().size() == 0) {
				mFoodMerItems.remove(i);
				list.remove(i);
			}
		}
		// NO_SET_STATUS keeps the status flags of the remaining rows.
		mDiningCarAdapter.setList(mFoodMerItems, NO_SET_STATUS);
		mDiningCarAdapter.notifyDataSetChanged();

	}

	// 按用户清除点餐车
	private void delByUserId() {

		// Clears the whole cart on the server for this user and device. Both callbacks close the
		// progress dialog opened here. The local list is emptied and the server's message shown
		// only when the return code is "000000"; any other code leaves the rows and shows nothing.
		Utils.openPragressDialog(getActivity(), "");
		DiningDelmerReq diningDelMerReq = new DiningDelmerReq();
		diningDelMerReq.setServiceName("otos_chat_user_del");
		DiningDelMerParams params = new DiningDelMerParams();
		String userId = Utils.getUserId(getActivity());
		if (userId == null) {
			userId = "-1";
		}
		params.setUserId(userId);
		params.setUcode(Utils.getIMEI(getActivity()));
		diningDelMerReq.setParams(params);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(diningDelMerReq);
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
				DiningDelMerRes delMerRes = gsonUtil.strToObj(
						response.toString(), DiningDelMerRes.class);
				// The empty view is attached whatever the return code is.
				mListView.setEmptyView(emptyView);
				if ("000000".equals(delMerRes.getReturnCode())) {

					mFoodMerItems.clear();
					mDiningCarAdapter.notifyDataSetChanged();
					Utils.showToast(mContext, delMerRes.getResult()
							.getSuccMsg());
				}
			}
		};
		CqtVolleyUtil.getInstance().doJsonObjRequest(mContext,
				HttpConstants.SERVER_ADDRESS, reqJson, listener,
				errorListener);

	}

	// 按商家清除点餐车
	private void delByMerId(final FoodMerItem foodMerItem) {

		// Deletes one merchant's cart on the server. On return code "000000", that same
		// FoodMerItem object is then removed from the local list; the parameter is final so the
		// listener can reach it.
		Utils.openPragressDialog(getActivity(), "");
		DiningDelmerReq diningDelMerReq = new DiningDelmerReq();
		diningDelMerReq.setServiceName("otos_chat_mer_del");
		DiningDelMerParams params = new DiningDelMerParams();
		String userId = Utils.getUserId(getActivity());
		if (userId == null) {
			userId = "-1";
		}
		params.setUserId(userId);
		params.setUcode(Utils.getIMEI(getActivity()));
		params.setMerId(foodMerItem.getMerId());
		diningDelMerReq.setParams(params);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(diningDelMerReq);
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

				mListView.setEmptyView(emptyView);
				DiningDelMerRes delMerRes = gsonUtil.strToObj(
						response.toString(), DiningDelMerRes.class);
				if ("000000".equals(delMerRes.getReturnCode())) {
					mFoodMerItems.remove(foodMerItem);
					mDiningCarAdapter.notifyDataSetChanged();
					Utils.showToast(mContext, delMerRes.getResult()
							.getSuccMsg());
				}
			}
		};
		CqtVolleyUtil.getInstance().doJsonObjRequest(mContext,
				HttpConstants.SERVER_ADDRESS, reqJson, listener,
				errorListener);

	}

	/**
	 * Confirmation callback for CustomDialog: type 1 deletes the stored merchant, while any other
	 * type clears the whole cart, and then the stored item is null. Cancel and dismiss do nothing.
	 */
	private class DelInterface1 implements CustomDialog.DialogListener {

		private FoodMerItem mFoodMerItem;
		private int type;

		private DelInterface1(FoodMerItem foodMerItem, int flag) {
			this.mFoodMerItem = foodMerItem;
			this.type = flag;
		}

		@Override
		public void okClick() {
			if (type == 1) {
				delByMerId(mFoodMerItem);
			} else {
				delByUserId();
			}
		}

		@Override
		public void cancelClick() {

		}

		@Override
		public void dissmiss() {

		}
	}

	private void requestData(final int flag) {
		// Loads one page of up to 10 merchant rows. With FLAG_REFRESH the list is replaced; with
		// FLAG_GETMORE a non-empty page is appended and an empty page only shows a toast. A return
		// code other than "000000", or a null list, leaves the rows untouched.
		Utils.openPragressDialog(getActivity(), "");
		DiningSearchAllReq diningSearchAllReq = new DiningSearchAllReq();
		diningSearchAllReq.setServiceName("otos_chat_list");
		DiningSearchAllParams diningSerachAllParams = new DiningSearchAllParams();
		String userId = Utils.getUserId(getActivity());
		if (userId == null) {
			userId = "-1";
		}
		diningSerachAllParams.setUserId(userId);
		diningSerachAllParams.setMerId(ALL_MER_ID);
		diningSerachAllParams.setUcode(app.getImei());
		diningSerachAllParams.setCurrentPage(mCurrentPage);
		diningSerachAllParams.setPageSize(10);
		diningSearchAllReq.setParams(diningSerachAllParams);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(diningSearchAllReq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Utils.closePragressDialog();
				mListView.onRefreshComplete();
				// A failed load-more undoes the increment from onPullUpToRefresh: a failure on
				// page 3 goes back to 2, so the next pull asks for page 3 again.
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
				mListView.setEmptyView(emptyView);
				mApp.getLog().error("requestData_res:"+response.toString());

				DiningListRes diningListRes = gsonUtil.strToObj(
						response.toString(), DiningListRes.class);
				if ("000000".equals(diningListRes.getReturnCode())) {
					List<FoodMerItem> foodMerItems = diningListRes.getResult()
							.getList();
					if (foodMerItems != null) {
						if (flag == FLAG_REFRESH) {
							// The field now points at the server's list instead of copying into
							// the old one, and that list goes to setList with SET_STATUS.
							mFoodMerItems = foodMerItems;
							mDiningCarAdapter.setList(mFoodMerItems, SET_STATUS);
							mDiningCarAdapter.notifyDataSetChanged();
						} else if (flag == FLAG_GETMORE
								&& foodMerItems.size() > 0) {
							mFoodMerItems.addAll(foodMerItems);
							// setList gives the new rows their collapsed flags; the existing ones stay.
							mDiningCarAdapter.setList(mFoodMerItems,
									NO_SET_STATUS);
							mDiningCarAdapter.notifyDataSetChanged();
						} else if (flag == FLAG_GETMORE
								&& foodMerItems.size() == 0) {
							Utils.showToast(getActivity(),
									getString(R.string.msg_no_more_data));
						}
					}
				}
			}
		};
		String result = CqtVolleyUtil.getInstance().doJsonObjRequest(mContext,
				HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
		// When the request call returns NO_NETWORK_FLAG, the dialog, the refresh spinner and a
		// load-more page number are reset here, as the error listener does.
		if (Constant.NO_NETWORK_FLAG.equals(result)) {
			Utils.closePragressDialog();
			if (mListView != null) {
				mListView.onRefreshComplete();
			}
			if (flag == FLAG_GETMORE) {
				mCurrentPage--;
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts from page 1 and replaces the rows.
		mCurrentPage = 1;
		requestData(FLAG_REFRESH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number is raised before the request is made, and lowered again when it fails.
		mCurrentPage++;
		requestData(FLAG_GETMORE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
