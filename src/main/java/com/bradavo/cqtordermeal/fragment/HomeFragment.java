/*
 * Drives the home screen of a meal-ordering client: a paged merchant list with pull-to-refresh, an
 * ad pager and a hot-news ticker in the list header, a strip of category tabs and a sort popup. On
 * view creation it either shows the raw JSON responses cached earlier (offline) or starts the
 * request chain, which needs a business circle taken from the launching intent or found by
 * matching an AMap location fix against stored delivery-station polygons. setTab is the hub of
 * that chain: it picks the category, resets the page, fetches the merchant list and the ads, and
 * is reached from tab clicks, location results and station downloads. The shared state is
 * circleId, circleName, locationId, merTypeId, merPxId, currPage and merItems, which every request
 * builder reads. For a logged-in user, resume and unhide refresh the pending-order badge and, at
 * most once per stored day stamp, a coupon popup.
 */
package com.bradavo.cqtordermeal.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.activity.CouponUserListActivity;
import com.bradavo.cqtordermeal.activity.FoodListActivity;
import com.bradavo.cqtordermeal.activity.LocationSearchActivity;
import com.bradavo.cqtordermeal.activity.LoginOrRegisterActivity;
import com.bradavo.cqtordermeal.activity.OrderListActivity;
import com.bradavo.cqtordermeal.activity.SearchActivity;
import com.bradavo.cqtordermeal.activity.WebActivity;
import com.bradavo.cqtordermeal.adapter.HomeListItemAdapter;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.local.OMPolygon;
import com.bradavo.cqtordermeal.model.SortItem;
import com.bradavo.cqtordermeal.model.request.AdParams;
import com.bradavo.cqtordermeal.model.request.AdReq;
import com.bradavo.cqtordermeal.model.request.DeliStationParams;
import com.bradavo.cqtordermeal.model.request.DeliStationReq;
import com.bradavo.cqtordermeal.model.request.MerListParams;
import com.bradavo.cqtordermeal.model.request.MerListReq;
import com.bradavo.cqtordermeal.model.request.RequestParamsBase;
import com.bradavo.cqtordermeal.model.request.UserOrderCntParams;
import com.bradavo.cqtordermeal.model.request.UserOrderCntReq;
import com.bradavo.cqtordermeal.model.request.coupon.CouponHasCanGetReq;
import com.bradavo.cqtordermeal.model.request.news.NewsReq;
import com.bradavo.cqtordermeal.model.respose.AdItem;
import com.bradavo.cqtordermeal.model.respose.AdRes;
import com.bradavo.cqtordermeal.model.respose.DeliStation;
import com.bradavo.cqtordermeal.model.respose.DeliStationRes;
import com.bradavo.cqtordermeal.model.respose.DeliStationResult;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.model.respose.MerListRes;
import com.bradavo.cqtordermeal.model.respose.ResponseBase;
import com.bradavo.cqtordermeal.model.respose.UserOrderCntRes;
import com.bradavo.cqtordermeal.model.respose.coupon.CouponHasCanGetRes;
import com.bradavo.cqtordermeal.model.respose.coupon.CouponHasCanGetResult;
import com.bradavo.cqtordermeal.model.respose.news.HotNews;
import com.bradavo.cqtordermeal.model.respose.news.HotNewsRes;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.Constant;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.MeasureUtil;
import com.bradavo.cqtordermeal.util.NetworkUtil;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.cqtordermeal.widget.BadgeView;
import com.bradavo.cqtordermeal.widget.autoad.AutoAdAdapter;
import com.bradavo.cqtordermeal.widget.autoad.AutoAdView;
import com.bradavo.cqtordermeal.widget.popupwindow.PopWindowCoupon;
import com.bradavo.cqtordermeal.widget.popupwindow.PopWindowSort;
import com.bradavo.cqtordermeal.widget.timer.HotNewsTimer;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the click listener for the title-bar buttons registered in setListener and as the
 * AMap listener passed to requestLocationData, so both kinds of callbacks land on this fragment.
 */
public class HomeFragment extends BaseFragment implements OnClickListener,
		AMapLocationListener {

	/**
	 * Non-null only between initAmapLocation and stopLocation; onPause calls stopLocation, so no
	 * location fix is delivered while the fragment is paused.
	 */
	private LocationManagerProxy mLocationManagerProxy;

	// 标题栏部分
	ImageButton orderBtn;
	RelativeLayout orderMod;
	RelativeLayout titleMidMod;
	TextView titleText;
	ImageView locBtn;
	ImageView ordetBtn;
	ImageView searchBtn;
	RelativeLayout emptyMod;

	/**
	 * Pull-to-refresh list; the view from initListHeaderView is its one added header, so list
	 * positions count that row before the merchants.
	 */
	PullToRefreshListView listView;

	HomeListItemAdapter homeMainListAdapter;
	Resources resources;

	CqtVolleyUtil vollyUitl;
	GsonUtil gsonUtil;

	CqtOrderMealApplication app;

	View root;

	int imgWidth;
	int imgHeight;
	int[] imgWidthAndHeight = new int[2];
	int screenWidth;
	int screenHeight;

	final int SEARCH_GROUP_INDEX = 0;

	MerListReq merReq;
	/**
	 * One-based page sent with each merchant request; category, sort and refresh paths reset it to
	 * 1, while load-more advances it and rolls it back when nothing is appended.
	 */
	int currPage = 1;
	// 其它部分
	// -----AMAP
	OMPolygon omPolygon;

	/**
	 * Last successful AMap fix; matchLatLngDatas tests it against each station polygon, and it
	 * stays null until a fix with error code 0 arrives.
	 */
	LatLng latlng;
	/**
	 * Category and sort filters sent with the merchant and ad requests; setTab overwrites
	 * merTypeId from typeIds and the sort popup overwrites merPxId.
	 */
	String merTypeId = "";
	String merPxId = "";
	/**
	 * locationId becomes "latitude,longitude" text after a fix; circleId and circleName name the
	 * selected business circle and become null in onCreate when the intent lacks them, which
	 * TextUtils.isEmpty treats as empty.
	 */
	String locationId = "";
	String circleId = "";
	String circleName = "";
	
	/**
	 * Rows shown by the adapter; getMerList and the cache path replace this reference, so
	 * updateExListView must hand the new list to the adapter, whereas refresh and load-more change
	 * it in place.
	 */
	List<MerItem> merItems = new ArrayList<MerItem>();

	// -----广告
	AutoAdView adView;

	BadgeView badgeView;
	// ----HOT NEWS
	LinearLayout hotNewsMod;
	TextView hotNewsTxt;
	ImageView hotNewsIcon;

	/**
	 * Created on the first non-empty headline list and afterwards only given new data.
	 */
	HotNewsTimer hnTimer;
	/**
	 * Milliseconds per headline; the timer's total length is this value times the number of
	 * headlines.
	 */
	long hotNewsInterval = 3000;
	List<HotNews> hotNewsList = null;

	// ------广告详情
	List<String> urls;
	/**
	 * urls holds each ad's big image in the same order as adItems, which lets a pager click map
	 * back to the ad it shows.
	 */
	List<AdItem> adItems;
	// -------TabTopView
	RelativeLayout sortTap;
	TextView sortTapTxt;
	ImageView sortTapIcon;
	ImageView sortTapLine;
	final String TAG_TAB_TXT = "tag_tab_txt";
	final String TAG_TAB_LINE = "tag_tab_LINE";

	LinearLayout tabMod;
	/**
	 * Parallel with typeIds: tab i shows typeNames[i] and filters by typeIds[i]; genrateTopTab,
	 * resetTopTab and setTab all loop over typeNames.length.
	 */
	String[] typeNames = new String[] { "中西快餐", "中西正餐", "火锅汤锅", "甜点小吃" };
	String[] typeIds = new String[] { Constant.MER_TYPE_ID_ZXKC,
			Constant.MER_TYPE_ID_ZXZC, Constant.MER_TYPE_ID_HGTG,
			Constant.MER_TYPE_ID_CYTD };

	/**
	 * Holds whichever coupon popup was built last; the claimable branch reuses it, the expired
	 * branch replaces it.
	 */
	PopWindowCoupon popWindowCoupon;

	// -------------------------------------
	List<SortItem> sortItemList = new ArrayList<SortItem>();
	/**
	 * Built from sortItemList, whose entries setSortDatas fills before this popup is constructed;
	 * a chosen entry's id becomes merPxId.
	 */
	PopWindowSort popWindowSort;
	String[] sortNames = new String[] { "默认排序", "商家评价", "消费价格", "包邮活动" };

	/**
	 * These ids line up with sortNames by index and are sent as the order field.
	 */
	String[] sortIds = new String[] { "", "1", "2", "4" };
	/**
	 * Selects the arrow setSortTap shows: flag_sort_open gives the up arrow, any other value the
	 * pressed down arrow.
	 */
	final int flag_sort_open = 0;
	final int flag_sort_close = 1;
	/**
	 * Pattern for the coupon-tip day stamp; comparing today's formatted text with the stored one
	 * decides whether tips are requested again.
	 */
	final String YYYY_MM_DD = "yyyy-MM-dd";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application object supplies the IMEI and log used by every request; the Volley, Gson
		// and polygon helpers are shared singletons.
		app = (CqtOrderMealApplication) getActivity().getApplication();
		resources = app.getResources();
		vollyUitl = CqtVolleyUtil.getInstance();
		gsonUtil = GsonUtil.getInstance();
		omPolygon = OMPolygon.getInstance(getActivity());

		// 在有传参的时候触发再设置一些参数
		Intent intent = getActivity().getIntent();
		// When the activity was not started with these extras, the fields are set to null rather
		// than kept as "", which every later TextUtils.isEmpty check treats as empty.
		circleId = intent.getStringExtra("circleId");
		circleName = intent.getStringExtra("circleName");
		locationId = intent.getStringExtra("locationId");
	}

	/**
	 * 初始化高德定位
	 */
	private void initAmapLocation() {
		// The dialog opened here is closed later on the same path: by getDeliStationInfo's error
		// handler, or by the merchant request that setTab sends after the circle is matched.
		Utils.openPragressDialog(getActivity(), "");
		// LocationManagerProxy初始化
		mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
		// 网络定位，单次定位，距离间隔30米
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 30, this);
	}

	public void setMerTypeId(String merTypeId) {
		this.merTypeId = merTypeId;
	}

	/**
	 * 停止定位服务
	 */
	private void stopLocation() {
		// Removing this listener before destroying the proxy, then clearing the field, lets the
		// next initAmapLocation start over with a fresh proxy.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		stopLocation();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Ad playback resumes only if onStop halted it; for a logged-in user the badge is
		// refreshed and coupon tips are requested unless the stored stamp equals today's
		// yyyy-MM-dd text.
		if (adView != null && adView.isStart == false) {
			adView.startPlay();
		}
		if (Utils.getUser(getActivity()) != null) {
			getUserOrderCnt();
			String cpTime = Utils.getData(Constant.COUPON_TIPS_TIME,
					getActivity());
			if (!TextUtils.isEmpty(cpTime)) {
				String tmp = new SimpleDateFormat(YYYY_MM_DD)
						.format(new Date());
				if (!tmp.equals(cpTime)) {
					getCouponTips();// 获取优惠券Tips
				}
			} else {
				getCouponTips();// 获取优惠券Tips
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Halts the ad pager while the fragment is stopped; onResume restarts it by checking
		// isStart.
		if (adView != null && adView.isStart == true) {
			adView.stopPlay();
		}
	}

	@Override
	public void onDestroy() {
		// Clears the application's sort map before the base class tears the fragment down.
		app.clearSortMap();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_home_fragment1, container, false);

		root = view;
		// The order matters: views are found before anything touches them, the image height is
		// computed before initView sizes the ad header, and the tab strip is built before
		// getDatasFromNetwork calls setTab, which does nothing while tabMod has no children.
		findViewsById(view);// 定义各个组件
		calculatImageWidth();// 计算本页广告，图标等要显示的图片的尺寸
		initView(inflater);// 初始化界面
		setListener();// 注册监听
		
		NetworkUtil networkUtil = NetworkUtil.getInstance();
		// Offline, the last cached responses are shown; online, requests start only if a business
		// circle is already known.
		if (!networkUtil.isConnect(mContext)) {
			// 无网络时提示并读取缓存
			Utils.showToast(mContext, resources.getString(R.string.no_network));
			getDatasFromCache();
		}else{
			getDatasFromNetwork();
		}

		return view;
	}

	/**
	 * 从缓存中读取数据并显示
	 */
	private void getDatasFromCache() {
		// 显示广告内容
		String adStr = Utils.getData(Constant.CACHE_KEY_AD, mContext);
		// Each cache entry is the raw response text saved by getAdDatas, getMerList or
		// getHotnewsDatas, parsed with the same response class the network path uses.
		if(!TextUtils.isEmpty(adStr)){
			AdRes res = gsonUtil.strToObj(adStr, AdRes.class);
			adItems = res.getResult().getList();
			updateAdListDatas(adItems);
		}
		
		String merStr = Utils.getData(Constant.CACHE_KEY_MER_MER_LIST, mContext);
		if(!TextUtils.isEmpty(merStr)){
			MerListRes res = gsonUtil.strToObj(merStr, MerListRes.class);
			// Replaces merItems with the cached first page; the paging counter and list mode are
			// left as they are.
			merItems = res.getResult().getList();
			//显示商家内容
			updateExListView();
		}
		
		// 读取热点新闻
		titleText.setText(resources.getString(R.string.index_tab_home_txt));
		String hotNewStr = Utils.getData(Constant.CACHE_KEY_HOTNEWS,
				mContext);
		if (!TextUtils.isEmpty(hotNewStr)) {
			HotNewsRes res = gsonUtil.strToObj(
					CheckUtils.safeUseString(hotNewStr), HotNewsRes.class);
			hotNewsList = res.getList();
			setHotNewsDatasAndStart(hotNewsList);//设置热点新闻内容
		}
	}

	/**
	 * 进行数据请求
	 */
	private void getDatasFromNetwork() {
		/**
		 * 有商圈时请求商家列表、广告和热点新闻，否则提示定位失败
		 */
		if (TextUtils.isEmpty(circleId)
				|| TextUtils.isEmpty(circleName)) {
			// Without a circle nothing is requested here; a pull-down refresh or the location
			// button then starts positioning and the station match.
			Utils.showToast(getActivity(),
					resources.getString(R.string.gps_error));
			titleText.setText(resources.getString(R.string.index_tab_home_txt));
		} else {
			// 直接请求接口
			titleText.setText(circleName);
			// setTab(0) selects the first category and fetches both the merchant list and the ads,
			// so only hot news needs a separate call.
			setTab(0);
			getHotnewsDatas();//请求热点新闻
		}
	}

	/**
	 * 计算屏幕宽度以及显示的图片的高度
	 */
	private void calculatImageWidth() {
		screenWidth = MeasureUtil.getWidthAndHeight(getActivity())[0];
		screenHeight = MeasureUtil.getWidthAndHeight(getActivity())[1];

		imgWidth = screenWidth;// 设置图片宽度
		// Keeps the ad aspect ratio: height is width divided by HOME_AD_IMAGE_SCALE, truncated to
		// int; a width of 1080 px with a scale of 2.0 would give 540 px.
		imgHeight = (int) (imgWidth / Constant.HOME_AD_IMAGE_SCALE);
	}

	private void initHomeListView(LayoutInflater inflater) {
		// Built first so adView exists when initAdView reads its layout params.
		View headerView = initListHeaderView(inflater);

		initAdView();
		// The header is added before setAdapter, since older ListView versions reject
		// addHeaderView once an adapter is set.
		listView.getRefreshableView().addHeaderView(headerView);

		// The adapter is created once and reused if the view is created again; its data is swapped
		// through setMerItems.
		if (homeMainListAdapter == null) {
			homeMainListAdapter = new HomeListItemAdapter(getActivity(),
					merItems);
		}
		listView.getRefreshableView().setAdapter(homeMainListAdapter);
		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								FoodListActivity.class);
						Bundle mBundle = new Bundle();

						MerItem mer = (MerItem) parent.getAdapter().getItem(
								position);
						// Items whose merId is "-1111" open nothing, nor does the header row, which
						// has no item.
						if (mer != null && !Constant.EMPTY_ID.equals(mer.getMerId())) {
							mBundle.putSerializable("MERITEM", mer);
							intent.putExtras(mBundle);
							getActivity().startActivity(intent);
						}
					}
				});

		// Pulling down reloads page 1 and replaces the rows; pulling up requests the next page and
		// appends it.
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新
				merListRefreshDatas();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉加载更多
				merListLoadMore();
			}
		});
	}

	private void initAdView() {
		// The height is written into the ad view's existing params object before the header is
		// attached, so the first layout uses the computed imgHeight.
		LinearLayout.LayoutParams adLayoutParams = (LinearLayout.LayoutParams) adView.getLayoutParams();
		adLayoutParams.height = imgHeight;
		AutoAdAdapter.PagerOnClick pagerOnClick = new AutoAdAdapter.PagerOnClick() {
			@Override
			public void onClickPagerItem(int position) {
				// Pager positions are one higher than adItems indexes, so pager position 1 opens
				// adItems.get(0); an ad of type "url" opens WebActivity only when its link is not
				// empty.
				position -= 1;
				if (adItems != null && adItems.size() > 0) {
					if (adItems.get(position).getType().equals("url")) {
						if (!TextUtils.isEmpty(adItems.get(position).getUrl())) {
							Intent web = new Intent(getActivity(),
									WebActivity.class);
							web.putExtra("url", adItems.get(position).getUrl());
							startActivity(web);
						}
					} else if (adItems.get(position).getType()
							.equals("merchant")) {
						// A merchant ad builds a MerItem from only its relationId and name and
						// opens FoodListActivity with the same "MERITEM" extra that list rows use.
						MerItem mer = new MerItem();
						mer.setMerId(adItems.get(position).getRelationId());
						mer.setMerName(adItems.get(position).getName());
						Intent intent = new Intent(getActivity(),
								FoodListActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("MERITEM", mer);
						intent.putExtras(mBundle);
						startActivity(intent);
					} else if (adItems.get(position).getType()
							.equals("product")) {

					}
				}

			}
		};
		adView.setPagerOnClick(pagerOnClick);
	}

	/**
	 * 显示列表头部
	 * 
	 * @param inflater
	 * @return
	 */
	private View initListHeaderView(LayoutInflater inflater) {
		// Inflated without a parent because the list attaches it as a header; the ad and hot-news
		// fields found here are used later by the ad and news code.
		View headerView = inflater.inflate(R.layout.list_ad_header, null);

		adView = (AutoAdView) headerView.findViewById(R.id.ahm_adview);

		hotNewsTxt = (TextView) headerView.findViewById(R.id.ahm_hotnews_txt);
		hotNewsMod = (LinearLayout) headerView
				.findViewById(R.id.ahm_hotnews_txt_mod);
		hotNewsIcon = (ImageView) headerView
				.findViewById(R.id.ahm_hotnews_icon);
		return headerView;
	}

	/**
	 * Runs top bar first, then the category tabs and sort popup, then the list, whose header
	 * assigns adView before anything plays ads.
	 */
	private void initView(LayoutInflater inflater) {
		// 顶部
		initTopView();
		// 条件栏
		initConditionsMod();
		// 列表
		initHomeListView(inflater);
	}

	/**
	 * 定义组件
	 * 
	 * @param view
	 */
	private void findViewsById(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.fh_list);
		ordetBtn = (ImageView) view
				.findViewById(R.id.title_bar_left_imageview);
		orderMod = (RelativeLayout)view.findViewById(R.id.title_bar_order_mod);
		orderBtn = (ImageButton) view.findViewById(R.id.title_bar_order_btn);
		titleMidMod = (RelativeLayout) view.findViewById(R.id.title_bar_mid_mod);
		titleText = (TextView) view
				.findViewById(R.id.title_bar_center_textview);
		locBtn=(ImageView)view.findViewById(R.id.btn_loc_refresh);
		searchBtn=(ImageView)view.findViewById(R.id.title_bar_right_imageview);
		
		emptyMod = (RelativeLayout) view.findViewById(R.id.fh_empty_mod);

		// ------
		tabMod = (LinearLayout) view
				.findViewById(R.id.home_top_tab_content_mod);
		sortTap = (RelativeLayout) view.findViewById(R.id.home_top_tab_sort);
		sortTapTxt = (TextView) view.findViewById(R.id.home_top_tab_txt_sort);
		sortTapIcon = (ImageView) view.findViewById(R.id.home_top_tab_txt_icon);
		sortTapLine = (ImageView) view.findViewById(R.id.home_top_tab_sort_line);
	}
	/*
	 * 初始化与订单相关的组件
	 */
	private void initTopView(){
		orderMod.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		locBtn.setVisibility(View.VISIBLE);
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setBackgroundResource(R.drawable.magnifying_glass_normal);
		//-----
		badgeView = new BadgeView(getActivity(), orderMod);
	}

	/**
	 * 初始化条件部分
	 */
	private void initConditionsMod() {
		// -----显示条件设置View
		setSortDatas();
		// -----
		popWindowSort = new PopWindowSort(getActivity(), sortItemList);
		// Picking a sort sets merPxId to the item's id (empty for the default order), scrolls to
		// the top and reloads from page 1 in the current category; the size check ignores any
		// position past the sort entries.
		popWindowSort
				.setPopupWindowListener(new PopWindowSort.PopWindowRefuseCallBack() {
					@Override
					public void onClickItems(AdapterView<?> parent, View view, int position) {
						// 点击
						if (position < sortItemList.size()) {
							SortItem sortItem = (SortItem) parent
									.getAdapter().getItem(position);
							merPxId = sortItem.getId();
							if (listView != null) {
								listView.getRefreshableView()
										.setSelection(0);
							}
							currPage = 1;
							getMerList();
						}
					}
					@Override
					public void onCancle() {
						// Cancelling restores the arrow and text colour that the sort tab click
						// below turned orange.
						sortTapIcon
								.setBackgroundResource(R.drawable.top_tab_icon_sort_down);
						sortTapTxt.setTextColor(getResources().getColor(
								R.color.fav_txt_black));
					}
				});
		sortTap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindowSort.showAsDropDown(v);
				sortTapTxt.setTextColor(getResources().getColor(
						R.color.orange));
				sortTapIcon
						.setBackgroundResource(R.drawable.top_tab_icon_sort_up_pressed);
			}
		});
		// ----
		genrateTopTab();

	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		orderBtn.setOnClickListener(this);
		titleMidMod.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		locBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_order_btn:
			// Only logged-in users reach the order list; others are sent to login or registration.
			if(Utils.isLogin(getActivity())){
				Intent intent = new Intent(getActivity(),
						OrderListActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(),
						LoginOrRegisterActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.title_bar_mid_mod:
			Intent intent = new Intent(getActivity(),
					LocationSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_loc_refresh:
			// Restarts the whole circle lookup: location fix, station match, then setTab(0).
			initAmapLocation();
			break;
		case R.id.title_bar_right_imageview:
			Intent searchIntent = new Intent(getActivity(),SearchActivity.class);
			startActivity(searchIntent);
			break;
		default:break;
		}
	}

	/**
	 * 获取配送站范围详情
	 */
	private void getDeliStationInfo() {
		// Asks for the delivery-station list with an empty update time; the response fills the
		// station store that matchLatLngDatas reads.
		DeliStationReq dsReq = new DeliStationReq();
		dsReq.setCallType("001");
		DeliStationParams dsParams = new DeliStationParams();
		dsParams.setUcode(app.getImei());
		dsParams.setUserId(Utils.getUserId(getActivity()));
		dsParams.setUpdateTime("");
		dsReq.setParams(dsParams);
		dsReq.setServiceName("otos_deli_station_list");
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(dsReq);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Utils.closePragressDialog();
				app.getLog()
						.error("getDeliStationInfo-error:" + error.getMessage());
			}
		};

		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				app.getLog().error(
						"getDeliStationInfo-error:" + response.toString());
				DeliStationRes res = gsonUtil.strToObj(response.toString(),
						DeliStationRes.class);
				String returnCode = res.getReturnCode();
				if ("000000".equals(returnCode)) {
					// 说明有更新
					DeliStationResult result = res.getResult();
					if (result != null && result.getTotalResults() > 0) {
						// 记录最后更新时间
						String tmpTime = result.getUpdateTime();
						if (!TextUtils.isEmpty(tmpTime)) {
							Utils.savaData(tmpTime, Constant.UPDATE_TIME,
									getActivity());
						} else {
							Utils.savaData("", Constant.UPDATE_TIME,
									getActivity());
						}
						String dsRestJson = gsonUtil.objToStr(result);
						Utils.savaData(dsRestJson,
								Constant.SHARED_DELISTATION_RESULT_KEY, getActivity());
					}
					// The match runs on every success, including zero results, using whatever
					// stations are already stored.
					matchLatLngDatas();//匹配经纬度数据
				} else {
					Utils.showToast(getActivity(),
							resources.getString(R.string.error_buss_circle1));
				}
				// setTab(0) runs whatever the return code, so the list and ads are requested with
				// whichever circle is then set; the error handler only closes the dialog and logs.
				setTab(0);
			}
		};
		app.getLog().error("reqJson:" + reqJson.toString());
		vollyUitl.doJsonObjRequest(getActivity(), HttpConstants.SERVER_ADDRESS,
				reqJson, listener, errorListener);
	}

	/**
	 * 更新广告数据
	 * 
	 * @param adList
	 */
	private void updateAdListDatas(List<AdItem> adList) {
		// One image URL per ad, in order; an empty list hands the pager no images.
		urls = new ArrayList<String>();
		for (int i = 0; i < adList.size(); i++) {
			urls.add(adList.get(i)
					.getImgBig());
		}
		adView.setDatas(urls);// 展示广告
	}

	/**
	 * 获取广告
	 */
	private void getAdDatas() {
		AdReq request = new AdReq();
		request.setServiceName("otos_ad_list");
		request.setCallType("001");
		AdParams params = new AdParams();
		params.setUcode(app.getImei());
		params.setUserId(Utils.getUserId(getActivity()));
		// Ads depend on the circle and current category, which is why setTab fetches them again on
		// every tab change.
		params.setCircleId(circleId);
		params.setMerTypeId(merTypeId);
		request.setParams(params);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				app.getLog().error("error:" + error.getMessage());
			}
		};
		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				app.getLog().error("getAdDatas-response:" + response.toString());
				AdRes res = gsonUtil.strToObj(response.toString(), AdRes.class);
				// Success replaces adItems and caches the raw response for an offline start; other
				// codes toast the server's message and keep the old ads.
				if ("000000".equals(res.getReturnCode())) {
					adItems = res.getResult().getList();
					updateAdListDatas(adItems);
					Utils.savaData(response.toString(), Constant.CACHE_KEY_AD, mContext);
				} else {
					ToastUtil.show(getActivity(), res.getErrorMsg());
				}
			}
		};
		app.getLog().error("reqJson:" + reqJson.toString());
		vollyUitl.doJsonObjRequest(getActivity(), HttpConstants.SERVER_ADDRESS,
				reqJson, listener, errorListener);
	}

	/**
	 * 查询商家列表
	 */
	private void getMerList() {
		// Loads page currPage, which every caller sets to 1 beforehand, and replaces the whole
		// list instead of appending.
		Utils.openPragressDialog(getActivity(), "");
		JSONObject reqJson = setMerProdListReq(currPage);
		app.getLog().error("getMerList-req:" + reqJson.toString());
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Utils.closePragressDialog();
				listView.onRefreshComplete();
				app.getLog().error("getMerList-error:" + error.getMessage());
			}
		};
		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Utils.closePragressDialog();
				titleText.setText(circleName);
				app.getLog().error("getMerList-response:" + response.toString());
				MerListRes res = gsonUtil.strToObj(response.toString(),
						MerListRes.class);
				if ("000000".equals(res.getReturnCode())) {
					merItems = res.getResult().getList();
					if (merItems == null) {
						merItems = new ArrayList<MerItem>();
					}
					// An empty page disables both pull directions, so neither refresh nor
					// load-more can be pulled; a non-empty page enables both.
					if (merItems.size() == 0) {
						listView.setMode(Mode.DISABLED);
					} else {
						listView.setMode(Mode.BOTH);
					}
					
					// The raw response is cached only on success and is what getDatasFromCache
					// shows offline.
					Utils.savaData(response.toString(), Constant.CACHE_KEY_MER_MER_LIST, mContext);
					updateExListView();
				} else {
					Utils.showToast(getActivity(),
							resources.getString(R.string.error_buss_mer_list));
				}
				// Runs for success and server failure alike so any pull indicator ends.
				listView.onRefreshComplete();
			}
		};
		String result = vollyUitl.doJsonObjRequest(getActivity(),
				HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);

		// When the request helper returns NO_NETWORK_FLAG, the dialog is closed here and the pull
		// indicator is ended through FinishRefresh.
		if (Constant.NO_NETWORK_FLAG.equals(result)) {
			Utils.closePragressDialog();
			if (listView != null) {
				new FinishRefresh().execute();
			}
		}
	}

	private JSONObject setMerProdListReq(int curPage) {
		// Stores the request in merReq and returns it as JSON; pages hold 10 merchants and every
		// filter is read from the current fields, so they must be set before this runs.
		merReq = new MerListReq();
		merReq.setServiceName("otos_mer_list_new");
		MerListParams params = new MerListParams();
		params.setCurrentPage(curPage);
		params.setPageSize(10);
		params.setLocationId(locationId);
		params.setMerTypeId(merTypeId);
		params.setOrderField(merPxId);
		params.setUserId(Utils.getUserId(getActivity()));
		params.setUcode(app.getImei());
		params.setCircleId(circleId);
		merReq.setParams(params);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(merReq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reqJson;
	}

	private void merListRefreshDatas() {
		currPage = 1;
		if (NetworkUtil.getInstance().isConnect(mContext)) {
			// Online refresh clears the rows first; it relocates when the circle or the stored
			// station data is missing, which ends in setTab(0), and otherwise reloads page 1
			// directly.
			merItems.clear();
			homeMainListAdapter.notifyDataSetChanged();
			String info = Utils.getData(Constant.SHARED_DELISTATION_RESULT_KEY, mContext);
			// 重置经纬度，并重新请求数据
			if (TextUtils.isEmpty(circleId) || TextUtils.isEmpty(circleName) || TextUtils.isEmpty(info)) {
				initAmapLocation();
			} else {
				getMerList();
			}
		} else {
			// Offline refresh keeps the current rows and only ends the indicator.
			Utils.closePragressDialog();
			Utils.showToast(getActivity(),
					getActivity().getString(R.string.no_network));
			if (listView != null) {
				new FinishRefresh().execute();
			}
		}
	}

	private void updateExListView() {
		// The current merItems reference is passed again because getMerList and the cache path
		// assign a new list.
		homeMainListAdapter.setMerItems(merItems);
		homeMainListAdapter.notifyDataSetChanged();
		listView.onRefreshComplete();
	}

	/**
	 * 加载更多
	 */
	private void merListLoadMore() {
		// The page is advanced before the request is built, and it is rolled back when the
		// response has no items or the request fails.
		currPage += 1;
		JSONObject reqJson = setMerProdListReq(currPage);
		app.getLog().error("merListLoadMore-req:" + reqJson.toString());
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				app.getLog().error(
						"merListLoadMore-error:" + error.getMessage());
				// A failed request rolls the page back so the next pull asks for the same page.
				currPage -= 1;
				listView.onRefreshComplete();
			}
		};
		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				app.getLog().error("getMerList-response:" + response.toString());
				MerListRes res = gsonUtil.strToObj(response.toString(),
						MerListRes.class);
				if ("000000".equals(res.getReturnCode())) {
					List<MerItem> tmpMers = res.getResult().getList();
					if (tmpMers != null && tmpMers.size() > 0) {
						// The first new merchant lands after the old rows and the one header row:
						// 10 old rows give position 11; with no old rows the position stays 0.
						int scorllPos = 0;
						if (merItems != null) {
							scorllPos = merItems.size();
							if (scorllPos > 0) {
								scorllPos += 1;
							}
						}
						// Appended to the same list the adapter holds, then the adapter is told to
						// redraw.
						merItems.addAll(tmpMers);
						homeMainListAdapter.setMerItems(merItems);
						homeMainListAdapter.notifyDataSetChanged();
						listView.getRefreshableView().setSelection(scorllPos);
					} else {
						// 无数据
						Utils.showToast(
								getActivity(),
								resources
										.getString(R.string.msg_no_more_data));
						// An empty page rolls the counter back, so the page number never passes
						// the last page that had data.
						currPage -= 1;
					}
				} else {
					Utils.showToast(getActivity(),
							resources.getString(R.string.error_buss_mer_list));
					currPage -= 1;
				}
				listView.onRefreshComplete();
			}
		};
		String result = vollyUitl.doJsonObjRequest(getActivity(),
				HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);

		if (Constant.NO_NETWORK_FLAG.equals(result)) {
			Utils.closePragressDialog();
			if (listView != null) {
				new FinishRefresh().execute();
			}
			// No request was made, so the advanced page is undone.
			currPage -= 1;
		}
	}

	/**
	 * Location, status and provider callbacks are left empty; position data is taken only from the
	 * AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix counts only with error code 0; on failure latlng and locationId keep earlier
		// values but the page is still reset and the match still runs. A fix at 29.5, 106.5 gives
		// locationId "29.5,106.5".
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// 获取位置信息
			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			app.getLog().error("geoLat:" + geoLat + "|geoLng:" + geoLng);
			if (geoLat != null && geoLng != null) {
				latlng = new LatLng(geoLat.doubleValue(), geoLng.doubleValue());
				locationId = geoLat + "," + geoLng;
			}
		}
		currPage = 1;
		//判断是否有数据在本地存储，如果有，则不进行重新请求
		DeliStationResult result = Utils.getDeliStations(getActivity());
		// Stored stations let the match run locally; otherwise they are downloaded first, and that
		// response handler matches and calls setTab(0) itself.
		if (null != result && null != result.getList()) {
			matchLatLngDatas();//直接用本地数据匹配经纬度
			setTab(0);
		} else {
			getDeliStationInfo();
		}
	}

	/**
	 * 匹配经纬度数据
	 * 1.获取配送列表数据
	 * 2.拿到经纬度
	 * 3.匹配
	 * 4.保存商圈数等
	 * 
	 */
	private void matchLatLngDatas() {
		// 获取数据
		DeliStationResult result = Utils.getDeliStations(getActivity());
		if (result != null) {
			List<DeliStation> dsList = result.getList();
			if (dsList != null) {
				// 更新备份数据
				String dsRestJson = gsonUtil.objToStr(result);
				Utils.savaData(dsRestJson,
						Constant.SHARED_DELISTATION_RESULT_KEY, getActivity());
				// 匹配
				circleId = "";
				// circleId is cleared so the fallback below can detect no match; the first
				// station's name is set provisionally.
				circleName = dsList.get(0).getCircleName();// 设置默认商圈
				for (DeliStation ds : dsList) {
					String tmpStationGcArea = ds.getStationGcArea();
					ArrayList<LatLng> latLngList = new ArrayList<LatLng>();
					if (tmpStationGcArea != null) {
						// The area text is "lng,lat" points separated by semicolons; the second
						// number becomes latitude, so "106.5,29.5;106.6,29.5;106.6,29.6" yields
						// three points at latitudes 29.5, 29.5 and 29.6.
						String[] tmpPoint = tmpStationGcArea.trim().split(";");
						if (tmpPoint != null) {
							for (int i = 0; i < tmpPoint.length; i++) {
								String[] tmpLatLng = tmpPoint[i].trim().split(
										",");
								if (tmpLatLng != null
										&& !TextUtils.isEmpty(tmpLatLng[0])
										&& !TextUtils.isEmpty(tmpLatLng[1])) {
									LatLng latLng = new LatLng(Double
											.parseDouble(tmpLatLng[1]), Double
											.parseDouble(tmpLatLng[0]));
									latLngList.add(latLng);
								}
							}
							// The first station whose polygon contains the fix wins and the loop
							// stops.
							if (omPolygon.isContains(latLngList, latlng)) {
								circleId = ds.getCircleId();
								circleName = ds.getCircleName();
								break;
							}
						}
					}
				}
			}
			// With no containing polygon circleId is still empty, so the result's default circle
			// replaces both fields, including the provisional name.
			if (TextUtils.isEmpty(circleId)
					|| TextUtils.isEmpty(circleName)) {
				circleId = result.getDefaultCircleId();
				circleName = result.getDefaultCircleName();
			}
		}
	}

	private void getUserOrderCnt() {
		// Only logged-in users are asked for pending orders; otherwise the badge is hidden.
		if (Utils.isLogin(getActivity())) {
			UserOrderCntReq uocReq = new UserOrderCntReq();
			uocReq.setCallType("001");
			UserOrderCntParams params = new UserOrderCntParams();
			params.setUcode(app.getImei());
			params.setUserId(Utils.getUserId(getActivity()));
			uocReq.setParams(params);
			uocReq.setServiceName("otos_user_order_cnt");
			JSONObject reqJson = null;
			try {
				reqJson = gsonUtil.objToJsonObj(uocReq);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ErrorListener errorListener = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					app.getLog().error(
							"getUserOrderCnt-error:" + error.getMessage());
				}
			};

			Listener<JSONObject> listener = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					app.getLog().error(
							"getUserOrderCnt-onResponse:" + response.toString());
					UserOrderCntRes res = gsonUtil.strToObj(
							response.toString(), UserOrderCntRes.class);
					if ("000000".equals(res.getReturnCode())) {
						int cnt = res.getResult().getTotalResults();
						// A positive count is shown as text on the badge; zero hides it.
						if (cnt > 0) {
							badgeView.setText(String.valueOf(cnt));
							badgeView.show();
							// 展示未完成的订单数
						} else {
							badgeView.hide();
						}
					} else {
						Utils.showToast(
								getActivity(),
								resources
										.getString(R.string.error_user_order_cnt));
					}
				}
			};
			app.getLog().error("reqJson:" + reqJson.toString());
			vollyUitl.doJsonObjRequest(getActivity(),
					HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
		} else {
			badgeView.hide();
		}
	}
	/**
	 * 获取热点新闻
	 */
	private void getHotnewsDatas() {
		NewsReq newsReq = new NewsReq();
		// NewsReq builds the whole GET URL; the response is plain text rather than the JSON
		// envelope used by the other services.
		String url = newsReq.genrateUrlWithHomeParams(getActivity());
		app.getLog().error("getHotNewsDatas-url:"+url);
		ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				app.getLog().error("getHotNewsDatas-error:"+error.getMessage());
				ToastUtil.showErrorRes(mContext, "请求失败");
			}
		};
		Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				app.getLog().error("getHotNewsDatas-res:"+s);
				HotNewsRes res = gsonUtil.strToObj(CheckUtils.safeUseString(s),
						HotNewsRes.class);
				if(res!=null){
					// Status 1 is the only success case: the raw text is cached for an offline
					// start and the ticker starts only when the list passes checkList.
					if(res.getStatus() == 1){
						Utils.savaData(s, Constant.CACHE_KEY_HOTNEWS, mContext);
						hotNewsList = res.getList();
						if(CheckUtils.checkList(hotNewsList)){
							setHotNewsDatasAndStart(hotNewsList);
						}
					}else{
						ToastUtil.showErrorRes(mContext, "请求失败");
					}
				}else{
					ToastUtil.showErrorRes(mContext, "请求失败");
				}
			}
		};
		vollyUitl.doGetStringRequest(getActivity(), url,
				listener, errorListener);
	}
	/**
	 * 设置热点新闻内容并启动轮播
	 * @param list
	 */
	private void setHotNewsDatasAndStart(List<HotNews> list){
		// Titles are shortened first; the timer lasts interval times count, e.g. 3000 ms and 4
		// headlines give 12000 ms, and later calls only swap the data, so that length stays from
		// the first list.
		List<HotNews> shortTitleList = pareTitle(list);
		if (CheckUtils.getListSize(shortTitleList) > 0) {
			if (hnTimer == null) {
				hnTimer = new HotNewsTimer(
						hotNewsInterval * shortTitleList.size(), hotNewsInterval,
						hotNewsTxt, hotNewsMod,
						shortTitleList, getActivity());// 构造一个实例，并启动
				hnTimer.start();
			} else {
				hnTimer.setNewses(shortTitleList);// 重置数据源
			}
		}
	}
	/**
	 * Edits the given items in place: a title over 15 characters becomes its first 15 plus "...",
	 * so a 20-character title ends up 18 long; null becomes an empty list, which makes the caller
	 * skip the timer.
	 */
	private List<HotNews> pareTitle(List<HotNews> list) {
		if (list == null) {
			list = new ArrayList<HotNews>();
		} else {
			for (HotNews hn : list) {
				if (hn.getTitle().length() > 15) {
					hn.setTitle(hn.getTitle().substring(0, 15) + "...");
				}
			}
		}
		return list;
	}

	private void setSortDatas() {
		// sortNames and sortIds are parallel. An empty id means default ordering.
		for (int i = 0; i < sortNames.length; i++) {
			SortItem item = new SortItem();
			item.setId(sortIds[i]);
			item.setName(sortNames[i]);
			sortItemList.add(item);
		}
	}
	
	private void genrateTopTab() {
		// Clearing first keeps a rebuild from doubling the tabs; width 0 with weight 1 lets the
		// tabs share the strip equally.
		tabMod.removeAllViews();
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
		LayoutParams contentParams = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Each tab gets a 1 px divider at its left edge, vertically centred, and a 2 dp underline
		// at its bottom with a 1 dp left margin; these params objects are shared by all tabs.
		LayoutParams splietVParams = new LayoutParams(1,getResources().getDimensionPixelSize(R.dimen.tab_top_splite_line_height));
		splietVParams.addRule(RelativeLayout.CENTER_VERTICAL);
		splietVParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		LayoutParams txtParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		txtParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		LayoutParams splietHParams = new LayoutParams(LayoutParams.MATCH_PARENT,Utils.dipTopx(getActivity(), 2.0F));
		splietHParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		splietHParams.leftMargin=Utils.dipTopx(getActivity(), 1.0F);
		for (int i = 0; i < typeNames.length; i++) {
			RelativeLayout item = new RelativeLayout(getActivity());
			item.setLayoutParams(itemLayoutParams);
			tabMod.addView(item);
			//------
			RelativeLayout contentMod = new RelativeLayout(getActivity());
			contentMod.setLayoutParams(contentParams);
			item.addView(contentMod);
			// 分割线
			ImageView vImg = new ImageView(getActivity());
			vImg.setLayoutParams(splietVParams);
			vImg.setBackgroundResource(R.color.om_light_gray);
			contentMod.addView(vImg);
			TextView textView = new TextView(getActivity());
			// Tags join a prefix with the index, e.g. "tag_tab_txt2" for the third tab, so setTab
			// and resetTopTab find the text and underline with findViewWithTag without keeping
			// references.
			textView.setTag(TAG_TAB_TXT+i);
			textView.setLayoutParams(txtParams);
			textView.setTextColor(getResources().getColor(
					R.color.fav_txt_black));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
			textView.setText(typeNames[i]);
			contentMod.addView(textView);

			// 下划线
			ImageView hImg = new ImageView(getActivity());
			hImg.setTag(TAG_TAB_LINE+i);
			hImg.setLayoutParams(splietHParams);
			hImg.setBackgroundResource(R.color.make_yellow);
			hImg.setVisibility(View.INVISIBLE);
			item.addView(hImg);
			// Copied to a final local so each click listener keeps its own index.
			final int pos = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setTab(pos);
				}
			});
		}
	}

	/**
	 * 重置所有TAB为点击前的样式
	 */
	private void resetTopTab() {
		// Every category tab gets black text and a hidden underline.
		for (int i = 0; i < typeNames.length; i++) {
			TextView txt = (TextView) tabMod.findViewWithTag(TAG_TAB_TXT+i);
			txt.setTextColor(getResources().getColor(R.color.black));
			ImageView imageView = (ImageView) tabMod.findViewWithTag(TAG_TAB_LINE+i);
			imageView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setTab(int index) {
		// Does nothing until genrateTopTab has filled tabMod; it clears the sort tab highlight,
		// then highlights only the chosen category.
		if (tabMod != null && tabMod.getChildCount() != 0) {
			resetSortTap();
			for (int i = 0; i < typeNames.length; i++) {
				if (i == index) {
					TextView txt = (TextView) tabMod.findViewWithTag(
							TAG_TAB_TXT + i);
					txt.setTextColor(getResources().getColor(R.color.orange));
					ImageView imageView = (ImageView) tabMod.findViewWithTag(
							TAG_TAB_LINE + i);
					imageView.setVisibility(View.VISIBLE);
				} else {
					TextView txt = (TextView) tabMod.findViewWithTag(
							TAG_TAB_TXT + i);
					txt.setTextColor(getResources().getColor(R.color.black));
					ImageView imageView = (ImageView) tabMod.findViewWithTag(
							TAG_TAB_LINE + i);
					imageView.setVisibility(View.INVISIBLE);
				}
			}
			// index must be 0 to 3, because typeNames and typeIds are parallel arrays of four.
			merTypeId = typeIds[index];
			// merPxId is not reset, so a chosen sort order carries over to the new category.
			currPage = 1;
			getMerList();
			listView.getRefreshableView().setSelection(0);
			// The pager is halted before new ads are requested for the chosen category.
			if(adView!=null){
				adView.stopPlay();//切换tab，停止广告滚动
			}
			getAdDatas();
		}
	}
	
	private void setSortTap(int flag){
		// Clears the category highlights and marks the sort tab; the flag picks the arrow.
		resetTopTab();
		sortTapTxt.setTextColor(getResources().getColor(R.color.orange));
		sortTapLine.setVisibility(View.VISIBLE);
		if(flag==flag_sort_open){
			sortTapIcon.setBackgroundResource(R.drawable.top_tab_icon_sort_up_pressed);
		}else{
			sortTapIcon.setBackgroundResource(R.drawable.top_tab_icon_sort_down_pressed);
		}
	}
	
	private void resetSortTap(){
		// Returns the sort tab to black text, hidden underline and the plain down arrow.
		sortTapTxt.setTextColor(getResources().getColor(R.color.black));
		sortTapLine.setVisibility(View.INVISIBLE);
		sortTapIcon.setBackgroundResource(R.drawable.top_tab_icon_sort_down);
	}
	
	/**
	 * The background step is empty; onPostExecute runs on the UI thread afterwards, so
	 * onRefreshComplete is called on a later main-thread turn instead of inside the current call.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			listView.onRefreshComplete();
		}
	}

	private void getCouponTips() {
		// Asks whether the user has a coupon to claim or one that has passed; a failed request or
		// a non-success code shows nothing.
		CouponHasCanGetReq req = new CouponHasCanGetReq();
		req.setServiceName("otos_has_coupon_can_get");
		RequestParamsBase params = new RequestParamsBase();
		params.setUcode(app.getImei());
		params.setUserId(Utils.getUserId(getActivity()));
		req.setParams(params);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				app.getLog().error("getCouponTips-error:" + error.getMessage());
			}
		};
		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				app.getLog().error("getCouponTips-response:" + response.toString());
				CouponHasCanGetRes res = gsonUtil.strToObj(response.toString(), CouponHasCanGetRes.class);
				if("000000".equals(res.getReturnCode())){
					CouponHasCanGetResult result = res.getResult();
					if(result!=null){
						// 弹出窗口
						if (result.isHasCouponCanGet()) {
							// The claimable popup is built once, with a button that stores today's
							// stamp and claims through getCoupon; later hits dismiss and show it
							// again under root.
							if (popWindowCoupon == null) {
								popWindowCoupon = new PopWindowCoupon(
										mContext,
										mContext.getString(R.string.pop_coupon_tips1),
										mContext.getString(R.string.pop_coupon_btn_txt1));
								PopWindowCoupon.PopWindowRefuseCallBack getCallBack = new PopWindowCoupon.PopWindowRefuseCallBack() {
									@Override
									public void onClickItems(AdapterView<?> parent, View view, int position) {
									}
									@Override
									public void onCancle() {
									}
									@Override
									public void onBtnClick() {
										String nowDate = new SimpleDateFormat(
												YYYY_MM_DD)
												.format(new Date());
										Utils.savaData(nowDate,
												Constant.COUPON_TIPS_TIME,
												getActivity());// 保存当前时间
										getCoupon();
									}
								};
								popWindowCoupon.setListener(getCallBack);
								popWindowCoupon.showAsDropDown(root);
							} else {
								popWindowCoupon.dissmiss();
								popWindowCoupon.showAsDropDown(root);
							}
						}else if(result.isHasCouponPast()){
							// For hasCouponPast a new popup is built each time, and its button
							// only stores the stamp, which stops onResume and onHiddenChanged from
							// asking again that day.
							popWindowCoupon = new PopWindowCoupon(mContext,mContext.getString(R.string.pop_coupon_tips),mContext.getString(R.string.pop_coupon_btn_txt));
							PopWindowCoupon.PopWindowRefuseCallBack pastCallBack = new PopWindowCoupon.PopWindowRefuseCallBack() {
								@Override
								public void onClickItems(AdapterView<?> parent,View view, int position) {}	
								@Override
								public void onCancle() {}

								@Override
								public void onBtnClick() {
									String nowDate = new SimpleDateFormat(YYYY_MM_DD).format(new Date());
									Utils.savaData(nowDate, Constant.COUPON_TIPS_TIME, getActivity());//保存当前时间
								}
							};
							popWindowCoupon.setListener(pastCallBack);
							popWindowCoupon.showAsDropDown(root);
						}
					}
				}
			}
		};
		app.getLog().error("reqJson:" + reqJson.toString());
		vollyUitl.doJsonObjRequest(getActivity(), HttpConstants.SERVER_ADDRESS, reqJson, listener,errorListener);
	}

	private void getCoupon() {
		// Reuses the tip request class with the claim service name and adds the user's phone;
		// success stores the stamp, opens the coupon list and toasts, other codes only toast.
		CouponHasCanGetReq req = new CouponHasCanGetReq();
		req.setServiceName("otos_coupon_get");
		RequestParamsBase params = new RequestParamsBase();
		params.setUcode(app.getImei());
		params.setUserId(Utils.getUserId(getActivity()));
		params.setTel(Utils.getUserTel(getActivity()));
		req.setParams(params);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				app.getLog().error("getCouponTips-error:" + error.getMessage());
			}
		};
		Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				app.getLog().error("getCouponTips-response:" + response.toString());
				ResponseBase res = gsonUtil.strToObj(response.toString(), ResponseBase.class);
				if("000000".equals(res.getReturnCode())){
					Utils.savaData(new SimpleDateFormat(YYYY_MM_DD).format(new Date()), Constant.COUPON_TIPS_TIME, getActivity());//保存当前时间
					Intent intent = new Intent(getActivity(),CouponUserListActivity.class);
					startActivity(intent);
					Utils.showToast(getActivity(), "领取成功");
				}else{
					Utils.showToast(getActivity(), "领取失败");
					
				}
			}
		};
		app.getLog().error("reqJson:" + reqJson.toString());
		vollyUitl.doJsonObjRequest(getActivity(), HttpConstants.SERVER_ADDRESS, reqJson, listener,errorListener);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment again through show and hide does not call onResume, so the badge
		// and daily coupon check are repeated here.
		if(!hidden && Utils.getUser(getActivity()) != null){
			getUserOrderCnt();
			String cpTime = Utils.getData(Constant.COUPON_TIPS_TIME,getActivity());
			if (!TextUtils.isEmpty(cpTime)) {
				String tmp = new SimpleDateFormat(YYYY_MM_DD).format(new Date());
				if (!tmp.equals(cpTime)) {
					getCouponTips();// 获取优惠券Tips
				}
			} else {
				getCouponTips();// 获取优惠券Tips
			}
		
		}
	}
}
