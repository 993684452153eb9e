/*
 * Binds a list of MerItem objects to rows of the adapter_home_mainlist layout. Index 0 of the list
 * is a header slot: its row hides the merchant block and shows an empty-state panel when no other
 * entry exists. Each later index fills in the name, rating, average cost, status badge, up to
 * three promotion lines, coupon marker and logo. Inflated rows are recycled through a ViewHolder
 * kept in the view's tag, so each bind has to reset every part it touches. The list is held by
 * reference: setMerItems only swaps it, and the widget redraws once the caller notifies the
 * adapter.
 */
package com.bradavo.cqtordermeal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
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

import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.ex.SearchModGridView;
import com.bradavo.cqtordermeal.image.imageloader.CqtImageLoader;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.model.respose.Pft;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * getView inflates rows with a null parent, which is what this lint suppression covers.
 */
@SuppressLint("InflateParams")
public class HomeMainListAdapter extends BaseAdapter {
	Context context;
	OnMerItemListener onMerItemListenser;
	Resources resources;
	CqtOrderMealApplication app;
	ImageLoader imageLoader;
	/**
	 * Cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead of 4) with
	 * power-of-two subsampling, and without placeholders.
	 */
	DisplayImageOptions options;
	/**
	 * Logo options: the same caching and decoding, plus mer_default_icon while loading, for an
	 * empty URI and when loading fails.
	 */
	DisplayImageOptions options1;
	View.OnClickListener itemOnClickListener;
	/**
	 * Row data; position 0 is the header slot, so merchants start at index 1.
	 */
	List<MerItem> merItems;
	ArrayList<HashMap<String, Object>> datas;

	public OnMerItemListener getOnMerItemListenser() {
		return onMerItemListenser;
	}

	public void setOnMerItemListenser(OnMerItemListener onMerItemListenser) {
		this.onMerItemListenser = onMerItemListenser;
	}

	public List<MerItem> getMerItems() {
		return merItems;
	}

	public void setMerItems(List<MerItem> merItems) {
		this.merItems = merItems;
	}

	@Override
	public int getCount() {
		// The count includes the header slot, so a list holding only the header still produces one
		// row.
		return merItems == null ? 0 : merItems.size();
	}

	@Override
	public Object getItem(int position) {
		// With a non-null list, an index outside its range throws from List.get.
		return merItems == null ? null : merItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public HomeMainListAdapter(Context context, List<MerItem> merItems) {
		this.context = context;
		this.merItems = merItems;
		this.resources = context.getResources();
		// The cast needs the application object to be a CqtOrderMealApplication; any other type
		// throws ClassCastException here.
		this.app = (CqtOrderMealApplication) context.getApplicationContext();
		this.imageLoader = CqtImageLoader.getInstance().getImageLoader(context);
		this.options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.delayBeforeLoading(0)
				.imageScaleType(
						ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		this.options1 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).showImageOnLoading(R.drawable.mer_default_icon).showImageForEmptyUri(R.drawable.mer_default_icon).showImageOnFail(R.drawable.mer_default_icon).delayBeforeLoading(0)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public View.OnClickListener getItemOnClickListener() {
		return itemOnClickListener;
	}

	public void setItemOnClickListener(View.OnClickListener itemOnClickListener) {
		this.itemOnClickListener = itemOnClickListener;
	}
	
	/**
	 * Rebuilds the promotion lines on every bind. Clearing root first matters because a recycled
	 * row would otherwise keep the previous merchant's entries and add new ones after them.
	 */
	private void createPftMod(MerItem mer,LinearLayout root,ImageView spliteView){
		root.removeAllViews();
		List<Pft> pftList = mer.getMerPft();
		// The separator is hidden for a null or empty list and shown otherwise.
		if (pftList == null || pftList.size() ==0) {
			spliteView.setVisibility(View.GONE);
		}else{
			spliteView.setVisibility(View.VISIBLE);
		}
		// at most three entries are shown
		int len = 0;
		// Examples: 5 entries give len 3, 2 entries give 2, and null or empty gives 0, so the loop
		// is skipped.
		if (pftList != null && pftList.size() > 3) {
			len = 3;
		}else if (pftList != null && pftList.size() > 0 && pftList.size() <= 3) {
			len = pftList.size();
		}
		// One params instance is shared by every line created below.
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.setMargins(0, Utils.dipTopx(context, 30), 0, 0);
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(Utils.dipTopx(context, 15),Utils.dipTopx(context, 15));
		LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The left margin of 5 goes to setMargins as raw pixels, unlike the values passed through
		// Utils.dipTopx.
		nameLayoutParams.setMargins(5, 0, 0, 0);
		for (int i = 0; i < len; i++) {
			Pft pft = pftList.get(i);
			
			LinearLayout pftItemLayout = new LinearLayout(context);
			pftItemLayout.setLayoutParams(itemLayoutParams);
			pftItemLayout.setGravity(Gravity.CENTER_VERTICAL);
			pftItemLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			ImageView pftIcon = new ImageView(context);
			pftIcon.setLayoutParams(iconLayoutParams);
			pftIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			pftIcon.setBackgroundResource(R.drawable.icon_4);
			pftItemLayout.addView(pftIcon);
			
			TextView pftName = new TextView(context);
			pftName.setLayoutParams(nameLayoutParams);
			// TextView.setTextSize(float) takes the value in sp.
			pftName.setTextSize(12);
			pftName.setText(pft.getPftName());
			pftName.setTextColor(resources.getColor(R.color.om_dark_gray));
			pftItemLayout.addView(pftName);
			
			root.addView(pftItemLayout);
		}
	}

	/**
	 * Marks one of the three tab strips (fl, px, hd) inside ll as selected: orange text and bottom
	 * bar with arr_up. The other two get black text, a mid-gray bar and arr_down.
	 */
	protected void setBg(LinearLayout ll, int flag) {
		TextView tabTxtFl = (TextView) ll.findViewById(R.id.ahml_tab_fl_txt);
		TextView tabTxtPx = (TextView) ll.findViewById(R.id.ahml_tab_px_txt);
		TextView tabTxtHd = (TextView) ll.findViewById(R.id.ahml_tab_hd_txt);

		ImageView tabBomFl = (ImageView) ll.findViewById(R.id.ahml_tab_fl_bom);
		ImageView tabBomPx = (ImageView) ll.findViewById(R.id.ahml_tab_px_bom);
		ImageView tabBomHd = (ImageView) ll.findViewById(R.id.ahml_tab_hd_bom);

		ImageView tabIconFl = (ImageView) ll
				.findViewById(R.id.ahml_tab_fl_icon);
		ImageView tabIconPx = (ImageView) ll
				.findViewById(R.id.ahml_tab_px_icon);
		ImageView tabIconHd = (ImageView) ll
				.findViewById(R.id.ahml_tab_hd_icon);

		// flag 1 selects fl, 2 selects px and 3 selects hd. Any other value leaves all nine views
		// as they were.
		switch (flag) {
		case 1:
			tabTxtFl.setTextColor(resources.getColor(R.color.orange));
			tabBomFl.setBackgroundColor(resources.getColor(R.color.orange)
					);
			tabIconFl.setBackgroundResource(R.drawable.arr_up);

			tabTxtPx.setTextColor(resources.getColor(R.color.black));
			tabBomPx.setBackgroundColor(resources.getColor(R.color.om_mid_gray)
					);
			tabIconPx.setBackgroundResource(R.drawable.arr_down);

			tabTxtHd.setTextColor(resources.getColor(R.color.black));
			tabBomHd.setBackgroundColor(resources.getColor(R.color.om_mid_gray)
					);
			tabIconHd.setBackgroundResource(R.drawable.arr_down);
			break;
		case 2:
			tabTxtFl.setTextColor(resources.getColor(R.color.black));
			tabBomFl.setBackgroundColor(resources.getColor(R.color.om_mid_gray)
					);
			tabIconFl.setBackgroundResource(R.drawable.arr_down);

			tabTxtPx.setTextColor(resources.getColor(R.color.orange));
			tabBomPx.setBackgroundColor(resources.getColor(R.color.orange)
					);
			tabIconPx.setBackgroundResource(R.drawable.arr_up);

			tabTxtHd.setTextColor(resources.getColor(R.color.black));
			tabBomHd.setBackgroundColor(resources.getColor(R.color.om_mid_gray)
					);
			tabIconHd.setBackgroundResource(R.drawable.arr_down);
			break;
		case 3:
			tabTxtFl.setTextColor(resources.getColor(R.color.black));
			tabBomFl.setBackgroundColor(resources.getColor(R.color.om_mid_gray)
					);
			tabIconFl.setBackgroundResource(R.drawable.arr_down);

			tabTxtPx.setTextColor(resources.getColor(R.color.black));
			tabBomPx.setBackgroundColor(resources.getColor(R.color.om_mid_gray)
					);
			tabIconPx.setBackgroundResource(R.drawable.arr_down);

			tabTxtHd.setTextColor(resources.getColor(R.color.orange));
			tabBomHd.setBackgroundColor(resources.getColor(R.color.orange)
					);
			tabIconHd.setBackgroundResource(R.drawable.arr_up);
			break;
		default:
			break;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new holder and layout are created only when there is no view to recycle.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_home_mainlist, null);

			viewHolder.item = (RelativeLayout) convertView
					.findViewById(R.id.ahml_items);
			viewHolder.merchantItem = (RelativeLayout) convertView
					.findViewById(R.id.aml_merchant_mod);
			
			viewHolder.merLogo = (ImageView) convertView.findViewById(R.id.aml_merchant_logo);
			viewHolder.merName = (TextView) convertView.findViewById(R.id.aml_merchant_name);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.aml_ratingbar_small);
			viewHolder.avgCostText = (TextView) convertView.findViewById(R.id.aml_merchant_avg_cost_value);
			viewHolder.statusImg = (ImageView) convertView.findViewById(R.id.ahm_status_img);
			viewHolder.pftMod = (LinearLayout) convertView.findViewById(R.id.ahm_pft_mod);
			viewHolder.listEmptyMod = (RelativeLayout) convertView.findViewById(R.id.ahm_list_empty_mod);
			viewHolder.spliteView = (ImageView) convertView.findViewById(R.id.aml_split_line);
			viewHolder.couponInfoMod = (LinearLayout) convertView.findViewById(R.id.ahm_coupon_info_mod);
			// Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (merItems != null) {
			// Only the empty-state panel can show for the header slot; its merchant block stays
			// hidden.
			if (position == 0) {
				// 区域描述
				viewHolder.item.setVisibility(View.GONE);
				// A size above 1 means at least one merchant follows the header. For example, size
				// 1 (header only) shows the empty panel.
				if (merItems.size()>1) {
					viewHolder.listEmptyMod.setVisibility(View.GONE);
				}else{
					viewHolder.listEmptyMod.setVisibility(View.VISIBLE);
				}
			} else {
				// 列表开始显示
				viewHolder.item.setVisibility(View.VISIBLE);
				// This is hidden explicitly because a recycled view may last have served position
				// 0 with the panel visible.
				viewHolder.listEmptyMod.setVisibility(View.GONE);
				MerItem mer = merItems.get(position);
				viewHolder.merName.setText(mer.getMerName());
				viewHolder.ratingBar.setRating(mer.getMerCmtLv());
				
				// whole amounts are shown without the decimal part
				float avgTmp = mer.getMerAvgCsm()*100;
				String avgStr = String.valueOf(mer.getMerAvgCsm());
				// Worked example: 25.0 gives 2500, and 2500 % 100 == 0, so "25.0" is cut to "25".
				// 25.5 gives 2550 with remainder 50, so "25.5" is kept.
				if (avgTmp%100 == 0) {
					avgStr = avgStr.substring(0, avgStr.indexOf("."));
				}
				viewHolder.avgCostText.setText(avgStr);
				
				// Comparing from the constant side means a null status takes no branch but the
				// last one and gets the open badge.
				if("0".equals(mer.getMerOpenSts())){
					// 免配送
					viewHolder.statusImg
							.setBackgroundResource(R.drawable.free);
				}else if("1".equals(mer.getMerOpenSts())){
					// 即时送
					viewHolder.statusImg
					.setBackgroundResource(R.drawable.open);
				}else if("2".equals(mer.getMerOpenSts())){
					// 通知送
					viewHolder.statusImg
					.setBackgroundResource(R.drawable.accept);
				}else if("3".equals(mer.getMerOpenSts())){
					// 休息中
					viewHolder.statusImg
					.setBackgroundResource(R.drawable.unopen);
				}else{
					viewHolder.statusImg.setBackgroundResource(R.drawable.open);
				}
				
				// Called on every bind, so promotions always match the current merchant.
				createPftMod(mer, viewHolder.pftMod,viewHolder.spliteView);
				
				// 商户优惠类型
				if (mer.getCoupon() == 1) {
					// Only coupon value 1 shows the module. Any other value hides it, which also
					// resets a recycled row.
					viewHolder.couponInfoMod.setVisibility(View.VISIBLE);
				}else{
					viewHolder.couponInfoMod.setVisibility(View.GONE);
				}
				
				
				// The loading placeholder in options1 replaces a recycled row's previous logo
				// until the new image arrives.
				imageLoader.displayImage(mer.getMerLogoImg(),viewHolder.merLogo,options1);
			}
		}
		return convertView;
	}
	
	
	/**
	 * Child views of one inflated row, found once and reused on every later bind of that row.
	 */
	class ViewHolder{
		RelativeLayout item;
		RelativeLayout merchantItem;
		ImageView merLogo;
		TextView merName;
		RatingBar ratingBar;
		TextView avgCostText;
		ImageView statusImg;
		LinearLayout pftMod;
		RelativeLayout listEmptyMod;
		TextView pftMjTxt;
		ImageView spliteView;
		LinearLayout couponInfoMod;
	}
	
	class ChildViewHolder{
		SearchModGridView gird;
	}

	/**
	 * Callback that receives a selected MerItem; it is stored through setOnMerItemListenser.
	 */
	public interface OnMerItemListener {
		public void onMerItemClick(MerItem item);
	}
}
