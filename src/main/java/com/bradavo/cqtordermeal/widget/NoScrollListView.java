/*
 * A ListView that measures itself to the full height of all rows, so an enclosing ScrollView does
 * the scrolling and every row gets a view at once.
 */
package com.bradavo.cqtordermeal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 按全部行的高度测量的 ListView，放在 ScrollView 里时不再自己滚动。
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度给到最大，ListView 会量出所有行的总高度
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		// MAX_VALUE >> 2 is used because the top two bits of a MeasureSpec hold the mode, and a
		// larger size would spill into them; AT_MOST lets the list report its full row total.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
