// zlistview 的替身（外部界面库，没有发布到仓库）：可侧滑的条目。
// 最后一个子视图是表层，它前面的一个子视图是操作区（底层）；横向拖动或 open()/close() 露出、收起操作区。
package com.zy.zlistview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.zy.zlistview.enums.DragEdge;
import com.zy.zlistview.enums.ShowMode;

public class ZSwipeItem extends FrameLayout {

	private ShowMode mShowMode = ShowMode.PullOut;
	private DragEdge mDragEdge = DragEdge.Right;
	private boolean mSwipeEnabled = true;
	/** 操作区已露出的宽度，0 为收起 */
	private float mOffset;
	private float mDownX;
	private float mDownY;
	private float mDownOffset;
	private boolean mDragging;
	private ValueAnimator mAnimator;
	private final int mTouchSlop;

	public ZSwipeItem(Context context) {
		this(context, null);
	}

	public ZSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setShowMode(ShowMode showMode) {
		mShowMode = showMode;
		applyOffset();
	}

	public void setDragEdge(DragEdge dragEdge) {
		mDragEdge = dragEdge;
		requestLayout();
	}

	public void setSwipeEnabled(boolean enabled) {
		mSwipeEnabled = enabled;
	}

	/** 立即露出操作区 */
	public void open() {
		cancelAnimation();
		mOffset = getBottomWidth();
		applyOffset();
	}

	/** 立即收起操作区 */
	public void close() {
		cancelAnimation();
		mOffset = 0;
		applyOffset();
	}

	/** 是否已露出操作区（列表按下别处时据此收起） */
	public boolean isOpened() {
		return mOffset > 0;
	}

	private View getSurfaceView() {
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private View getBottomView() {
		return getChildCount() > 1 ? getChildAt(getChildCount() - 2) : null;
	}

	private int getBottomWidth() {
		View bottom = getBottomView();
		return bottom == null ? 0 : bottom.getMeasuredWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 操作区贴在拖动的那一边
		View bottomView = getBottomView();
		if (bottomView != null) {
			int width = bottomView.getMeasuredWidth();
			int l = mDragEdge == DragEdge.Right ? getWidth() - width : 0;
			bottomView.layout(l, bottomView.getTop(), l + width, bottomView.getBottom());
		}
		mOffset = Math.min(mOffset, getBottomWidth());
		applyOffset();
	}

	/** 按露出宽度移动表层和操作区 */
	private void applyOffset() {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		// 操作区在右边时表层向左移
		float sign = mDragEdge == DragEdge.Right ? -1 : 1;
		surface.setTranslationX(sign * mOffset);
		View bottom = getBottomView();
		if (bottom != null) {
			if (mShowMode == ShowMode.PullOut) {
				bottom.setTranslationX(-sign * (bottom.getWidth() - mOffset));
			} else {
				bottom.setTranslationX(0);
			}
			// 收起时操作区不可见，也就接不到点击
			bottom.setVisibility(mOffset > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSwipeEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			// 已滑开时点表层是收起，不交给表层里的控件
			return mOffset > 0 && isOnSurface(ev);
		case MotionEvent.ACTION_MOVE:
			return checkDragStart(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwipeEnabled) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (checkDragStart(ev)) {
				float dx = ev.getX() - mDownX;
				float offset = mDownOffset + (mDragEdge == DragEdge.Right ? -dx : dx);
				mOffset = Math.max(0, Math.min(getBottomWidth(), offset));
				applyOffset();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// 拉过一半就展开，否则收起
				animateTo(mOffset > getBottomWidth() / 2f ? getBottomWidth() : 0);
			} else if (mOffset > 0) {
				animateTo(0);
			} else {
				performRowClick();
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				animateTo(mOffset > getBottomWidth() / 2f ? getBottomWidth() : 0);
			}
			mDragging = false;
			return true;
		default:
			return true;
		}
	}

	private void startTouch(MotionEvent ev) {
		cancelAnimation();
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDownOffset = mOffset;
		mDragging = false;
	}

	/** 横向移动超过阈值且多于纵向时开始拖动，并不让列表再拦截 */
	private boolean checkDragStart(MotionEvent ev) {
		if (!mDragging && getBottomWidth() > 0) {
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				mDragging = true;
				mDownX = ev.getX();
				mDownOffset = mOffset;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		return mDragging;
	}

	private boolean isOnSurface(MotionEvent ev) {
		View surface = getSurfaceView();
		float x = ev.getX() - surface.getTranslationX();
		return x >= surface.getLeft() && x < surface.getRight();
	}

	/** 本控件吃掉了按下事件，轻点时代替列表发出条目点击 */
	private void performRowClick() {
		View row = this;
		ViewParent parent = getParent();
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) parent;
			int position = adapterView.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
			}
		} else {
			performClick();
		}
	}

	private void animateTo(float target) {
		cancelAnimation();
		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue();
				applyOffset();
			}
		});
		mAnimator.start();
	}

	private void cancelAnimation() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}
}
