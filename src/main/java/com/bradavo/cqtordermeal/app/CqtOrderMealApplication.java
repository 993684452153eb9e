/*
 * Holds process-wide state for the app. On startup it initializes push, caches a device number and
 * picks the server address from a stored "env" value. Screens share home-list filter selections
 * and sort choices through the getters and setters on this single Application object. Activities
 * placed in the static list are finished together by exitClient, which then ends the process. The
 * per-item sort map stays null until initSortMap or setSortMap is called, and clearSortMap sets it
 * back to null.
 */
package com.bradavo.cqtordermeal.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bradavo.cqtordermeal.jpush.JpushUtils;
import com.bradavo.cqtordermeal.util.Constant;
import com.bradavo.cqtordermeal.util.CqtLog;
import com.bradavo.cqtordermeal.util.DeviceNumUtil;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays") 
public class CqtOrderMealApplication extends Application {
	/**
	 * This is passed to CqtLog.getInstance when the log field is created.
	 */
	public static final boolean DEBUG = false;
	private CqtLog log = CqtLog.getInstance(DEBUG);
	private int homeProdTypeSelected = 0;
	private int homeProdPxSelected = 0;
	private int homeProdHdSelected = 0;
	/**
	 * getUserId_2 returns "user3" until setUserId is called.
	 */
	private String userId = "user3";
	public static List<Activity> activityList = new ArrayList<Activity>();
	public String homeProdPxSelectedText = "";
	//商家列表排序方式
	private String homeProdSortWay = ""; 
	//价格类型排序方式
	private String homeProdSortWayPrice = "";
	private final String sdk = Build.VERSION.SDK;
	private final String sysSdk = Build.VERSION.RELEASE;
	private String imei;
	
	public String getImei() {
		return imei;
	}

	public CqtLog getLog() {
		return log;
	}

	public String getUserId_2() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getHomeProdTypeSelected() {
		return homeProdTypeSelected;
	}

	public void setHomeProdTypeSelected(int homeProdTypeSelected) {
		this.homeProdTypeSelected = homeProdTypeSelected;
	}

	public int getHomeProdPxSelected() {
		return homeProdPxSelected;
	}

	public void setHomeProdPxSelected(int homeProdPxSelected) {
		this.homeProdPxSelected = homeProdPxSelected;
	}

	public int getHomeProdHdSelected() {
		return homeProdHdSelected;
	}

	public void setHomeProdHdSelected(int homeProdHdSelected) {
		this.homeProdHdSelected = homeProdHdSelected;
	}

	public String getHomeProdSortWay() {
		return homeProdSortWay;
	}

	public void setHomeProdSortWay(String homeProdSortWay) {
		this.homeProdSortWay = homeProdSortWay;
	}
	public String getHomeProdPxSelectedText()
	{
		return homeProdPxSelectedText;
	}
	public void setHomeProdPxSelectedText(String homeProdPxSelectedText)
	{
		this.homeProdPxSelectedText = homeProdPxSelectedText;
	}

	public String getHomeProdSortWayPrice() {
		return homeProdSortWayPrice;
	}

	public void setHomeProdSortWayPrice(String homeProdSortWayPrice) {
		this.homeProdSortWayPrice = homeProdSortWayPrice;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		JpushUtils.newInstance(this).init();
		// imei is null until this runs, so getImei called earlier returns null.
		this.imei = DeviceNumUtil.getDeviceNum(this);
		// Only the exact stored string "1" selects the test prefix. Any other result, including
		// null, selects the production prefix.
		HttpConstants.SERVER_ADDRESS = "1".equals(Utils.getData("env", this)) ? Constant.URL_PREFIX_TEST : Constant.URL_PREFFIX;
	}

	public static void exitClient(Context context) {
		// Null entries are skipped, and finished activities are not removed from the list.
		for (int i = 0; i < activityList.size(); i++) {
			if (null != activityList.get(i)) {
				activityList.get(i).finish();
			}
		}
		Log.e("cqtom", "exit");
		System.exit(0);
	}
	/**
	 * 商家排序列表
	 * */
	HashMap<Integer,Integer> sortMap ;
	public HashMap<Integer,Integer> getSortMap(){
		return sortMap;
	}
	
	public void setSortMap(HashMap<Integer,Integer> sortMap){
		this.sortMap = sortMap;
	}
	
	/**
	 * The map is replaced rather than reset. For example, len 3 gives {0:0, 1:0, 2:0}, and a len
	 * of zero or less gives an empty map.
	 */
	public void initSortMap(int len){
		sortMap = new HashMap<Integer,Integer>();
		for(int i=0;i<len;i++){
			sortMap.put(i,0);
		}
	}
	/**
	 * After this, getSortMap returns null until the map is initialized or set again.
	 */
	public void clearSortMap(){
		if(sortMap != null){
			sortMap.clear();
			sortMap = null;
		}
		
	}
}
