/*
 * PagerAdapter over a fixed list of prebuilt views. Each page adds the view at its position to the
 * container and removes it when the pager drops the page, so the same View objects are reused
 * instead of rebuilt.
 */
package com.bradavo.cqtordermeal.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 的适配器：每页是一个现成的 View，标题按同样的下标取自 titles（可为 null）。
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private List<View> views;
	private List<String> titles;

	public MyViewPagerAdapter(List<View> views, List<String> titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return views != null ? views.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so comparing by identity is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent; destroyItem removes it before the pager asks for the
		// same page again.
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// 没有标题或标题不够时返回 null
		if (titles == null || position >= titles.size()) {
			return null;
		}
		return titles.get(position);
	}
}
