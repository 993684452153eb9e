/*
 * Shows a page in a WebView with a title bar, a progress bar and a back arrow, and serves as the
 * pay screen when a pay result object arrives in the extras. onCreate reads the extras first, then
 * builds the views, and only then loads, so a pay URL replaces any plain "url" extra. The
 * WebViewClient catches navigation to the callback address and ends the screen through finishPay.
 * Both the back key and the title-bar arrow go through goBack, which walks back through web
 * history before closing.
 */
package com.bradavo.cqtordermeal.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradavo.cqtordermeal.model.respose.AliPayResult;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;

/**
 * 网页页面。extras：
 * "url" 要打开的地址；"tag" 标题，1 关于我们，2 服务中心，没有时用网页自己的标题；
 * "params" 支付宝支付信息（AliPayResult），有它时打开其中的支付页。支付页跳到回调地址时
 * 按 result 参数把 "success" 或 "failed" 存到 "ali"，返回 RESULT_OK 并关闭；
 * 中途返回算作未支付，存 "failed"，返回 RESULT_CANCELED。
 */
public class WebActivity extends BaseActivity {

	private WebView mWebView;
	private ProgressBar mProgressBar;
	private TextView titleTxt;
	private ImageView mBackImageView;

	String url;
	int tag;
	AliPayResult aliPayResult;

	/**
	 * Values of the "tag" extra; any other value, including the default 0, leaves the title to
	 * onReceivedTitle.
	 */
	final int TAG_ABOUT_US = 1;
	final int TAG_SERVICE_CENTER = 2;

	/**
	 * 支付页回调地址里表示结果的参数名和成功值
	 */
	private final String PAY_RESULT_NAME = "result";
	private final String PAY_RESULT_SUCCESS = "success";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		url = getIntent().getStringExtra("url");
		tag = getIntent().getIntExtra("tag", 0);
		aliPayResult = (AliPayResult) getIntent().getSerializableExtra("params");

		findViewByIds();
		initView();

		// A pay object wins over the "url" extra; if its pay URL is empty, nothing is loaded and
		// the page stays blank.
		if (aliPayResult != null) {
			url = aliPayResult.getPayUrl();
		}
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	private void findViewByIds() {
		mWebView = (WebView) findViewById(R.id.web_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.web_progress);
		titleTxt = (TextView) findViewById(R.id.title_bar_center_textview);
		mBackImageView = (ImageView) findViewById(R.id.title_bar_left_imageview);
	}

	private void initView() {
		if (aliPayResult != null) {
			titleTxt.setText(R.string.web_title_alipay);
		} else if (tag == TAG_ABOUT_US) {
			titleTxt.setText(R.string.web_title_about_us);
		} else if (tag == TAG_SERVICE_CENTER) {
			titleTxt.setText(R.string.web_title_service_center);
		}
		titleTxt.setVisibility(View.VISIBLE);
		mBackImageView.setVisibility(View.VISIBLE);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// No cache is used, so each load goes to the network again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 页面里的跳转留在本 WebView 中，支付回调地址除外
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				app.getLog().error("WebActivity-shouldOverrideUrlLoading:" + url);
				if (isPayCallback(url)) {
					finishPay(url);
					// Returning true keeps the WebView from loading the callback page; finishPay
					// closes the screen instead.
					return true;
				}
				// Returning false lets this WebView load the link itself instead of handing it to
				// another app.
				return false;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// Progress runs from 0 to 100; the bar hides on reaching 100 and shows again when
				// the next load reports a lower value.
				mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// 没有固定标题时显示网页标题
				if (aliPayResult == null && tag != TAG_ABOUT_US && tag != TAG_SERVICE_CENTER
						&& !TextUtils.isEmpty(title)) {
					titleTxt.setText(title);
				}
			}
		});
	}

	/**
	 * 是否是支付完成后跳转的回调地址
	 */
	private boolean isPayCallback(String url) {
		if (aliPayResult == null || TextUtils.isEmpty(url)) {
			return false;
		}
		String callbackUrl = aliPayResult.getCallbackUrl();
		// This is a prefix match, so the callback address followed by a query string such as
		// ?result=success still matches. An empty callbackUrl never matches, and then no
		// navigation is caught.
		return !TextUtils.isEmpty(callbackUrl) && url.startsWith(callbackUrl);
	}

	/**
	 * 支付页结束：按回调地址的 result 参数记录结果，交给调用方的 onActivityResult
	 */
	private void finishPay(String url) {
		String result = Uri.parse(url).getQueryParameter(PAY_RESULT_NAME);
		// Any value other than exactly "success", including a missing parameter, is stored as
		// "failed". Both outcomes return RESULT_OK, so only the stored "ali" value tells them
		// apart.
		if (PAY_RESULT_SUCCESS.equals(result)) {
			Utils.savaData("success", "ali", mContext);
		} else {
			Utils.savaData("failed", "ali", mContext);
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 网页能后退时先后退；否则关闭，支付中途离开记为失败
	 */
	private void goBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return;
		}
		// Without a pay object the screen just closes and keeps the activity's default result,
		// RESULT_CANCELED, unless one was set earlier.
		if (aliPayResult != null) {
			Utils.savaData("failed", "ali", mContext);
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Consuming the back key keeps the activity from finishing on its own, so web history
			// and the pay failure record in goBack always apply.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
