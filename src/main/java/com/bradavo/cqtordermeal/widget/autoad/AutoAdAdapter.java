/*
 * Supplies one ImageView per ViewPager page. Each page loads its URL through universal image
 * loader with memory and disk caching, and shows autoad_default while loading, for an empty URL or
 * on failure. toRealIndex maps every page, including the two wrap pages, to an image index. Each
 * click reports that index plus one to the PagerOnClick given at construction.
 */
package com.bradavo.cqtordermeal.widget.autoad;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradavo.cqtordermeal.image.imageloader.CqtImageLoader;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.order.meal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 广告轮播的页面适配器。多于一张图时首尾各多放一页（最后一张在最前，第一张在最后），
 * AutoAdView 借此无缝循环，所以页码 1 对应第一张图。
 */
public class AutoAdAdapter extends PagerAdapter {

	/**
	 * 点击广告页的回调。position 为图片下标加 1，例如点第一张图得到 1。
	 */
	public interface PagerOnClick {
		void onClickPagerItem(int position);
	}

	private Context context;
	private List<String> urls;
	private PagerOnClick pagerOnClick;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public AutoAdAdapter(Context context, List<String> urls, PagerOnClick pagerOnClick) {
		this.context = context;
		this.urls = urls;
		this.pagerOnClick = pagerOnClick;
		this.imageLoader = CqtImageLoader.getInstance().getImageLoader(context);
		// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, and IN_SAMPLE_POWER_OF_2 decodes
		// at a power-of-two reduced size, which keeps the banner bitmaps small.
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.autoad_default)
				.showImageForEmptyUri(R.drawable.autoad_default)
				.showImageOnFail(R.drawable.autoad_default).delayBeforeLoading(0)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 图片张数（不算首尾多出的两页）
	 */
	int getRealCount() {
		return urls == null ? 0 : urls.size();
	}

	/**
	 * 页码换成图片下标：有首尾页时页码 0 是最后一张，页码 n+1 是第一张。
	 */
	int toRealIndex(int position) {
		int n = getRealCount();
		if (n <= 1) {
			// With 0 or 1 image there are no wrap pages, so the page number already is the index.
			return position;
		}
		// Adding n keeps page 0 from giving -1. With n = 3, pages 0..4 map to indices 2, 0, 1, 2,
		// 0.
		return (position - 1 + n) % n;
	}

	@Override
	public int getCount() {
		int n = getRealCount();
		// One image gives a single page that cannot wrap, and no images give an empty pager.
		return n > 1 ? n + 2 : n;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity is enough here.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// final so the click listener can capture it. Both copies of an image get the same value,
		// so page 0 with n = 3 reports 3, like page 3.
		final int realIndex = toRealIndex(position);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The URL is trimmed so that surrounding whitespace does not break loading.
		imageLoader.displayImage(CheckUtils.safeUseString(urls.get(realIndex)).trim(),
				imageView, options);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 没有设置回调时点击无反应
				if (pagerOnClick != null) {
					pagerOnClick.onClickPagerItem(realIndex + 1);
				}
			}
		});
		container.addView(imageView);
		// The returned view is the key that destroyItem casts back and removes.
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
