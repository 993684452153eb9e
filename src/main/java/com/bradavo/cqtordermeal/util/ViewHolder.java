/*
 * Caches child views per item view. The view's tag holds a SparseArray keyed by id, filled on the
 * first lookup, so later calls on a recycled row skip findViewById. The tag must not hold anything
 * else, or the cast throws ClassCastException.
 */
package com.bradavo.cqtordermeal.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用 ViewHolder：把子 view 缓存在 convertView 的 tag（SparseArray）里，避免重复 findViewById
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			// An id that is not found stores null, so the next call searches again.
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
