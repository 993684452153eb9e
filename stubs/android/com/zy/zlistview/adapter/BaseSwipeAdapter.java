// zlistview 的替身（外部界面库，没有发布到仓库）：侧滑列表的适配器基类。
package com.zy.zlistview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zy.zlistview.view.ZSwipeItem;

/**
 * 子类提供条目视图（generateView）、其中侧滑控件的id（getSwipeLayoutResourceId）和数据绑定（fillValues）
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = generateView(position, parent);
		} else {
			// 复用的条目换了数据，先收起之前滑开的操作区
			View swipe = view.findViewById(getSwipeLayoutResourceId(position));
			if (swipe instanceof ZSwipeItem) {
				((ZSwipeItem) swipe).close();
			}
		}
		fillValues(position, view);
		return view;
	}
}
