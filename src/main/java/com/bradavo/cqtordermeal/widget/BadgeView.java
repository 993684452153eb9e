/*
 * A bold, centered, single-line TextView drawn as a small badge and hidden until show is called.
 * The constructor that takes a target reparents it. The target is swapped for a FrameLayout at the
 * same child index, with the same layout params and id. The target then fills that frame, and the
 * badge sits over its top-right corner. If the target has no parent nothing is moved, and the
 * badge stays unattached for the caller to place. The AttributeSet constructor only applies the
 * style.
 */
package com.bradavo.cqtordermeal.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradavo.order.meal.R;

/**
 * 数字角标：贴在目标控件右上角的小红圈。用 setText 设数字，show / hide 控制显示。
 * 构造时把目标控件放进一个同位置的 FrameLayout，角标叠在它的右上角。
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		initStyle(context);
		if (target != null) {
			applyTo(target);
		}
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStyle(context);
	}

	private void initStyle(Context context) {
		setTextColor(context.getResources().getColor(R.color.widgets_badge_text));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setBackgroundResource(R.drawable.widgets_badge_bg);
		// 5 dp side and 1 dp vertical padding, with a 16 dp minimum width, keep a single digit
		// from shrinking the badge below 16 dp.
		int padH = dipToPx(5);
		int padV = dipToPx(1);
		setPadding(padH, padV, padH, padV);
		setMinWidth(dipToPx(16));
		// 未调用 show 前不显示
		setVisibility(View.GONE);
	}

	/**
	 * 用 FrameLayout 在原位置替换目标控件，再把目标和角标放进去。容器沿用目标的布局参数和 id，
	 * 这样 RelativeLayout 里以目标为参照的兄弟控件位置不变。
	 */
	private void applyTo(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent == null) {
			return;
		}
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		int index = parent.indexOfChild(target);
		// The target must leave its parent first, because a view that still has a parent cannot be
		// added to the frame.
		parent.removeView(target);

		FrameLayout container = new FrameLayout(getContext());
		// From here on, findViewById with this id from an ancestor returns the FrameLayout, since
		// a parent is checked before its children.
		container.setId(target.getId());
		// Reusing the index keeps sibling order, which matters in a LinearLayout.
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT);
		// The badge is added after the target, so it is drawn on top.
		container.addView(this, badgeParams);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private int dipToPx(float dip) {
		return (int) (dip * getResources().getDisplayMetrics().density + 0.5F);
	}
}
