/*
 * Lets the user add a new delivery address or edit one passed in the intent extra "address".
 * Typing in the address field asks AMap for input tips, which fill the suggestion list. The typed
 * text, a chosen suggestion or a located address is then geocoded, and the geocode reply sets
 * mAddressLocationPoint and isSaved. isSaved decides whether the save button is accepted. Saving
 * validates the fields and posts a request through Volley, with oper "1" for a new address and "2"
 * for an edit, and the screen finishes when the server returns "000000". Location starts only when
 * the address_city label is tapped and stops in onPause.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Inputtips.InputtipsListener;
import com.amap.api.services.help.Tip;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.request.AddAddressReq;
import com.bradavo.cqtordermeal.model.request.AddAdressParams;
import com.bradavo.cqtordermeal.model.respose.AddAdrRes;
import com.bradavo.cqtordermeal.model.respose.AddressItem;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.NetworkUtil;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.cqtordermeal.widget.NoScrollListView;
import com.bradavo.order.meal.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the address field's text watcher, the location listener, the click
 * listener for all four buttons, the geocode listener and the checked listener of mShowAllAddress.
 */
public class AddAddressActivity extends BaseActivity implements TextWatcher,
		AMapLocationListener, OnClickListener, OnGeocodeSearchListener,
		OnCheckedChangeListener {

	private LinearLayout mContainer;
	private PopAdapter mPopAdapter;
	private EditText mSearchText, mContactEt, mTelEditText;
	private String mDistrict;
	private LocationManagerProxy mLocationManagerProxy;
	private GeocodeSearch mGeocodeSearch;
	private EditText mHouseDetailText;
	private TextView mGetCurrentAddress, mTitleTextView;
	private LatLng mLocationLatLng;
	private ImageView mBackImageView, mDoneImageView;
	private ImageButton mDeleteBtn;
	private ToggleButton mShowAllAddress, mToggleButton;
	private String mDefaultLocationAddress;
	/**
	 * Null means add mode; non-null means edit mode, and its id and stored coordinate are reused
	 * on save.
	 */
	private AddressItem mAddressItem = null;
	private NoScrollListView mNoScrollListView;
	/**
	 * PopAdapter is built on this same list instance, so clearing or filling it changes what the
	 * suggestion list shows.
	 */
	private List<String> mAutoAddressLists = new ArrayList<String>();
	/**
	 * Coordinate of the first match of the latest successful geocode; it is sent as
	 * "longitude,latitude".
	 */
	private LatLonPoint mAddressLocationPoint;
	/**
	 * isSaved gates the save button and starts true; isCheched is the default-address flag sent on
	 * save.
	 */
	private boolean isModifyAddress = false, isSaved = true, isCheched = false;
	private Context mContext;
	/**
	 * Set before a suggestion is written into the address field, so the resulting text change does
	 * not start another tips request; the next afterTextChanged clears it.
	 */
	private boolean isSelectedAddress = false;
	/**
	 * Routes geocode replies: 1 writes city/district into the location label and resets to 0, any
	 * other value updates the saved coordinate and isSaved.
	 */
	private int getAddType = 0;
	/**
	 * startCount/endCount hold the characters removed and inserted by the last edit; count is 1
	 * only in edit mode, until the first tip reply has been handled.
	 */
	private int count = 0, startCount = 0, endCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 强制为竖屏 */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_address_keyword_search);
		// Views must exist before initVars, which writes the loaded address into them.
		initViews();
		initVars();

	}

	/**
	 * Searched in order by deleteDistrictName, which strips only the first name found, so an
	 * earlier entry wins over a later one it contains.
	 */
	private String[] districts = { "渝中区", "大渡口区", "江北区", "沙坪坝区", "九龙坡区", "南岸区",
			"北碚区", "綦江区", "双桥区", "渝北区", "巴南区", "万州区", "涪陵区", "黔江区", "长寿区",
			"江津区", "合川区", "永川区", "南川区", "綦江县", "潼南县", "铜梁县", "大足县", "荣昌县",
			"璧山县", "梁平县", "城口县", "丰都县", "垫江县", "武隆县", "忠县", "开县", "云阳县",
			"奉节县", "巫山县", "石柱土家族自治县", "秀山土家族苗族自治县", "酉阳土家族苗族自治县",
			"彭水苗族土家族自治县" };

	private void initVars() {
		mContext = this;
		mGeocodeSearch = new GeocodeSearch(this);
		mAddressItem = (AddressItem) getIntent().getSerializableExtra("address");
		mGeocodeSearch.setOnGeocodeSearchListener(this);
		if (mAddressItem == null) {
			mTitleTextView.setText(R.string.add_address_title);
			// Add mode prefills only the phone, from the user JSON stored under "users".
			User user = GsonUtil.getInstance().strToObj(Utils.getData("users", this), User.class);
			mTelEditText.setText(user.getTele());
		} else {
			// Makes count 1, so the tip reply caused by prefilling the address below keeps the
			// list hidden instead of popping it open.
			count++;
			mTitleTextView.setText(R.string.modify_address_title);
			mHouseDetailText.setText(CheckUtils.safeUseString(mAddressItem.getDeliHomeAddr()));
			if (!TextUtils.isEmpty(mAddressItem.getDeliDtlAddr())) {
				String add = mAddressItem.getDeliDtlAddr();
				isModifyAddress = true;
				// Filling an empty field inserts more characters than it removes, so
				// afterTextChanged requests tips and geocodes this stored address.
				mSearchText.setText(add);
				mSearchText.setSelection(add.length());
				mSearchText.clearFocus();
			} else {
				mSearchText.setText(mDefaultLocationAddress);
			}
			mContactEt.setText(CheckUtils.safeUseString(mAddressItem.getDeliName()));
			mTelEditText.setText(CheckUtils.safeUseString(mAddressItem.getDeliTel()));
			// A defaultDeli of "1" marks the default address; isCheched mirrors the toggle so
			// submitData can read it.
			mToggleButton.setChecked(mAddressItem.getdefaultDeli().equals("1") ? true : false);
			isCheched = (mAddressItem.getdefaultDeli().equals("1") ? true : false);
		}

		mToggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {
				isCheched = ischeck;
			}
		});
	}

	private void initViews() {
		mShowAllAddress = (ToggleButton) findViewById(R.id.show_btn);
		mToggleButton = (ToggleButton) findViewById(R.id.no_off_togglebutton);
		mDeleteBtn = (ImageButton) findViewById(R.id.delete_btn);
		mBackImageView = (ImageView) findViewById(R.id.title_bar_left_imageview);
		mDoneImageView = (ImageView) findViewById(R.id.title_bar_right_imageview);
		mTitleTextView = (TextView) findViewById(R.id.title_bar_center_textview);
		mGetCurrentAddress = (TextView) findViewById(R.id.address_city);
		mSearchText = (EditText) findViewById(R.id.address_detail);
		mContactEt = (EditText) findViewById(R.id.contact_edittext);
		mTelEditText = (EditText) findViewById(R.id.tel_edittext);
		mHouseDetailText = (EditText) findViewById(R.id.house_detail_text);
		mContainer = (LinearLayout) findViewById(R.id.container);
		mNoScrollListView = (NoScrollListView) findViewById(R.id.address_list);
		// The list toggle starts unchecked and unclickable; afterTextChanged makes it clickable
		// once the field has text.
		mShowAllAddress.setChecked(false);
		mShowAllAddress.setOnCheckedChangeListener(this);
		mShowAllAddress.setClickable(false);
		mPopAdapter = new PopAdapter(mAutoAddressLists);
		// The adapter also handles taps on its own rows.
		mNoScrollListView.setOnItemClickListener(mPopAdapter);
		mNoScrollListView.setAdapter(mPopAdapter);
		mBackImageView.setVisibility(View.VISIBLE);
		mBackImageView.setImageResource(R.drawable.btn_back);
		mBackImageView.setOnClickListener(this);
		mDoneImageView.setVisibility(View.VISIBLE);
		mDoneImageView.setImageResource(R.drawable.icon_save_white);
		mDoneImageView.setOnClickListener(this);
		mGetCurrentAddress.setClickable(true);
		mGetCurrentAddress.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		/** 获取地址的输入文本的变化 */
		mSearchText.addTextChangedListener(this);
	}

	/**
	 * 开始定位
	 */
	private void initAmapLocation() {
		// A new proxy is taken on each tap of the location label, because stopLocation nulls the
		// field.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		/** 使用网络定位，距离间隔30米 */
		mLocationManagerProxy.requestLocationData("lbs", -1, 30,
				this);
	}

	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			// Updates are removed before the proxy is destroyed; nulling the field afterwards
			// makes repeated calls harmless.
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops this screen from the application's shared activityList.
		CqtOrderMealApplication.activityList.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location stops whenever the screen leaves the foreground; the user must tap the label
		// again to locate.
		stopLocation();
	}

	/**
	 * 渲染即时提示的界面化要展现的列表数据
	 * 
	 */
	class ViewHolder {
		TextView popTextView;
	}

	/**
	 * Shows suggestion strings and, on a row tap, copies the chosen string into the address field
	 * and geocodes it.
	 */
	class PopAdapter extends BaseAdapter implements OnItemClickListener {
		private List<String> keys;

		public PopAdapter(List<String> keys) {
			this.keys = keys;
		}

		private void setData(List<String> keys) {
			this.keys = keys;
		}

		@Override
		public int getCount() {
			return keys.size();
		}

		@Override
		public Object getItem(int position) {
			return keys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Standard view-holder reuse: a row view is inflated once and later rebinds only its
			// text.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pop, null);
				viewHolder.popTextView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.popTextView.setText(CheckUtils.safeUseString(keys.get(position)));
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores taps when there are no suggestions.
			if (CheckUtils.getListSize(keys) > 0) {
				/** 隐藏键盘 */
				InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
						INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				// Must be set before setText below, or the text change would request tips for the
				// chosen suggestion.
				isSelectedAddress = true;
				/** 将选中项的地址显示在输入框中 */
				String s = keys.get(position).toString().trim();
				if (!TextUtils.isEmpty(s)) {
					mSearchText.setText(s);
					mSearchText.setSelection(s.length());
					mNoScrollListView.setVisibility(View.GONE);
					mShowAllAddress.setChecked(false);
					/** 获取选中地址的经纬度 */
					getLatlon(s);
				}
			}

		}
	}

	/**
	 * 获取实时提示的地址信息
	 */
	private void getTipsAddress(String cityAddress) {
		/** 清空存储地址的列表 */
		mAutoAddressLists.clear();
		mPopAdapter.notifyDataSetChanged();
		// mAutoAddressLists is the adapter's own list, so the suggestions are emptied above and
		// refilled only by the callback below, which first drops what an earlier reply added.
		final String newText = cityAddress.trim();
		Inputtips inputtips = new Inputtips(this, new InputtipsListener() {

			@Override
			public void onGetInputtips(List<Tip> tipList, int rCode) {
				// rCode 0 is success; any other code leaves the list as cleared above.
				if (rCode == 0) {
					/** 正确返回 */
					if (CheckUtils.getListSize(tipList) > 0) {
						/** 获取改地址的经纬度 */
						getLatlon(newText);
						mAutoAddressLists.clear();
						for (int i = 0; i < tipList.size(); i++) {
							String s = tipList.get(i).getDistrict() + tipList.get(i).getName();
							// A tip whose name contains its district keeps the name with the
							// district removed, e.g. district "D" and name "D-road" give "-road".
							// Any other tip has the city name and one known district stripped,
							// then its own district prefixed. The district is used as a regex
							// pattern.
							if (tipList.get(i).getName().contains(tipList.get(i).getDistrict())) {
								String address = tipList.get(i).getName()
										.replaceAll(tipList.get(i).getDistrict(), "");
								mAutoAddressLists.add(address);
							} else {
								String withoutCity = deleteCityName(tipList.get(i).getName());
								String withoutDistrict = deleteDistrictName(withoutCity);
								mAutoAddressLists.add(tipList.get(i).getDistrict() + withoutDistrict);
							}
						}
						if (CheckUtils.getListSize(mAutoAddressLists) > 0) {
							mPopAdapter.setData(mAutoAddressLists);
							mPopAdapter.notifyDataSetChanged();
							// The first reply after an edit-mode prefill stays hidden and bumps
							// count to 2; every later reply opens the list and checks the toggle.
							if (count == 1) {
								mNoScrollListView.setVisibility(View.GONE);
								mShowAllAddress.setChecked(false);
								count++;
							} else {
								mNoScrollListView.setVisibility(View.VISIBLE);
								mShowAllAddress.setChecked(true);
							}
						}
					} else if (tipList != null && tipList.size() == 0) {
						getLatlon(newText);
						mPopAdapter.setData(mAutoAddressLists);
						mPopAdapter.notifyDataSetChanged();
						mNoScrollListView.setVisibility(View.GONE);
					}

				}
			}
		});
		try {
			// The city argument limits tips to that city; a request exception is only printed.
			inputtips.requestInputtips(newText, "重庆");
		} catch (AMapException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 去掉输入地址中具体的地级市
	 */
	private String deleteCityName(String address) {
		if (address.contains("重庆市")) {
			// replaceAll removes every occurrence, not only a leading one.
			address = address.replaceAll("重庆市", "");
		}
		return address;
	}

	/**
	 * 去掉地址中的区县名
	 */
	private String deleteDistrictName(String address) {
		if (!TextUtils.isEmpty(address)) {
			// Stops at the first district found in the array.
			for (int i = 0; i < districts.length; i++) {
				if (address.contains(districts[i])) {
					address = address.replaceAll(districts[i], "");
					break;
				}
			}
		}
		return address;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Number of characters about to be replaced by this edit.
		startCount = count;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Number of characters inserted by this edit.
		endCount = count;
	}

	@Override
	public void afterTextChanged(Editable strTmp) {
		if (strTmp.toString().length() > 0) {
			mShowAllAddress.setClickable(true);
		}
		if (!isSelectedAddress) {
			// Tips are requested only when an edit inserts more than it removes. Typing one
			// character (0 removed, 1 inserted) requests tips, but a backspace (1 removed, 0
			// inserted) does not.
			if (endCount > startCount) {
				String data = strTmp.toString().trim();
				getTipsAddress(data);
			}
		} else {
			isSelectedAddress = false;
		}
		// Clearing the field hides the list, unchecks and disables its toggle, and resets the
		// selection flag.
		if (TextUtils.isEmpty(mSearchText.getText().toString())) {
			mNoScrollListView.setVisibility(View.GONE);
			mShowAllAddress.setChecked(false);
			mShowAllAddress.setClickable(false);
			isSelectedAddress = false;
		}
	}

	/** 提交数据 */
	private void submitData() {
		String userString;
		AddAddressReq addAdressReq = new AddAddressReq();
		addAdressReq.setServiceName("otos_deli_addr_mgr");
		AddAdressParams addParams = new AddAdressParams();
		userString = Utils.getData("users", this);
		User user = GsonUtil.getInstance().strToObj(userString, User.class);
		// With no stored user, nothing is sent and no message is shown.
		if (user != null) {
			addParams.setUserId(user.getUid());
			String contact = mContactEt.getText().toString().trim();
			// Contact, then phone, then address are checked; the first empty one stops the save.
			if (TextUtils.isEmpty(contact)) {
				mContactEt.setError("请输入联系人");
				mContactEt.requestFocus();
			} else {
				String tel = mTelEditText.getText().toString().trim();
				if (TextUtils.isEmpty(tel)) {
					mTelEditText.setError("请输入电话号码");
					mTelEditText.requestFocus();
				} else {
					// Empty id for a new address; edit mode replaces it with the stored id.
					addParams.setDeliId("");
					addParams.setDeliName(contact);
					addParams.setDeliTel(tel);
					addParams.setUcode(app.getImei());
					if (mAddressItem != null) {
						addParams.setOper("2");
						addParams.setDeliId(mAddressItem.getdeliId());
					} else {
						addParams.setOper("1");
					}
					addParams.setDeliAreaAddr("");
					if (!TextUtils.isEmpty(mSearchText.getText().toString().trim())) {
						addParams.setDeliDtlAddr(mSearchText.getText().toString().trim());
					} else {
						ToastUtil.show(mContext, "请输入详细地址!");
						return;
					}
					addParams.setDeliHomeAddr(mHouseDetailText.getText().toString());
					// A fresh geocode coordinate wins; otherwise edit mode resends the stored one,
					// and a new address with neither is sent without it.
					if (mAddressLocationPoint != null) {
						addParams.setDeliZcdAddr(mAddressLocationPoint.getLongitude() + ","
								+ mAddressLocationPoint.getLatitude());
					} else if (mAddressItem != null) {
						addParams.setDeliZcdAddr(mAddressItem.getdeliZcdAddr());
					}
					addParams.setDefaultDeli(isCheched ? "1" : "0");
					addAdressReq.setParams(addParams);
					JSONObject json = null;
					try {
						json = gsonUtil.objToJsonObj(addAdressReq);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Volley calls these listeners with the reply; both close the progress dialog
					// opened just before the request.
					ErrorListener error = new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Utils.closePragressDialog();
							ToastUtil.show(mContext, volleyError.getMessage());
						}
					};
					Listener<JSONObject> response = new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
							Utils.closePragressDialog();
							AddAdrRes addAdrRes = gsonUtil.strToObj(jsonObject.toString(),
									AddAdrRes.class);
							// The screen closes after a success, showing the server's success
							// message; a failure shows the server's message and the screen stays.
							if ("000000".equals(addAdrRes.getReturnCode())) {
								Utils.showToast(mContext, addAdrRes.getResult().getSuccMsg());
								AddAddressActivity.this.finish();
							} else {
								ToastUtil.showErrorRes(mContext, addAdrRes.getErrorMsg());
							}
						}
					};
					// Opened before the request and closed by whichever listener runs.
					Utils.openPragressDialog(this, "");
					CqtVolleyUtil.getInstance().doJsonObjRequest(this,
							HttpConstants.SERVER_ADDRESS, json, response, error);
				}
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_bar_left_imageview:/**
			 * 左上角返回
			 */
				finish();
				break;
			case R.id.title_bar_right_imageview:/**
			 * 右上角保存
			 */
				if (!TextUtils.isEmpty(mSearchText.getText().toString())) {
					if (isSaved) {
						if (Utils.checkMoblie(mTelEditText.getText().toString().trim())) {
							submitData();
						} else {
							ToastUtil.show(mContext, "手机号码格式不对，请重新输入正确格式的手机");
						}
					} else {
						ToastUtil.show(mContext,
								"输入的地址地图不能解析，请重新输入其他地址或选择弹出的下拉地址！");
					}
				} else {
					ToastUtil.show(mContext, "请填写相关信息！");
				}
				break;
			case R.id.address_city:/**
			 * 定位
			 */
				boolean netIsConnect = NetworkUtil.getInstance().isConnect(mContext);
				if (netIsConnect) {
					initAmapLocation();
				} else {
					Utils.showToast(mContext, resources.getString(R.string.no_network));
				}
				break;
			case R.id.delete_btn:/**
			 * '×'号 删除按钮
			 */
				mSearchText.setText("");
				mNoScrollListView.setVisibility(View.GONE);
				isSelectedAddress = false;
				break;
			default:
				break;
		}
	}

	/**
	 * 获取当前地址编码
	 */
	private void getLatlon(final String address) {
		/** address表示地址，023为重庆的城市编码 */
		GeocodeQuery geocodeQuery = new GeocodeQuery(address, "023");
		// Asynchronous; the result arrives in onGeocodeSearched.
		mGeocodeSearch.getFromLocationNameAsyn(geocodeQuery);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		/** 解析result获取坐标信息 */
		if (rCode == 0) {
			if (getAddType == 1) {
				if (result != null && CheckUtils.getListSize(result.getGeocodeAddressList()) > 0) {
					/** 正确获取地址信息 */
					GeocodeAddress geocodeAddress = result.getGeocodeAddressList().get(0);
					mGetCurrentAddress.setText(geocodeAddress.getCity() + "/"
							+ geocodeAddress.getDistrict());
					mDistrict = geocodeAddress.getDistrict();
					getAddType = 0;
				}
			} else {
				// The save button accepts the address only while isSaved is true. Any geocode hit
				// sets it and an empty result clears it. The coordinate is taken from the first
				// match, as the located address takes it.
				if (result != null && CheckUtils.getListSize(result.getGeocodeAddressList()) > 0) {
					List<GeocodeAddress> gas = result.getGeocodeAddressList();
					if (gas != null && gas.size() >= 1) {
						mDistrict = gas.get(0).getDistrict();
						mAddressLocationPoint = gas.get(0).getLatLonPoint();
					}
					isSaved = true;
				} else if (result != null && result.getGeocodeAddressList() != null
						&& result.getGeocodeAddressList().size() == 0) {
					// A null result or list leaves isSaved as it was; only an empty list clears
					// it.
					isSaved = false;
				}
			}
		}

	}

	/**
	 * Reverse geocoding is not requested here, so this callback is left empty.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

	}

	/**
	 * Only the AMapLocation overload below handles fixes; these platform callbacks are required by
	 * the interface and left empty.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * A fix replaces the address text, which triggers a tips request, then geocodes that address
	 * and remembers it as mDefaultLocationAddress.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null) {
			mLocationLatLng = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
			mSearchText.setText(aLocation.getAddress());
			mSearchText.setSelection(aLocation.getAddress().length());
			getLatlon(aLocation.getAddress().toString().trim());
			mDefaultLocationAddress = aLocation.getAddress();
		} else {
			ToastUtil.show(mContext, "定位失败");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isCheck) {
		// With no suggestions, the toggle changes nothing; otherwise it shows or hides the list.
		if (CheckUtils.getListSize(mAutoAddressLists) > 0) {
			if (isCheck) {
				mNoScrollListView.setVisibility(View.VISIBLE);
			} else {
				mNoScrollListView.setVisibility(View.GONE);
			}
		}
	}

}
