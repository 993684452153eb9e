/*
 * Hosts a ViewPager filled by AutoAdAdapter and a row of dots over its bottom edge. One Handler
 * reposts playTask every PLAY_INTERVAL while isStart is true, and each run moves one page unless a
 * finger is down. Both playTask and the scroll-state listener jump silently from the two wrap
 * pages to the matching real page, so the loop never hits an end. setDatas rebuilds the adapter
 * and dots and restarts the timer, and detaching and reattaching pause and resume the posted task
 * without changing isStart.
 */
package com.bradavo.cqtordermeal.widget.autoad;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradavo.order.meal.R;

import java.util.List;

/**
 * 自动轮播的广告位：ViewPager 加底部圆点。setDatas 后开始按时翻页并首尾循环，
 * 手指按住时不翻页，stopPlay 后停止，startPlay 再次开始。
 */
public class AutoAdView extends FrameLayout {

	/**
	 * 每页停留时间（毫秒）
	 */
	private static final long PLAY_INTERVAL = 3000;

	/**
	 * 是否正在自动轮播，调用方据此决定要不要 startPlay / stopPlay。
	 */
	public boolean isStart = false;

	private ViewPager viewPager;
	private LinearLayout dotMod;
	private AutoAdAdapter adapter;
	private AutoAdAdapter.PagerOnClick pagerOnClick;
	/**
	 * Created on the constructing thread's looper, so playTask runs there, on the UI thread for a
	 * view.
	 */
	private Handler handler = new Handler();
	/**
	 * 手指按在广告上时为 true，此时定时器不翻页
	 */
	private boolean touching = false;

	private Runnable playTask = new Runnable() {
		@Override
		public void run() {
			// Ends the repost chain once isStart is false.
			if (!isStart) {
				return;
			}
			// With a finger down or with fewer than two images, the page is not turned, but the
			// task still reposts, so play resumes after the finger lifts.
			if (!touching && adapter != null && adapter.getRealCount() > 1) {
				int n = adapter.getRealCount();
				int cur = viewPager.getCurrentItem();
				// 停在首尾多出的页上时先无动画跳回对应的真实页
				if (cur >= n + 1) {
					// With n = 3 and pages 0..4, page 4 first jumps to page 1 and then animates to
					// 2.
					cur = 1;
					viewPager.setCurrentItem(cur, false);
				} else if (cur == 0) {
					// Page 0, the copy of the last image, first jumps to page 3 and then animates
					// to 4.
					cur = n;
					viewPager.setCurrentItem(cur, false);
				}
				// From page n this animates onto page n + 1, the copy of the first image, and the
				// idle listener then swaps it for page 1.
				viewPager.setCurrentItem(cur + 1, true);
			}
			// Reposting at the end of each run keeps exactly one chain alive, because startPlay
			// refuses to start a second one.
			handler.postDelayed(this, PLAY_INTERVAL);
		}
	};

	public AutoAdView(Context context) {
		super(context);
		initView(context);
	}

	public AutoAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		dotMod = new LinearLayout(context);
		dotMod.setOrientation(LinearLayout.HORIZONTAL);
		dotMod.setGravity(Gravity.CENTER);
		LayoutParams dotModParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotModParams.bottomMargin = dipToPx(8);
		addView(dotMod, dotModParams);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (adapter != null) {
					// Page 0 lights the last dot and page n + 1 the first, because toRealIndex
					// maps the wrap pages to those images.
					selectDot(adapter.toRealIndex(position));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 滑到首尾多出的页停稳后，无动画换到同一张图的真实页，实现循环
				if (state == ViewPager.SCROLL_STATE_IDLE && adapter != null
						&& adapter.getRealCount() > 1) {
					int n = adapter.getRealCount();
					int cur = viewPager.getCurrentItem();
					// With n = 3, settling on page 0 moves to page 3, and settling on page 4 moves
					// to page 1.
					if (cur == 0) {
						viewPager.setCurrentItem(n, false);
					} else if (cur == n + 1) {
						viewPager.setCurrentItem(1, false);
					}
				}
			}
		});
	}

	public void setPagerOnClick(AutoAdAdapter.PagerOnClick pagerOnClick) {
		this.pagerOnClick = pagerOnClick;
	}

	/**
	 * 换上一组图片地址，回到第一张并重新开始轮播。
	 */
	public void setDatas(List<String> urls) {
		// 点击时才读取当前回调，所以 setPagerOnClick 在 setDatas 前后调用都有效
		adapter = new AutoAdAdapter(getContext(), urls, new AutoAdAdapter.PagerOnClick() {
			@Override
			public void onClickPagerItem(int position) {
				// The current pagerOnClick field is read at click time, not when the adapter is
				// created.
				if (pagerOnClick != null) {
					pagerOnClick.onClickPagerItem(position);
				}
			}
		});
		// A new adapter resets the pager to page 0.
		viewPager.setAdapter(adapter);
		if (adapter.getRealCount() > 1) {
			// Starting on page 1 shows the first image and leaves page 0, the copy of the last,
			// for a swipe to the right.
			viewPager.setCurrentItem(1, false);
		}
		createDots(adapter.getRealCount());
		// Lights the first dot directly, without waiting for a page-change callback.
		selectDot(0);
		// stopPlay clears isStart, so the startPlay that follows posts a fresh task and the 3000
		// ms wait starts again.
		stopPlay();
		startPlay();
	}

	/**
	 * 开始自动翻页；已在轮播时不重复开始。
	 */
	public void startPlay() {
		if (isStart) {
			return;
		}
		isStart = true;
		// The first page turn comes PLAY_INTERVAL after this call.
		handler.postDelayed(playTask, PLAY_INTERVAL);
	}

	/**
	 * 停止自动翻页
	 */
	public void stopPlay() {
		isStart = false;
		handler.removeCallbacks(playTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// dispatchTouchEvent runs before the ViewPager gets the event, so every press on the
			// banner counts, even ones the pager consumes.
			touching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			break;
		default:
			break;
		}
		// The event still passes on, so manual swipes and clicks keep working.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// 离开窗口时不再占用定时器
		handler.removeCallbacks(playTask);
		// isStart is left as it is, so onAttachedToWindow can resume play.
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isStart) {
			// Removing first avoids a second chain if a task is still queued, and play resumes
			// after a full interval.
			handler.removeCallbacks(playTask);
			handler.postDelayed(playTask, PLAY_INTERVAL);
		}
	}

	/**
	 * 一张图及以下不显示圆点
	 */
	private void createDots(int count) {
		dotMod.removeAllViews();
		// With 0 or 1 image the row stays empty, and selectDot then changes nothing.
		if (count <= 1) {
			return;
		}
		int size = dipToPx(6);
		// 6 dp dots with 3 dp on each side put 12 dp between dot centers.
		int margin = dipToPx(3);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = margin;
			params.rightMargin = margin;
			dot.setLayoutParams(params);
			dot.setImageResource(R.drawable.autoad_dot_normal);
			dotMod.addView(dot);
		}
	}

	private void selectDot(int index) {
		for (int i = 0; i < dotMod.getChildCount(); i++) {
			ImageView dot = (ImageView) dotMod.getChildAt(i);
			// Each dot is reset, so only the dot at index is shown as selected, and an
			// out-of-range index leaves all dots normal.
			dot.setImageResource(i == index ? R.drawable.autoad_dot_selected
					: R.drawable.autoad_dot_normal);
		}
	}

	private int dipToPx(float dip) {
		return (int) (dip * getResources().getDisplayMetrics().density + 0.5F);
	}
}
