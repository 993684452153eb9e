/*
 * Shows a list of merchants, one row per merchant, with its name, rating, average spend,
 * open-status icon, up to three discount lines, a coupon banner and a logo. getView reuses
 * recycled rows through a holder stored as the view tag. Each time a row is bound it is refilled
 * from the merchant at that position. Tapping a row opens FoodListActivity with that merchant
 * passed in the extras. The list reference is read directly by getCount, getItem and getView, so
 * it must not be null while the adapter is attached.
 */
package com.bradavo.cqtordermeal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavo.cqtordermeal.activity.FoodListActivity;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.image.imageloader.CqtImageLoader;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.model.respose.Pft;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MerchantListAdapter extends BaseAdapter {
	// 商家列表集合
	List<MerItem> merItems;
	Context context;
	Resources resources;
	CqtOrderMealApplication app;
	/**
	 * Loader obtained from CqtImageLoader for this context; it is used only to fetch merchant
	 * logos.
	 */
	ImageLoader imageLoader;
	DisplayImageOptions options;
	DisplayImageOptions logoOptions;

	public List<MerItem> getMerItems() {
		return merItems;
	}

	/**
	 * Only the reference is swapped; the caller must still call notifyDataSetChanged for the list
	 * to redraw.
	 */
	public void setMerItems(List<MerItem> merItems) {
		this.merItems = merItems;
	}

	public MerchantListAdapter(Context context, List<MerItem> merItems) {
		this.context = context;
		this.merItems = merItems;
		resources = this.context.getResources();
		app = (CqtOrderMealApplication) context.getApplicationContext();
		// 初始化图片加载器
		imageLoader = CqtImageLoader.getInstance().getImageLoader(context);

		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.delayBeforeLoading(0)  // 图片加载之前的延迟时间
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		// The placeholder is shown while loading, for an empty URI and on failure, so a recycled
		// row never keeps the previous merchant's logo. IN_SAMPLE_POWER_OF_2 decodes at a reduced
		// size in powers of two. RGB_565 drops alpha and uses two bytes per pixel.
		logoOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.showImageOnLoading(R.drawable.mer_default_icon) // 加载状态中显示的图片。
		.showImageForEmptyUri(R.drawable.mer_default_icon)// urL为空时。
		.showImageOnFail(R.drawable.mer_default_icon)
		.delayBeforeLoading(0) // 图片加载之前等待的时间
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if merItems was set to null.
		return merItems.size();
	}

	@Override
	public Object getItem(int position) {
		return merItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable when the list contents change.
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		MerSearchViewHolder viewHolder = null;
		// A null convertView means no row can be recycled, so the layout is inflated and its child
		// views are looked up once and cached in the holder.
		if (convertView == null) {
			viewHolder = new MerSearchViewHolder();
			// With a null parent, the layout_* attributes on the root of the XML are ignored and
			// the ListView supplies its default layout params.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_merchant_list, null);
			viewHolder.item = (RelativeLayout) convertView
					.findViewById(R.id.adaml_merchant_mod);
			//商家图片
			viewHolder.merLogo = (ImageView) convertView
					.findViewById(R.id.adaml_merchant_logo);
			viewHolder.merName = (TextView) convertView
					.findViewById(R.id.adaml_merchant_name);
			//设置ratingBar
			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.adaml_ratingbar_small);
			//商家人均消费
			viewHolder.avgCostText = (TextView) convertView
					.findViewById(R.id.adaml_merchant_avg_cost_value);
			viewHolder.statusImg = (ImageView) convertView
					.findViewById(R.id.adaml_status_img);
			viewHolder.pftMod = (LinearLayout) convertView
					.findViewById(R.id.adaml_pft_mod);
			viewHolder.splitView = (ImageView) convertView
					.findViewById(R.id.adaml_split_line);
			viewHolder.couponInfoMod = (LinearLayout) convertView
					.findViewById(R.id.adaml_coupon_info_mod);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MerSearchViewHolder) convertView.getTag();
		}
		//商家对象
		final MerItem mer = merItems.get(position);
		//商家名称
		viewHolder.merName.setText(mer.getMerName());
		//商家评价
		viewHolder.ratingBar.setRating(mer.getMerCmtLv());
		//商家人均价格，整数时去掉小数部分
		float avgTmp = mer.getMerAvgCsm() * 100;
		// Example: an average of 25.0 gives avgTmp 2500, and 2500 % 100 == 0, so "25.0" is cut at
		// the dot to "25". An average of 25.5 gives 2550 with remainder 50, so "25.5" is kept.
		String avgStr = String.valueOf(mer.getMerAvgCsm());
		if (avgTmp % 100 == 0) {
			avgStr = avgStr.substring(0, avgStr.indexOf("."));
		}
		viewHolder.avgCostText.setText(avgStr);
		//商家营业状态显示
		//商家营业状态为空闲
		if ("0".equals(mer.getMerOpenSts())) {
			viewHolder.statusImg.setBackgroundResource(R.drawable.free);
		}
		//商家营业状态为营业中
		else if ("1".equals(mer.getMerOpenSts())) {
			viewHolder.statusImg.setBackgroundResource(R.drawable.open);
		}
		//商家营业状态为可接单
		else if ("2".equals(mer.getMerOpenSts())) {
			viewHolder.statusImg.setBackgroundResource(R.drawable.accept);
		}
		//商家营业状态为未营业
		else if ("3".equals(mer.getMerOpenSts())) {
			viewHolder.statusImg.setBackgroundResource(R.drawable.unopen);
		}else{
			// Any status other than "0" to "3", including null, shows the open icon.
			viewHolder.statusImg.setBackgroundResource(R.drawable.open);
		}

		// The listener is set on every bind so a recycled row opens the merchant it now shows; mer
		// is final so the inner class can capture it.
		viewHolder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FoodListActivity.class);
				Bundle mBundle = new Bundle();
				// The merchant travels under the key "MERITEM", which must be Serializable; the
				// receiving screen reads it under the same key.
				mBundle.putSerializable("MERITEM",mer);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
		});

		// 创建优惠信息布局
		createPftMod(mer, viewHolder.pftMod, viewHolder.splitView);

		// Only a coupon flag of exactly 1 shows the coupon banner; any other value hides it with
		// GONE so it takes no space.
		if (mer.getCoupon()==1) {
			viewHolder.couponInfoMod.setVisibility(View.VISIBLE);
		} else {
			viewHolder.couponInfoMod.setVisibility(View.GONE);
		}
		//加载商家图片
		imageLoader.displayImage(mer.getMerLogoImg(), viewHolder.merLogo, logoOptions);

		return convertView;
	}
	//动态创建商家优惠信息布局
	private void createPftMod(MerItem mer, LinearLayout root, ImageView spliteView) {
		// pftMod belongs to a possibly recycled row, so old discount rows are removed first;
		// otherwise rows would pile up on every bind.
		root.removeAllViews();
		List<Pft> pftList = mer.getMerPft();

		if (pftList==null||pftList.size() == 0) {
			spliteView.setVisibility(View.GONE);
		} else {
			spliteView.setVisibility(View.VISIBLE);
		}
		// Example: 5 discounts give len 3 and only the first three are shown; 2 give len 2; a null
		// or empty list leaves len 0, so the loop never touches pftList.
		int len = 0;
		//当优惠大于3个时，显示前3个优惠
		if(pftList!=null&&pftList.size()>3){
			len=3;
		}
		//优惠个数未超过3个时
		else if(pftList!=null&&pftList.size()>0&&pftList.size()<=3){
			len=pftList.size();
		}
		//循环创建优惠信息子view
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.setMargins(0,Utils.dipTopx(context, 20f), 0, 0);

		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
				Utils.dipTopx(context, 15), Utils.dipTopx(context, 15));

		LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 5 here goes straight to setMargins without Utils.dipTopx, so it is a raw pixel
		// value.
		nameLayoutParams.setMargins(5, 0, 0, 0);

		for (int i = 0; i < len; i++) {
			Pft pft = pftList.get(i);
			// 单个优惠布局
			LinearLayout pftItemLayout = new LinearLayout(context);
			pftItemLayout.setLayoutParams(itemLayoutParams);
			pftItemLayout.setGravity(Gravity.CENTER_VERTICAL);
			pftItemLayout.setOrientation(LinearLayout.HORIZONTAL);
			ImageView pftIcon = new ImageView(context);
			pftIcon.setLayoutParams(iconLayoutParams);
			pftIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			// Every discount row gets the same icon; only the text differs.
			pftIcon.setBackgroundResource(R.drawable.icon_4);
			pftItemLayout.addView(pftIcon);
			// 优惠名称
			TextView pftName = new TextView(context);
			pftName.setLayoutParams(nameLayoutParams);
			pftName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			pftName.setText(pft.getPftName());
			pftName.setTextColor(resources.getColor(R.color.om_dark_gray));
			pftItemLayout.addView(pftName);

			root.addView(pftItemLayout);
		}
	}

	/**
	 * Holds the child views found once at inflation, so a recycled row skips findViewById.
	 */
	private class MerSearchViewHolder {
		RelativeLayout item;
		//商家图片
		ImageView merLogo;
		//商家名称
		TextView merName;
		//商家评价
		RatingBar ratingBar;
		//商家单笔消费平均价格
		TextView avgCostText;
		//商家营业状态
		ImageView statusImg;
		//商家优惠布局
		LinearLayout pftMod;
		//优惠和列表分割线
		ImageView splitView;
		//优惠券信息布局
		LinearLayout couponInfoMod;
	}
}
