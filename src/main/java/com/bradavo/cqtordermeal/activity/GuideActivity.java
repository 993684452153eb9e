/*
 * Builds a pager of full-screen guide images, one ImageView per entry of pageImgs, and shows the
 * start button only while the last page is selected. Tapping the button opens IndexActivity with
 * this screen's own extras forwarded unchanged, then closes the guide.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bradavo.cqtordermeal.adapter.MyViewPagerAdapter;
import com.bradavo.order.meal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：左右滑动几页图片，最后一页的按钮进入首页，
 * 并把收到的 circleId、circleName、locationId 原样带给 IndexActivity。
 */
public class GuideActivity extends BaseActivity {

	private ViewPager mViewPager;
	private Button startBtn;
	private List<View> mViews;

	/**
	 * 引导图，按顺序一页一张
	 */
	private final int[] pageImgs = new int[] { R.drawable.guide_page_1,
			R.drawable.guide_page_2, R.drawable.guide_page_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		startBtn = (Button) findViewById(R.id.guide_start_btn);

		// The page count equals pageImgs.length, and showStartBtn compares against mViews.size() -
		// 1, so adding an image moves the button to the new last page; with three images the
		// button shows only at position 2.
		mViews = new ArrayList<View>();
		for (int i = 0; i < pageImgs.length; i++) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setImageResource(pageImgs[i]);
			mViews.add(img);
		}
		mViewPager.setAdapter(new MyViewPagerAdapter(mViews, null));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showStartBtn(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// onPageSelected is not called for the page shown first, so the button state is set once
		// here; with a single image the button is visible at once.
		showStartBtn(0);

		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
	}

	/**
	 * 只在最后一页显示进入按钮
	 */
	private void showStartBtn(int position) {
		startBtn.setVisibility(position == mViews.size() - 1 ? View.VISIBLE : View.GONE);
	}

	private void goHome() {
		Intent intent = new Intent(this, IndexActivity.class);
		// 启动页传来的商圈和位置原样带过去
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent);
		// Finishing takes the guide off the back stack, so pressing back on the home screen does
		// not return here.
		finish();
	}
}
