/*
 * Binds a list of merchants, each row showing name, minimum delivery price, an opening-status
 * icon, a header image, a logo, a rating and coupon/activity badges. setMerItems replaces the list
 * and then appends a marker Pft with id CID to each merchant that has a coupon. getView uses that
 * marker to tell coupons from other activities. Tapping a row's activity area opens a PopWindowAct
 * over the merchant's Pft list, marker included. Images are loaded asynchronously through the
 * shared CqtImageLoader instance, using two option sets.
 */
package com.bradavo.cqtordermeal.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import com.bradavo.cqtordermeal.image.imageloader.CqtImageLoader;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.model.respose.Pft;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.widget.popupwindow.PopWindowAct;
import com.bradavo.order.meal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页商家列表适配器
 *
 */
public class HomeListItemAdapter extends BaseAdapter {
	Context context;
	List<MerItem> merItems;
	Resources resources;
	CqtOrderMealApplication app;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	DisplayImageOptions options1;
	boolean isFreeView=false;
	boolean isCouponView=false;
	//活动弹窗
	PopWindowAct popWindownAct;
	
	//优惠券标识id
	private final String CID = "COUPONID";
	
	OnMerItemListener onMerItemListenser;
	
	View.OnClickListener itemOnClickListener;// 店铺监听器
	

	/**
	 * @param context
	 * @param merItems
	 */
	public HomeListItemAdapter(Context context, List<MerItem> merItems) {
		super();
		this.context = context;
		this.merItems = merItems;
		this.resources=context.getResources();
		// The application context must be a CqtOrderMealApplication, or this cast throws.
		this.app=(CqtOrderMealApplication) context.getApplicationContext();
		
		//打开配置：图片加载器
		this.imageLoader=CqtImageLoader.getInstance().getImageLoader(context);
		// Options for the header image. Memory and disk caching, power-of-two subsampling and
		// RGB_565, which uses 2 bytes per pixel instead of 4, keep list scrolling light;
		// default_bg52 stands in while loading, for an empty URI and on failure.
		this.options=new DisplayImageOptions.Builder()
		.cacheInMemory(true)//是否在内存中缓存
		.cacheOnDisk(true)//是否在sd中缓存
		.considerExifParams(true)
		.showImageOnLoading(R.drawable.default_bg52)//设置图片在下载期间显示的图片资源
		.showImageForEmptyUri(R.drawable.default_bg52).showImageOnFail(R.drawable.default_bg52)//设置图片加载或解码时发生错误显示的图片，
		.delayBeforeLoading(0)//下载前的延迟时间
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//设置图片缩放方式：按2的幂次缩小采样
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build();
		
		// Same settings as options, but with mer_default_icon as the placeholder for the logo.
		this.options1=new DisplayImageOptions.Builder()
		.cacheInMemory(true)//是否在内存中缓存
		.cacheOnDisk(true)//是否在sd中缓存
		.considerExifParams(true)
		.showImageOnLoading(R.drawable.mer_default_icon)
		.showImageForEmptyUri(R.drawable.mer_default_icon).showImageOnFail(R.drawable.mer_default_icon)//设置图片加载或解码时发生错误显示的图片
		.delayBeforeLoading(0)//下载前的延迟时间
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//设置图片缩放方式：按2的幂次缩小采样
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build();
	}

	/**
	 * @return the merItems
	 */
	public List<MerItem> getMerItems() {
		return merItems;
	}

	/**
	 * @param merItems the merItems to set
	 */
	public void setMerItems(List<MerItem> merItems) {
		// Only this setter runs initPftDatas; a list passed to the constructor gets no coupon
		// marker until it is set here.
		this.merItems = merItems;
		
		initPftDatas();
	}

	@Override
	public int getCount() {
		return merItems==null?0:merItems.size();
	}

	@Override
	public Object getItem(int position) {
		// No empty check: position must be within range when the list is non-null.
		return merItems==null?null:merItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 方法说明：初始化优惠的数据
	 */
	private void initPftDatas() {
		// A null or empty list leaves nothing to mark.
		if(merItems==null||merItems.size()==0) return;
		// isAdd is reset to true after each couponed merchant, so one merchant's existing marker
		// does not stop another from getting one.
		boolean isAdd=true;
		//在外卖优惠集合的末尾加上是否含有优惠券的标示
		for(MerItem merItem:merItems){
			List<Pft> pftList = merItem.getMerPft();
			// Example: a merchant with hasCoupon 1 and Pft list [A] ends with [A, marker]. Setting
			// the same items again finds the marker at 350 and adds nothing.
			if(merItem.getHasCoupon()==1){//含优惠券
				if(pftList==null)  pftList=new ArrayList<Pft>();
				for(Pft pft:pftList){
					if(CID.equals(pft.getPftId())) {//添加前判重
						isAdd=false;
					}
				}
				if(isAdd==true){
					Pft pft=new Pft();
					pft.setPftId(CID);
					pft.setHasCoupon(true);
					pftList.add(pft);
				}	
				isAdd=true;	
			}
			// This runs for every merchant, so a list created above reaches the item; other
			// merchants get their own list stored back.
			merItem.setMerPft(pftList);
		}
	}

	/**
	 * @return the itemOnClickListener
	 */
	public View.OnClickListener getItemOnClickListener() {
		return itemOnClickListener;
	}
	/**
	 * @param itemOnClickListener
	 *            the itemOnClickListener to set
	 */
	public void setItemOnClickListener(
			View.OnClickListener itemOnClickListener) {
		this.itemOnClickListener = itemOnClickListener;
	}

	/**
	 * 方法说明：初始化商家列表布局
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		
		// New rows are inflated and their views cached in a tag holder; recycled rows reuse the
		// holder.
		if(convertView==null){
			viewHolder=new ViewHolder();
			LayoutInflater inflater=LayoutInflater.from(context);
			convertView=inflater.inflate(R.layout.adapter_home_list_item,null);
			viewHolder.iconView=(ImageView) convertView.findViewById(R.id.ahli_icon);
			viewHolder.statusImg=(ImageView) convertView.findViewById(R.id.ahli_status);
			viewHolder.item=(RelativeLayout) convertView.findViewById(R.id.ahli_item);
			viewHolder.actMod=(LinearLayout) convertView.findViewById(R.id.ahli_act_mod);
			viewHolder.bgView=(ImageView) convertView.findViewById(R.id.ahli_img);
			viewHolder.ratingBar=(RatingBar) convertView.findViewById(R.id.ahli_small);
			viewHolder.qsTxt=(TextView) convertView.findViewById(R.id.ahli_qs_vaule);
			viewHolder.freeIcon=(ImageView) convertView.findViewById(R.id.ahli_icon_free);
			viewHolder.couponIcon=(ImageView) convertView.findViewById(R.id.ahli_icon_coupon);
			viewHolder.maskView=(ImageView) convertView.findViewById(R.id.ahli_mask);
			viewHolder.nameTxt=(TextView) convertView.findViewById(R.id.ahli_name);
			viewHolder.actShowTxt=(TextView) convertView.findViewById(R.id.ahli_act_show);
			viewHolder.arrowDown=(ImageView) convertView.findViewById(R.id.ahli_act_arrow_down);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		//布局数据渲染
		if(merItems != null) {
			final MerItem merItem = merItems.get(position);
			if (merItem != null) {

				// Example: a start delivery amount of 20 shows as "¥20".
				String qsStr=new StringBuffer("¥").append(merItem.getStartDeliMny()).
						toString();
				//起送价格
				viewHolder.qsTxt.setText(qsStr);
				viewHolder.nameTxt.setText(CheckUtils.safeUseString(merItem.getMerName()));
				//营业状态图标
				if("0".equals(merItem.getMerOpenSts())){
					viewHolder.statusImg.setBackgroundResource(R.drawable.icon_rest);
				}
				else if("1".equals(merItem.getMerOpenSts())){
					viewHolder.statusImg.setBackgroundResource(R.drawable.icon_open);
				}
				else if("2".equals(merItem.getMerOpenSts())){
					viewHolder.statusImg.setBackgroundResource(R.drawable.icon_accept);
				}
				else if("3".equals(merItem.getMerOpenSts())){
					viewHolder.statusImg.setBackgroundResource(R.drawable.icon_rest);
				}
				else{
					viewHolder.statusImg.setBackgroundResource(R.drawable.icon_open);
				}

				//店铺背景
				imageLoader.displayImage(CheckUtils.safeUseString(merItem.getMerHeadImg()),
						viewHolder.bgView, options, new ImageLoadingListener() {// 下载图片
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
														FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap bitmap) {
								if (!"2".equals(merItem.getMerOpenSts())) {
									if ("1".equals(merItem.getMerOpenSts())) {
									}
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
				//店铺LOGO
				imageLoader.displayImage(CheckUtils.safeUseString(merItem.getMerLogoImg()),
						viewHolder.iconView, options1,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

							@Override
							public void onLoadingComplete(String imageUri,View view, Bitmap bitmap) {
								if (!"2".equals(merItem.getMerOpenSts())) {
									if ("1".equals(merItem.getMerOpenSts())) {
									}
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {}
				});

				//评分
				viewHolder.ratingBar.setRating(merItem.getMerCmtLv());

				//优惠标签置位
				boolean isFreeView=false;
				boolean isCouponView=false;
				if(merItem.getHasCoupon()==1){//优惠券
					isCouponView=true;
				}
				// The activity badge is set only by a Pft whose id is not CID, so the coupon
				// marker alone never shows it.
				if(merItem.getMerPft()!=null&&merItem.getMerPft().size()>0){//优惠活动
					for(Pft pft:merItem.getMerPft()){
						if(!CID.equals(pft.getPftId()))
							isFreeView=true;
					}
				}else{//不含优惠活动
					// The hiding here is provisional; the block at 518 makes the final choice and
					// shows the area again if the merchant has a coupon.
					isFreeView=false;
					viewHolder.actMod.setVisibility(View.GONE);
					viewHolder.actShowTxt.setVisibility(View.GONE);
					viewHolder.arrowDown.setVisibility(View.GONE);
				}


				//优惠图标显示
				if(isCouponView){//优惠券
					viewHolder.couponIcon.setVisibility(View.VISIBLE);
				}else{
					viewHolder.couponIcon.setVisibility(View.GONE);
				}

				if(isFreeView){//优惠活动
					viewHolder.freeIcon.setVisibility(View.VISIBLE);
				}else{
					viewHolder.freeIcon.setVisibility(View.GONE);
				}

				// Example: hasCoupon 1 with list [marker] shows the coupon icon, hides the
				// activity icon and shows the activity area. With hasCoupon 0 and an empty list,
				// everything is hidden.
				if(isCouponView||isFreeView){//有优惠
					viewHolder.actMod.setVisibility(View.VISIBLE);
					viewHolder.actShowTxt.setVisibility(View.VISIBLE);
					viewHolder.arrowDown.setVisibility(View.VISIBLE);
				}else{//无优惠
					viewHolder.actMod.setVisibility(View.GONE);
					viewHolder.actShowTxt.setVisibility(View.GONE);
					viewHolder.arrowDown.setVisibility(View.GONE);
				}

				// The click handler captures this row's merchant and is replaced on every bind, so
				// a recycled row opens the right list.
				viewHolder.actMod.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<Pft> pfts = merItem.getMerPft();
						// With no Pft list, or an empty one, no popup is shown.
						if(pfts==null||pfts.size()==0) return;
						popWindownAct=new PopWindowAct(context,pfts);
						popWindownAct.showAsDropDown(v);

					}
				});
			}
		}
		return convertView;
	}
	
	
	/**
	 * Holds the views found once per inflated row.
	 */
	class ViewHolder{
		LinearLayout actMod;
		ImageView bgView;
		ImageView maskView;
		ImageView freeIcon;
		ImageView couponIcon;
		ImageView iconView;
		ImageView arrowDown;
		ImageView statusImg;
		RelativeLayout item;
		TextView nameTxt;
		TextView actShowTxt;
		TextView qsTxt;
		RatingBar ratingBar;
	}
	
	/**
	 * Callback type for a merchant tap, carrying the tapped MerItem.
	 */
	public interface OnMerItemListener {
		void onMerItemClick(MerItem merItem);
	}

}
