/*
 * Binds a list of HotNews items to rows that each show a title and an image loaded asynchronously
 * through a shared Universal Image Loader instance. The caller supplies the list and a fixed image
 * size. getView recycles rows through a holder, sizes the image view and builds the image address
 * from the item's path. getCount and getItem treat a null list as empty.
 */
package com.bradavo.cqtordermeal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.image.imageloader.CqtImageLoader;
import com.bradavo.cqtordermeal.model.respose.news.HotNews;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.order.meal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 发现页加载到ListView数据适配器
 * 
 */
public class FindListAdapter extends BaseAdapter {

	Context  context;
	List<HotNews>  datas;
	CqtOrderMealApplication  app;
	ImageLoader  imageLoader;
	DisplayImageOptions  options;
	
	/**
	 * Two-element array: index 0 is the image width and index 1 the height, both written straight
	 * into the image view's layout params, so they are in pixels.
	 */
	int[]  imgWidthAndHeight;
	
	public FindListAdapter(Context context, List<HotNews> datas, int[] imgWidthAndHeight) {
		this.datas = datas;
		this.context = context;
		// The context's application object must be a CqtOrderMealApplication, or this cast throws
		// ClassCastException.
		this.app = (CqtOrderMealApplication) context.getApplicationContext();
		this.imgWidthAndHeight = imgWidthAndHeight;
		
		this.imageLoader = CqtImageLoader.getInstance().getImageLoader(context);
		// One set of options serves every row: memory and disk caching, power-of-two subsampled
		// decoding, RGB_565 bitmaps (two bytes per pixel instead of four), and the list
		// placeholder drawable for an empty address or a failed load.
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.showImageForEmptyUri(R.drawable.mer_list_item_bg)
			.showImageOnFail(R.drawable.mer_list_item_bg)
			.delayBeforeLoading(0)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}

	public List<HotNews> getDatas() {
		return datas;
	}

	public void setDatas(List<HotNews> datas) {
		// Keeps the caller's list reference, so the caller's later edits show here after
		// notifyDataSetChanged.
		this.datas = datas;
	}
	
	public void clearDatas() {
		if (datas != null) {
			// Empties the list object itself, which is the same object the caller passed in.
			datas.clear();
		}
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FindAdaHolder  viewHolder;
		
		if (convertView == null) {
			viewHolder = new FindAdaHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_find_fragment_list, null);
			viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.affl_mod);//父布局
			viewHolder.titleTxt = (TextView) convertView.findViewById(R.id.affl_title);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.affl_mod_img);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (FindAdaHolder) convertView.getTag();
		}
		RelativeLayout.LayoutParams imgLayoutParam = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
		
		// The size is set on every bind, not only on inflate, so recycled rows also get it.
		imgLayoutParam.width = imgWidthAndHeight[0];
		imgLayoutParam.height = imgWidthAndHeight[1];
		
		HotNews  hotNews = datas.get(position);
		viewHolder.titleTxt.setText(CheckUtils.safeUseString(hotNews.getTitle()));
		// An item without an image path gets the empty-address placeholder.
		imageLoader.displayImage(TextUtils.isEmpty(hotNews.getPath()) ? "" : "http://media.example" + hotNews.getPath(), viewHolder.imageView, options);
		return convertView;
	}

	private final class FindAdaHolder {
		RelativeLayout  itemLayout;
		TextView  titleTxt;
		ImageView  imageView;
	}
}
