// zlistview 的替身（外部界面库，没有发布到仓库）：带下拉刷新头和加载更多尾的列表。
// 头、尾各占一个位置（不可点），所以条目位置比适配器下标大 1，getCount() 比条目数多 2。
package com.zy.zlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.zlistview.adapter.BaseSwipeAdapter;

public class ZListView extends ListView {

	/** 拉动距离按此比例缩小后作为头部高度 */
	private static final float PULL_RATE = 1.8f;

	private TextView mHeaderView;
	private TextView mFooterView;
	private int mRefreshHeight;
	private IXListViewListener mListener;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private boolean mFull = true;
	private String mOperType;
	private float mLastY = -1;
	private float mDownY;

	public ZListView(Context context) {
		this(context, null);
	}

	public ZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);

		// 列表把高度 0 当作包住内容，所以头、尾的文字各套一层 LinearLayout，改的是文字的高度
		mHeaderView = createHintView(context, 0);
		addHeaderView((View) mHeaderView.getParent(), null, false);

		mFooterView = createHintView(context, mRefreshHeight);
		mFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView((View) mFooterView.getParent(), null, false);
		updateFooter();
	}

	private static TextView createHintView(Context context, int height) {
		LinearLayout container = new LinearLayout(context);
		container.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		TextView hint = new TextView(context);
		hint.setGravity(Gravity.CENTER);
		hint.setTextColor(0xff666666);
		container.addView(hint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height));
		return hint;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable && !mRefreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		updateFooter();
	}

	/** 刷新完成，收起头部 */
	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	/** 加载完成，尾部回到“查看更多” */
	public void stopLoadMore() {
		mLoading = false;
		updateFooter();
	}

	/**
	 * true：按布局给的高度显示；false：高度只包住条目
	 */
	public void setFull(boolean full) {
		mFull = full;
		requestLayout();
	}

	/** 订单类型，"1"（待付款）的条目可侧滑 */
	public void setOperType(String operType) {
		mOperType = operType;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mFull && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && "1".equals(mOperType)) {
			closeOtherSwipeItems(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** 按下时收起其他已滑开的条目 */
	private void closeOtherSwipeItems(MotionEvent ev) {
		Adapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof BaseSwipeAdapter)) {
			return;
		}
		int touched = pointToPosition((int) ev.getX(), (int) ev.getY());
		for (int i = 0; i < getChildCount(); i++) {
			int position = getFirstVisiblePosition() + i;
			int index = position - getHeaderViewsCount();
			if (position == touched || index < 0 || index >= adapter.getCount()) {
				continue;
			}
			View swipe = getChildAt(i).findViewById(
					((BaseSwipeAdapter) adapter).getSwipeLayoutResourceId(index));
			if (swipe instanceof ZSwipeItem && ((ZSwipeItem) swipe).isOpened()) {
				((ZSwipeItem) swipe).close();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
			mDownY = mLastY;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在顶部往下拉，或头部已拉出时，改头部高度而不滚动列表
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATE));
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean pulledUp = ev.getRawY() < mDownY;
			mLastY = -1;
			if (!mRefreshing && getHeaderHeight() > 0) {
				if (mPullRefreshEnable && getHeaderHeight() >= mRefreshHeight) {
					mRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			} else if (pulledUp && getLastVisiblePosition() == getCount() - 1) {
				// 往上拉到底部，尾部露出时加载更多
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		height = Math.max(0, height);
		mHeaderView.getLayoutParams().height = height;
		mHeaderView.requestLayout();
		if (mRefreshing) {
			mHeaderView.setText("正在刷新...");
		} else if (height >= mRefreshHeight) {
			mHeaderView.setText("松开刷新数据");
		} else {
			mHeaderView.setText("下拉刷新");
		}
	}

	private void startLoadMore() {
		if (mPullLoadEnable && !mLoading && !mRefreshing) {
			mLoading = true;
			updateFooter();
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private void updateFooter() {
		// 关掉加载更多时尾部高度为 0，但仍占一个位置
		mFooterView.getLayoutParams().height = mPullLoadEnable ? mRefreshHeight : 0;
		mFooterView.setText(mLoading ? "正在加载..." : "查看更多");
		mFooterView.requestLayout();
	}

	/** 下拉刷新和加载更多的回调 */
	public interface IXListViewListener {

		void onRefresh();

		void onLoadMore();
	}
}
