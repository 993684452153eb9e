/*
 * Shows a start-up ad image, then after a delay forwards to IndexActivity. It reuses the launch
 * intent, so any extras reach IndexActivity, whose onCreate checks for a "jpush" bundle. The ad
 * URL comes from the stored "startAdUrl" value. When that value is empty, the forward is scheduled
 * at once. Otherwise it is scheduled only from the image load's failure or completion callback.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class IndexAdActivity extends BaseActivity {

	Intent intent=null;
	RelativeLayout root=null;
	ImageView img=null;
	DisplayImageOptions options = null;
	/**
	 * Delay in milliseconds before forwarding. When an ad URL is set, it counts from the load
	 * result, not from screen start.
	 */
	int time=3000;
	/**
	 * Posts the delayed forward to IndexActivity. onDestroy drops it and the image load, so a user
	 * who leaves with back before the delay ends is not taken to the home screen.
	 */
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_ad);
		// Caches the ad in memory and on disk and decodes it as RGB_565.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.delayBeforeLoading(0).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
		root=(RelativeLayout)findViewById(R.id.aia_root);
		img=(ImageView)findViewById(R.id.ad_img);
		String url=Utils.getData("startAdUrl", this);
		if(!TextUtils.isEmpty(url)){
			// imageLoader and app are inherited from BaseActivity.
			imageLoader.displayImage(url, img, options,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					
					 handler.postDelayed(new Runnable() {
				            public void run() {
				            	// Swaps only the class on the launch intent, so every extra it
				            	// carried goes along to IndexActivity.
				            	intent=getIntent();
				            	intent.setClass(IndexAdActivity.this, IndexActivity.class);
								startActivity(intent);
								finish();
				            }
				        }, time);
					app.getLog().error("显示启动广告失败");
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					
					 handler.postDelayed(new Runnable() {
				            public void run() {
				            	intent=getIntent();
				            	intent.setClass(IndexAdActivity.this, IndexActivity.class);
								startActivity(intent);
								finish();
				            }
				        }, time);
					app.getLog().error("显示启动广告成功");
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			
		}
		else{
			handler.postDelayed(new Runnable() {
	            public void run() {
					intent=getIntent();
	            	intent.setClass(IndexAdActivity.this, IndexActivity.class);
					startActivity(intent);
					finish();
	            }
	        }, time);
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		imageLoader.cancelDisplayTask(img);
		super.onDestroy();
	}
}
