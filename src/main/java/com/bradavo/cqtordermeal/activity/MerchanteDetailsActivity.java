/*
 * Shows one merchant's detail page: its banner images, logo, rating, sales and fee figures,
 * notice, hours, description, promotion rows and description images. onCreate builds two
 * image-display option sets, reads the merchant item from the intent, binds views, and sizes the
 * banner from the screen width. It then posts a detail request through Volley and wires the title
 * bar and sliding panel. The response is parsed into mMerchantDetailRes, which setDeatilDatas
 * pours into the views and which the evaluation click reads. initTitleMod depends on the sizes
 * from calculatWidthAndHeight, so that call must come first.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.image.imageloader.CqtImageLoader;
import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.request.MerchantDetailParams;
import com.bradavo.cqtordermeal.model.request.MerchantDetailReq;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.model.respose.MerPft;
import com.bradavo.cqtordermeal.model.respose.MerchantDetailRes;
import com.bradavo.cqtordermeal.model.respose.MerchantDetailResult;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.MeasureUtil;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.cqtordermeal.widget.autoad.AutoAdView;
import com.bradavo.order.meal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchanteDetailsActivity extends BaseActivity{

	/**
	 * Its click only finishes this activity, so no order is placed from this screen.
	 */
	Button orderingBtn;
	/**
	 * titleMod1 fades out and titleMod2 fades in as the sliding panel moves; see onPanelSlide.
	 */
	private RelativeLayout titleMod1;
	private RelativeLayout titleMod2;
	ImageButton backBtn2;
	TextView titleTxt;
	AutoAdView adView;
	
	ImageView merLogoImg;
	TextView merNameTxt;
	RelativeLayout merLogoMod;
	RatingBar mRatingBar;
	RelativeLayout evaluationMod;
	TextView evaluationCount;
	TextView soldTxt;
	TextView avgPriceTxt;
	private final String CID = "COUPONID";
	/**活动规则等信息**/
	LinearLayout pftMod;
	/**商家公告**/
	TextView merNoticeTxt;
	/**营业时间**/
	TextView merOpenTimeTxt;
	/**配送费**/
	TextView psfTxt;
	/**商家简介**/
	TextView merDescTxt;
	LinearLayout mImageContainer;
	
	/**
	 * Options for the description images: they are cached but have no placeholder, so a slot stays
	 * blank until its bitmap arrives.
	 */
	DisplayImageOptions options;
	/**
	 * Options for the merchant logo: mer_default_icon is shown while loading, for an empty URI and
	 * on failure.
	 */
	DisplayImageOptions options1;

	int screenWidth;
	int screenHeight;
	/**
	 * Banner size in pixels: the full screen width and that width divided by 2.5.
	 */
	int imgWidth;
	int imgHeight;
	/**
	 * Top margin of the logo block, so that it sits 40 dip-units above the banner's bottom edge.
	 */
	int logoModMargin;
	
	private SlidingUpPanelLayout mLayout;
	/**
	 * Starting alpha of titleMod1; onPanelSlide subtracts the slide offset from it.
	 */
	private float titleAlpha = 1f;
	LinearLayout couponInfoMod;
	MerItem merItem;
	/**
	 * Null until the detail response arrives; the evaluation click does nothing while it is null.
	 */
	MerchantDetailRes mMerchantDetailRes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity in the application-wide activity list.
		CqtOrderMealApplication.activityList.add(this);
		setContentView(R.layout.activity_merchante_details);
		imageLoader = CqtImageLoader.getInstance().getImageLoader(mContext);
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and IN_SAMPLE_POWER_OF_2
		// decodes at a power-of-two downscale, both keeping bitmap memory down.
		options1 = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.showImageOnLoading(R.drawable.mer_default_icon)
		.showImageForEmptyUri(R.drawable.mer_default_icon)
		.showImageOnFail(R.drawable.mer_default_icon)
		.delayBeforeLoading(0)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build(); 
		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.delayBeforeLoading(0)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build(); 
		// Kept only so the evaluation click can copy it into the next intent through
		// Utils.saveMerIntoIntent.
		merItem = (MerItem) getIntent().getSerializableExtra("MERITEM");
		findViewsByIds();
		calculatWidthAndHeight();
		initGoOrdering();
		// The request is asynchronous, so its response is applied after onCreate has returned and
		// every view and size has been set.
		getDetailsData();
		initTitleMod();
		initDragView();
	}

	private void findViewsByIds() {
		orderingBtn = (Button) findViewById(R.id.mer_details_go_ordering);
		titleMod1 = (RelativeLayout) findViewById(R.id.title1);
		titleMod2 = (RelativeLayout) findViewById(R.id.title2);
		backBtn2 = (ImageButton) findViewById(R.id.back_btn2);
		titleTxt = (TextView) findViewById(R.id.amd_title);
		adView = (AutoAdView) findViewById(R.id.adview);
		
		
		merLogoImg = (ImageView) findViewById(R.id.mer_details_logo);
		merNameTxt = (TextView) findViewById(R.id.mer_details_name);
		merLogoMod = (RelativeLayout) findViewById(R.id.mer_details_logo_mod);
		mRatingBar = (RatingBar) findViewById(R.id.mer_details_ratingbar_small);
		evaluationMod = (RelativeLayout) findViewById(R.id.mer_details_evaluation_mod);
		evaluationCount = (TextView) findViewById(R.id.mer_details_evaluation);
		soldTxt = (TextView) findViewById(R.id.mer_details_sold);
		avgPriceTxt = (TextView) findViewById(R.id.mer_details_avg_price);
		psfTxt = (TextView) findViewById(R.id.mer_details_psf);
		merNoticeTxt = (TextView) findViewById(R.id.mer_details_notice);
		merOpenTimeTxt = (TextView) findViewById(R.id.mer_details_open_time);
		merDescTxt = (TextView) findViewById(R.id.mer_details_desc);
		
		pftMod = (LinearLayout) findViewById(R.id.amd_pft_mod);
		mImageContainer = (LinearLayout) findViewById(R.id.image_container);
		mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		couponInfoMod = (LinearLayout) findViewById(R.id.amd_coupon_info_mod);
		
	}

	private void initGoOrdering() {
		orderingBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void calculatWidthAndHeight() {
		// Example: a 1080-pixel-wide screen gives imgWidth 1080 and imgHeight 432; if dipTopx
		// returns 120 for 40, logoModMargin is 312.
		screenWidth = MeasureUtil.getWidthAndHeight(this)[0];
		screenHeight = MeasureUtil.getWidthAndHeight(this)[1];
		
		imgWidth = screenWidth;
		imgHeight = (int) (imgWidth/2.5f);
		logoModMargin = imgHeight - Utils.dipTopx(this, 40f);
		app.getLog().error("logoModMargin----:"+logoModMargin);
	}
	/**
	 * Scales a bitmap's height to a view width while keeping its aspect ratio, working in float so
	 * the division does not truncate early. Example: viewWidth 1080 and an 800 by 600 bitmap give
	 * 600 × 1080 / 800 = 810; only the final cast drops any fraction.
	 */
	private int calculatDeatilImageHeight(int viewWidth, int imgWidth, int imgHeight) {
		float vWidth = viewWidth;
		float iWidth =imgWidth;
		float iHeight = imgHeight;
		float tmp = iHeight*vWidth/iWidth;
		int vHeight = (int) tmp;
		return vHeight;
	}

	private void initTitleMod() {

		backBtn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// These edit the layout params objects in place without calling setLayoutParams; because
		// this runs inside onCreate, before the first layout pass, the banner height and logo
		// margin are read when the views are first measured.
		FrameLayout.LayoutParams adLayoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
		adLayoutParams.height = imgHeight;
		
		FrameLayout.LayoutParams logModLayoutParams = (FrameLayout.LayoutParams) merLogoMod.getLayoutParams();
		logModLayoutParams.topMargin = logoModMargin;
		app.getLog().error("initTitleMod-logModLayoutParams.height:"+logModLayoutParams.height);
		adView.setPagerOnClick(null);
	}

	private void initDragView() {
		// Opens the merchant's evaluation list with the merchant id and name from the response,
		// plus the merchant item from the starting intent.
		evaluationMod.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mMerchantDetailRes==null || mMerchantDetailRes.getResult()==null)return;
				Intent intent = new Intent(MerchanteDetailsActivity.this,MerEvaluationListActivity.class);
				intent.putExtra("merId", mMerchantDetailRes.getResult().getMerId());
				intent.putExtra("merName", mMerchantDetailRes.getResult().getMerName());
				intent = Utils.saveMerIntoIntent(intent, merItem);
				startActivity(intent);
			}
		});
		mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				app.getLog().info("onPanelSlide, offset " + slideOffset);
				//slideOffset 最小为0，最大为1
				float alpha = titleAlpha - slideOffset;
				if(alpha<0)alpha = 0f;
				titleMod1.setAlpha(alpha);
				titleMod2.setAlpha(slideOffset);
			}
			
			@Override
			public void onPanelExpanded(View panel) {
				app.getLog().info("onPanelExpanded");
			}
			
			@Override
			public void onPanelCollapsed(View panel) {
				app.getLog().info("onPanelCollapsed");
			}
			
			@Override
			public void onPanelAnchored(View panel) {
				app.getLog().info("onPanelAnchored");
			}
			
			@Override
			public void onPanelHidden(View panel) {
				app.getLog().info("onPanelHidden");
			}
		});
	}
	/**
	 * 商家详情 接口
	 */
	private void getDetailsData() {
		
		MerchantDetailReq merchantDetailReq = new MerchantDetailReq();
		// The service name travels in the request body, and every request goes to the same server
		// address.
		merchantDetailReq.setServiceName("otos_mer_dtl");
		
		MerchantDetailParams detailParams = new MerchantDetailParams();
		// The stored user JSON may be absent; in that case the user id is sent as an empty string.
		String userString = Utils.getData("users", this);
		User user = GsonUtil.getInstance().strToObj(userString, User.class);
		if(user==null){
			detailParams.setUserId("");
		}else{
			detailParams.setUserId(user.getUid());
		}
		
		// The merchant id comes from the "merId" intent extra, not from merItem.
		detailParams.setMerId(getIntent().getStringExtra("merId"));
		detailParams.setUcode(app.getImei());
		
		merchantDetailReq.setParams(detailParams);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(merchantDetailReq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Both listeners close the progress dialog opened just before the request, whether the
		// call fails or succeeds.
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
				app.getLog().error("getDetailsData-res:"+response);
				// The raw response is re-serialised to a string and parsed with Gson into the
				// response model; setDeatilDatas returns at once if the parse yields null or has
				// no result.
				mMerchantDetailRes = gsonUtil.strToObj(response.toString(), MerchantDetailRes.class);
				setDeatilDatas(mMerchantDetailRes);
			}
		};
		
		Utils.openPragressDialog(this, "");
		CqtVolleyUtil.getInstance().doJsonObjRequest(this, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
	}

	private void setDeatilDatas(MerchantDetailRes res) {
		if(res==null || (res!=null&&res.getResult()==null))return;
		MerchantDetailResult mdr = res.getResult();
		titleTxt.setText(mdr.getMerName());;
		
		// Banner URLs arrive as one comma-separated string; an empty string leaves the banner
		// untouched.
		if(res.getResult().getMerHeadImgs()!=null && res.getResult().getMerHeadImgs().length() > 0){
			String[] merDescImgUrls = res.getResult().getMerHeadImgs().split(",");
			adView.setDatas(Arrays.asList(merDescImgUrls));
		}
		
		
		// The comment count and sales count are inserted into format strings from resources, while
		// the prices are simply prefixed with the ¥ sign.
		String tmp = String.format(getString(R.string.mer_details_evaluation_count), mdr.getMerCmtNum());
		evaluationCount.setText(tmp);
		tmp = String.format(getString(R.string.mer_details_sold), mdr.getSalesNum());
		soldTxt.setText(tmp);
		avgPriceTxt.setText("¥"+mdr.getMerAVGCsm());
		tmp = "¥"+mdr.getDeliMny();
		psfTxt.setText(tmp);
		
		imageLoader.displayImage(mdr.getMerLogoImg(), merLogoImg,options1);
		merNameTxt.setText(mdr.getMerName());
		mRatingBar.setRating(mdr.getMerCmtLv());
		// An empty or null notice or description is replaced by a fixed resource text, so neither
		// view is left blank.
		if(TextUtils.isEmpty(mdr.getMerNotice())){
			merNoticeTxt.setText(getResources().getString(R.string.mer_details_no_notice));
		}else{
			merNoticeTxt.setText(mdr.getMerNotice());
		}
		merOpenTimeTxt.setText(mdr.getMerBussHours());
		if(TextUtils.isEmpty(mdr.getMerDesc())){
			merDescTxt.setText(getResources().getString(R.string.mer_details_no_desc));
		}else{
			merDescTxt.setText(mdr.getMerDesc());
		}
		// Only the value 1 shows the coupon block; every other value hides it.
		if(mdr.getCoupon()==1){
			couponInfoMod.setVisibility(View.VISIBLE);
		}else{
			couponInfoMod.setVisibility(View.GONE);
		}
		// The promotion section is built only when the list has entries, and is hidden otherwise.
		if(mdr.getMerPft()!=null && mdr.getMerPft().size()>0){
			pftMod.setVisibility(View.VISIBLE);
			createPftMod(mdr, pftMod);
		}else{
			pftMod.setVisibility(View.GONE);
		}
		createDescImage(res,mImageContainer);
	}

	/**
	 * Rebuilds the promotion rows in root from the result's promotion list. It clears root first,
	 * so calling it again replaces the rows instead of stacking them. Each promotion adds a row
	 * and then a 2-pixel divider, so n promotions give 2n children.
	 */
	private void createPftMod(MerchantDetailResult result,
			LinearLayout root) {
		root.removeAllViews();
		List<MerPft> pftList = result.getMerPft();
		
		int len = pftList.size();
		// One set of params objects is shared by all rows, icons and dividers; none of them is
		// changed after the loop starts.
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams splitLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		
		// dipTopx converts 5 and 10 into pixels for the gap after the icon and the padding around
		// each row.
		int margins = Utils.dipTopx(mContext, 5f);
		int padding = Utils.dipTopx(mContext, 10f);
		nameLayoutParams.setMargins(margins, 0, 0, 0);
		for(int i=0;i<len;i++){
			MerPft pft = pftList.get(i);
			
			LinearLayout pftItemLayout = new LinearLayout(mContext);
			pftItemLayout.setLayoutParams(itemLayoutParams);
			pftItemLayout.setGravity(Gravity.CENTER_VERTICAL);
			pftItemLayout.setOrientation(LinearLayout.HORIZONTAL);
			pftItemLayout.setPadding(padding, padding, padding, padding);
			
			ImageView pftIcon = new ImageView(mContext);
			pftIcon.setLayoutParams(iconLayoutParams);
			pftIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			// Every row shows the same icon_free drawable; only the name text differs between
			// promotions.
			pftIcon.setBackgroundResource(R.drawable.icon_free);
			pftItemLayout.addView(pftIcon);
			

			TextView pftName = new TextView(mContext);
			pftName.setLayoutParams(nameLayoutParams);
			pftName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
			pftName.setText(pft.getPftName());
			pftName.setTextColor(mContext.getResources().getColor(R.color.black));
			pftItemLayout.addView(pftName);
			root.addView(pftItemLayout);
			
			ImageView splite = new ImageView(mContext);
			splite.setLayoutParams(splitLayoutParams);
			splite.setBackgroundColor(mContext.getResources().getColor(R.color.om_light_gray));
			root.addView(splite);
		}
	
	}
	private MerchantDetailResult initPftDatas(MerchantDetailResult merchantDetailResult) {
		List<MerPft> pftList = merchantDetailResult.getMerPft();
		
		if(merchantDetailResult.getCoupon()==1){
			if(pftList==null){
				pftList = new ArrayList<MerPft>();
			}
			boolean isAdd = true;
			for(MerPft pft:pftList){
				if(CID.equals(pft.getPftId())){
					isAdd = false;
				}
			}
			if(isAdd){
				MerPft pft = new MerPft();
				pft.setPftId(CID);
				pft.setPftName(getString(R.string.pop_act_name));
				pftList.add(pft);
			}
		}
		merchantDetailResult.setMerPft(pftList);
		return merchantDetailResult;
	}

	/**
	 * Fills root with one full-width ImageView per comma-separated URL in the description-image
	 * string, clearing earlier images first. Each view is added at once with wrap-content height
	 * and is resized when its bitmap loads.
	 */
	private void createDescImage(MerchantDetailRes res,LinearLayout root) {
		root.removeAllViews();
		LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 5-pixel top margin is raw pixels, not converted from dip.
		imgLayoutParams.setMargins(0, 5, 0, 0);
		if(!TextUtils.isEmpty(res.getResult().getMerDescImgs())){
			String[] imgs = res.getResult().getMerDescImgs().split(",");
			// split drops trailing empty strings, so a string made only of commas such as ","
			// yields an empty array, and this check then skips the loop.
			if(imgs.length>0){
				for(String url:imgs){
					ImageView image = new ImageView(mContext);
					// Wrapping imgLayoutParams in a new LinearLayout.LayoutParams gives each image
					// its own params object carrying the shared margins.
					image.setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) imgLayoutParams));
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					imageLoader.displayImage(url, image, options, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// view and loadedImage are checked because the listener may be handed
							// either as null, and the height calculation needs the bitmap's size.
							if(view!=null && loadedImage!=null){
								app.getLog().error("loadedImage.getHeight():"+loadedImage.getHeight()+" ||||  loadedImage.getWidth():"+loadedImage.getWidth());
								app.getLog().error("view:"+view.getHeight()+" ||||  view.getWidth():"+view.getWidth());
								LinearLayout.LayoutParams viewLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
								// Each image has its own copy of imgLayoutParams; its height keeps
								// the bitmap's aspect ratio at the screen width, so FIT_XY does
								// not distort it.
								viewLayoutParams.height = calculatDeatilImageHeight(imgWidth, loadedImage.getWidth(), loadedImage.getHeight());
								view.setLayoutParams(viewLayoutParams);
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});
					root.addView(image);
				}
			}
		}
	}
	
}
