/*
 * Loads the URL passed in the intent into a WebView and sets the title from the newsType extra.
 * Link navigations are decoded and inspected: a URL with shopid= followed by |goodsid= opens
 * FoodDetailsActivity with the two ids parsed out, and other URLs are left to load in the WebView.
 * The activity also adds itself to the application's activityList.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;

import java.net.URLDecoder;

/**
 * 网页资讯页面，链接中带商家和商品编号时跳转到商品详情
 */
public class HotNewsActivity extends BaseActivity {
	private WebView mWebView;

	String title;
	String url;
	TextView titleTxt;
	ImageView mBackImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//添加至管理类
		CqtOrderMealApplication.activityList.add(this);
		setContentView(R.layout.activity_hot_news);
		title = getIntent().getStringExtra(getString(R.string.find_frm_title));
		url = getIntent().getStringExtra("url");
		// When the intent has no newsType extra, 9 is used, so initView takes its first title
		// branch.
		newsType = getIntent().getIntExtra("newsType", 9);
		findViewByIds();
		initView();
		// A null or empty url leaves the WebView blank.
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	private void findViewByIds() {
		mWebView = (WebView) findViewById(R.id.ahn_webview);
		titleTxt = (TextView) findViewById(R.id.title_bar_center_textview);
		mBackImageView = (ImageView) findViewById(R.id.title_bar_left_imageview);
	}

	private void initView() {

		if (newsType == 9) {
			titleTxt.setText("食不相瞒");
		} else if (newsType == 10) {
			titleTxt.setText("津津乐道");
		} else {
			titleTxt.setText("发现");
		}

		//显示头部
		titleTxt.setVisibility(View.VISIBLE);
		mBackImageView.setVisibility(View.VISIBLE);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebSettings webSettings = mWebView.getSettings();
		// Wide viewport together with overview mode fits wide pages to the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		// 当网页在加载时候，设置缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 使webview中跳转还在webview中
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Starts as true, so an empty URL returns true and the WebView does not load it.
				boolean handled = true;
				app.getLog().error("shouldOverrideUrlLoading-url:" + url);
				if (!TextUtils.isEmpty(url)) {
					try {
						// Decoding turns percent escapes back into characters, so an encoded "%7C"
						// becomes "|" and can match PRODID_NAME. On failure the raw URL is kept
						// and checked as is.
						url = URLDecoder.decode(url, "utf-8");
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					app.getLog().error("shouldOverrideUrlLoading-url-code:" + url);
					if (url.indexOf(MERID_NAME) != -1 && url.indexOf(PRODID_NAME) > url.indexOf(MERID_NAME)) {
						// The match uses the first occurrence of each marker, and shopid= must
						// come before |goodsid=; a URL with them the other way round loads in the
						// page. For "…shopid=12|goodsid=34", merId is "12" and prodId is "34",
						// which is everything after the marker.
						String merId = url.substring(url.indexOf(MERID_NAME) + MERID_NAME.length(), url.indexOf(PRODID_NAME));
						app.getLog().error("merId:" + merId);
						// Everything after the marker becomes prodId, including any later query
						// parameters.
						String prodId = url.substring(url.indexOf(PRODID_NAME) + PRODID_NAME.length());
						app.getLog().error("prodId:" + prodId);
						MerItem merItem = new MerItem();
						merItem.setMerId(merId);
						Intent intent = new Intent(HotNewsActivity.this, FoodDetailsActivity.class);
						intent.putExtra("prodId", prodId);
						intent.putExtra("from", 2);
						intent = Utils.saveMerIntoIntent(intent, merItem);

						startActivity(intent);
					} else {
						// Returning false lets the WebView load the URL itself, so ordinary links
						// stay in the page.
						handled = false;
					}
				}
				return handled;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient());
	}

	/**
	 * Instance fields are initialized before onCreate runs, so these markers are set by the time
	 * the WebViewClient uses them.
	 */
	private final String MERID_NAME = "shopid=";
	private final String PRODID_NAME = "|goodsid=";
	/**
	 * The 0 here is replaced in onCreate by the intent extra or its default of 9.
	 */
	int newsType = 0;
}
