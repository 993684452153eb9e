/*
 * Shows a banner view of remote images on the main screen. onCreate inflates the layout, fills the
 * address lists, attaches a click callback and then hands the address list to the view. Tapping
 * any page halts playback and shows a short toast, and onStop halts playback too.
 */
package com.bradavo.cqtordermeal.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.bradavo.cqtordermeal.model.AdBanner;
import com.bradavo.cqtordermeal.widget.autoad.AutoAdAdapter;
import com.bradavo.cqtordermeal.widget.autoad.AutoAdView;
import com.bradavo.order.meal.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    AutoAdView adView;
	/**
	 * Image addresses handed to adView; null until initDatas fills it.
	 */
	List<String> urls;
	/**
	 * Filled alongside urls in initDatas, with one AdBanner for each address.
	 */
	List<AdBanner> adBanners;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		adView =(AutoAdView) this.findViewById(R.id.adview);
		// urls is only created inside this call, so the call has to come before setDatas below.
		initDatas();
		AutoAdAdapter.PagerOnClick pagerOnClick=new AutoAdAdapter.PagerOnClick() {
			
			@Override
			public void onClickPagerItem(int position) {
				 // Playback is halted before the toast; nothing in this class starts it again,
				 // whether after this click or after onStop.
				 adView.stopPlay();
				Toast.makeText(MainActivity.this, "just do it", Toast.LENGTH_SHORT).show();
			}
		};
		adView.setPagerOnClick(pagerOnClick);
		adView.setDatas(urls);
	}

	/**
	 * Five image addresses go into urls, which the view receives. The same addresses also go into
	 * adBanners, wrapped in AdBanner objects.
	 */
	private void initDatas() {
		urls=new ArrayList<String>();
		urls.add("http://g.hiphotos.baidu.com/image/pic/item/a2cc7cd98d1001e927b97b75bb0e7bec55e797c6.jpg");
		urls.add("http://e.hiphotos.baidu.com/image/pic/item/dbb44aed2e738bd407dedd4ba28b87d6267ff9c9.jpg");
		urls.add("http://g.hiphotos.baidu.com/image/pic/item/43a7d933c895d14323898b5970f082025baf07c8.jpg");
		urls.add("http://e.hiphotos.baidu.com/image/pic/item/3bf33a87e950352ac2e748725043fbf2b3118bc1.jpg");
		urls.add("http://e.hiphotos.baidu.com/image/pic/item/b151f8198618367a77e317a72d738bd4b31ce566.jpg");
		AdBanner adb = new AdBanner();
		adBanners=new ArrayList<AdBanner>();
		adb.setImgUrl("http://g.hiphotos.baidu.com/image/pic/item/a2cc7cd98d1001e927b97b75bb0e7bec55e797c6.jpg");
		adBanners.add(adb);
		AdBanner adb1 = new AdBanner();
		adb1.setImgUrl("http://e.hiphotos.baidu.com/image/pic/item/dbb44aed2e738bd407dedd4ba28b87d6267ff9c9.jpg");
		adBanners.add(adb1);
		AdBanner adb2 = new AdBanner();
		adb2.setImgUrl("http://g.hiphotos.baidu.com/image/pic/item/43a7d933c895d14323898b5970f082025baf07c8.jpg");
		adBanners.add(adb2);
		AdBanner adb3 = new AdBanner();
		adb3.setImgUrl("http://e.hiphotos.baidu.com/image/pic/item/3bf33a87e950352ac2e748725043fbf2b3118bc1.jpg");
		adBanners.add(adb3);
		AdBanner adb4 = new AdBanner();
		adb4.setImgUrl("http://f.hiphotos.baidu.com/image/pic/item/b151f8198618367a77e317a72d738bd4b31ce566.jpg");
		adBanners.add(adb4);
	}
	
	 @Override
	    protected void onResume() {
	             super.onResume();
	    }

	 @Override
	protected void onStop() {
		super.onStop();
		// adView is assigned in onCreate, which always runs before onStop, so it is set by the
		// time this call runs.
		adView.stopPlay();
	 }


}
