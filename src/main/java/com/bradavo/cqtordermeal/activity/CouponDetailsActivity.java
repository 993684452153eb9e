/*
 * Shows one coupon passed in as a serialized CouponItem under the "COUPONITEM" extra: a coloured
 * header with its value and unit, its description and validity dates, and a one-row list naming
 * the range it applies to. onCreate binds the views, then sets the title, and fills the header,
 * range row and usage text only when the item is present. Tapping the range row opens
 * CouponScropeActivity with the scope type chosen in initRangeInfo and the item's batch number.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavo.cqtordermeal.adapter.CouponDetailsListAdapter;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.model.respose.coupon.CouponItem;
import com.bradavo.cqtordermeal.util.Constant;
import com.bradavo.order.meal.R;

import java.util.ArrayList;
import java.util.List;

public class CouponDetailsActivity extends BaseActivity  {
	
	TextView couponTypeView;		//红包 折扣 满减
	TextView couponTitleView;		//金额 折扣 首单金额
	TextView couponTitleUnitView;	//单位
	TextView couponDetailView;		//描述
	TextView couponEndDateView;		//有效期
	TextView descTxt ;				//使用说明
	
	RelativeLayout  logoMod;
	
	CouponItem couponItem ;
	CouponDetailsListAdapter adapter;
	
	/**
	 * Set by initRangeInfo to one of the Constant.CS_TYPE_* values and sent as the "type" extra on
	 * a row click; stays 0 when the coupon has no merchant, dishes or cuisine id.
	 */
	int flag = 0;  		//0 商户  1菜品 2 菜系
	/**
	 * A checked id equal to this selects the "all" wording for the range; any other value, null
	 * included, selects the "not all" wording.
	 */
	private final static String FLAG_ROOT="root";
	private ImageView backBtn;
	TextView mCenterText;
	ListView mListView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to the application-wide activity list.
		CqtOrderMealApplication.activityList.add(this);
		setContentView(R.layout.activity_coupon_details);
		
		// Null when the extra is missing, and then the views keep their layout defaults.
		couponItem = (CouponItem) getIntent().getSerializableExtra("COUPONITEM");
		// Must run before initTitle and the fill methods, since they all use these view fields.
		findViewsById();  // 获取UI控件

		initTitle();

		if(couponItem != null){
			setLogoDatas();
			initRangeInfo();
			descTxt.setText(couponItem.getCouponDesc());
			
		}
	
	}
	
	
	private void findViewsById(){
	
		backBtn = (ImageView) findViewById(R.id.back_arrow);
		mCenterText = (TextView) findViewById(R.id.center_context);
		mListView = (ListView) findViewById(R.id.acd_listview);
		logoMod = (RelativeLayout) findViewById(R.id.acd_content_view);
		couponTypeView = (TextView)findViewById(R.id.acd_coupon_type_textview);
		couponTitleView = (TextView)findViewById(R.id.acd_coupon_title_textview);
		couponTitleUnitView = (TextView)findViewById(R.id.acd_coupon_title_unit_textview);
		couponDetailView = (TextView)findViewById(R.id.acd_coupon_detail_textview);
		couponEndDateView = (TextView)findViewById(R.id.acd_coupon_deadline_textview);
		descTxt = (TextView) findViewById(R.id.acd_details_txt);
	}
	

	private void initTitle() {

		mCenterText.setText("吃货券详情");
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	/**
	 * Picks the scope from the first non-empty id, in the order merchant, dishes, cuisine. For
	 * example, an empty merchant id, dishes id "12" and checked id "root" give the caipin_all
	 * string and CS_TYPE_DIS. With all three ids empty the list stays empty and flag keeps its
	 * value.
	 */
	private void initRangeInfo(){
	    List<String> datas = new ArrayList<>();
	    if(!TextUtils.isEmpty(couponItem.getMerchantId())){
            datas.clear();
            if(FLAG_ROOT.equals(couponItem.getCheckedId())){

                datas.add( getString( R.string.coupon_range_mer_all));

            }else{
                datas.add( getString( R.string.coupon_range_mer_not_all));
            }
            flag = Constant.CS_TYPE_MER;
        }else if(!TextUtils.isEmpty(couponItem.getDishesId())){
            datas.clear();
            if(FLAG_ROOT.equals(couponItem.getCheckedId())){

                datas.add( getString( R.string.coupon_range_caipin_all));

            }else{
                datas.add( getString( R.string.coupon_range_caipin_not_all));
            }
            flag = Constant.CS_TYPE_DIS;
        }else if(!TextUtils.isEmpty(couponItem.getCuisineTypeId())){
            datas.clear();
            if(FLAG_ROOT.equals(couponItem.getCheckedId())){

                datas.add( getString( R.string.coupon_range_caixi_all));

            }else{
                datas.add( getString( R.string.coupon_range_caixi_not_all));
            }
            flag = Constant.CS_TYPE_CUI;
        }		
	    adapter = new CouponDetailsListAdapter( datas);
	    mListView.setAdapter(adapter);
	    // Whatever row is tapped, the scope screen opens; flag and the batch number are read at
	    // click time.
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CouponDetailsActivity.this, CouponScropeActivity.class);
				intent.putExtra("type", flag);
				intent.putExtra("batchNum", couponItem.getBatchNum());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * The coupon type picks how param becomes the title, which unit follows it, and the
	 * background: red for COUPON_TYPE_MJ, blue for COUPON_TYPE_ZK, and green otherwise.
	 */
	private void setLogoDatas() {
		couponTypeView.setText(couponItem.getName());
		String result = "";
		String param = couponItem.getParam();

		if(Constant.COUPON_TYPE_MJ.equals(couponItem.getCouponType())){
			// Param is split on commas and its second field is shown. For example, "50,10" shows
			// "10" 元. With no comma, or with "50," (split drops the trailing empty field), the
			// title is blank.
			if(!TextUtils.isEmpty(param) && param.indexOf(",") != -1){
				String []params = param.split(",");
				if(params.length > 1){
					result = params[1];
				}
			}
			couponTitleView.setText(result);
			couponTitleUnitView.setText("元");
			logoMod.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_item_bg_red_selector));
		}else if(Constant.COUPON_TYPE_ZK.equals(couponItem.getCouponType())){
			// Type "2" holds the discount as a decimal fraction and shows it times ten, e.g. "0.5"
			// shows "5.0" 折. A value with no "." leaves the title blank, as does an empty one.
			if(!TextUtils.isEmpty(param) && param.indexOf(".")!=-1){
				Double d = Double.parseDouble(param);
				result = String.valueOf(d*10);
			}
			couponTitleView.setText(result);
			couponTitleUnitView.setText("折");
			logoMod.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_item_bg_blue_selector));
		}else if(Constant.COUPON_TYPE_TJ.equals(couponItem.getCouponType())){
			// COUPON_TYPE_TJ is handled the same way as any unknown type: the raw param is shown
			// in 元 on the green background.
			couponTitleView.setText(param);
			couponTitleUnitView.setText("元");
			logoMod.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_item_bg_green_selector));
		}else{
			couponTitleView.setText(param);
			couponTitleUnitView.setText("元");
			logoMod.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_item_bg_green_selector));
		}
	
		couponDetailView.setText(couponItem.getParamDesc());
		// The coupon_end_date format receives the begin date first and the end date second.
		couponEndDateView.setText(String.format(mContext.getString(R.string.coupon_end_date), couponItem.getDateBegin(),couponItem.getDateEnd()));
		
		
	}

	
}
