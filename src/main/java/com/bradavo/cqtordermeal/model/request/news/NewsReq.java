/*
 * Builds news-list requests in two ways: a parameter map filled by the three setters, and
 * ready-made URL strings assembled by concatenation. The setters and getMaps all write into one
 * shared map field, so values from earlier calls stay in place until they are overwritten. The two
 * URL builders start from the same base address and fixed query, append the paging values, then
 * add device and user fields read through Utils from the given Context.
 */
package com.bradavo.cqtordermeal.model.request.news;

import android.content.Context;

import com.bradavo.cqtordermeal.util.Utils;

import java.util.HashMap;

/***
 * 新闻Req
 *
 */
public class NewsReq {

	/**
	 * Values for the newstype query parameter; genrateUrlWithHomeParams always sends
	 * NEWTYPE_SYTJ.
	 */
	public static final int NEWTYPE_JJLD = 10;
	public static final int NEWTYPE_SBXM = 9;
	public static final int NEWTYPE_SYTJ = 8;
	
	private final String NEWTYPE = "newstype";
	private final String PAGESIZE = "pagesize";
	private final String CURRPAGE = "p";
	
	/**
	 * Shared by all setters and returned by getMaps itself, so repeated calls overwrite the same
	 * three keys and every caller holds the same map instance.
	 */
	private HashMap<String, String> maps = new HashMap<String, String>();
	
	
	/**
	 * Fixed query prefix that already starts with '?', so every later parameter is appended with
	 * '&'.
	 */
	private final String DEFAULT_PARAMS = "?m=mobile&c=News&a=dcnewsList";
	
	//新闻类型（参见常量）
	public void setNewstype(String newstype) {
		maps.put(NEWTYPE, newstype);
	}
	
	//页大小
	public void setPageSize(String pageSize) {
		maps.put(PAGESIZE, pageSize);
	}
	
	//当前页
	public void setCurrPage(String currPage) {
		maps.put(CURRPAGE, currPage);
	}
	
	/**
	 * Sets all three keys, then returns the live field map rather than a copy; HashMap accepts
	 * null values, so a null argument is stored as is.
	 */
	public HashMap<String, String> getMaps(String newstype, String pageSize, String currPage) {
		setNewstype(newstype);
		setPageSize(pageSize);
		setCurrPage(currPage);
		return maps;
	}
	
	/**
	 * Returns only the base address plus the fixed query, with no type, paging, device or user
	 * parameters.
	 */
	public String genrateUrl() {
		StringBuffer sb = new StringBuffer("http://news.example/index.php");
		sb.append(DEFAULT_PARAMS);
		return sb.toString();
	}
	
	/**
	 * Appends newstype, pagesize and p from the arguments, then the device and user fields, each
	 * as its plain string form. Example: newsType 9, pageSize 10 and currPage 2 give
	 * ...&newstype=9&pagesize=10&p=2&ucode=... after the fixed query.
	 */
	public String genrateUrlWithParams(Context c, int newsType, int pageSize, int currPage) {
		StringBuffer sb = new StringBuffer("http://news.example/index.php");
		sb.append(DEFAULT_PARAMS);
		sb.append("&");
		sb.append(NEWTYPE);
		sb.append("=");
		sb.append(newsType);
		sb.append("&");
		sb.append(PAGESIZE);
		sb.append("=");
		sb.append(pageSize);
		sb.append("&");
		sb.append(CURRPAGE);
		sb.append("=");
		sb.append(currPage);
		// The same IMEI value is sent twice, once as ucode and once as devicenum.
		sb.append("&ucode=");
		sb.append(Utils.getIMEI(c.getApplicationContext()));

		sb.append("&devicenum=");
		sb.append(Utils.getIMEI(c.getApplicationContext()));
		
		sb.append("&version=");
		sb.append(Utils.getVersion(c));
		
		sb.append("&appname=");
		sb.append("meal");
		
		sb.append("&sysplat=");
		sb.append("android");
		
		// The user phone number is also sent twice, under userTel and under tel.
		sb.append("&userTel=");
		sb.append(Utils.getUserTel(c));
		
		sb.append("&serverID=");
		sb.append("2");

		sb.append("&tel=");	
		sb.append(Utils.getUserTel(c));
		sb.append("&userName=");
		sb.append(Utils.getUserName(c));
		return sb.toString();
	}

	/**
	 * Home-page variant: newstype is fixed to NEWTYPE_SYTJ (8) and p to 1, and no pagesize
	 * parameter is sent; the remaining fields match genrateUrlWithParams.
	 */
	public String genrateUrlWithHomeParams(Context c) {
		StringBuffer sb = new StringBuffer("http://news.example/index.php");
		sb.append(DEFAULT_PARAMS);
		sb.append("&");
		sb.append(NEWTYPE);
		sb.append("=");
		sb.append(NEWTYPE_SYTJ);
		sb.append("&");
		sb.append(CURRPAGE);
		sb.append("=");
		sb.append("1");
		sb.append("&ucode=");
		sb.append(Utils.getIMEI(c.getApplicationContext()));

		sb.append("&devicenum=");
		sb.append(Utils.getIMEI(c.getApplicationContext()));
		
		sb.append("&version=");
		sb.append(Utils.getVersion(c));
		
		sb.append("&appname=");
		sb.append("meal");
		
		sb.append("&sysplat=");
		sb.append("android");
		
		sb.append("&userTel=");
		sb.append(Utils.getUserTel(c));
		
		sb.append("&serverID=");
		sb.append("2");

		sb.append("&tel=");	
		sb.append(Utils.getUserTel(c));
		
		sb.append("&userName=");
		sb.append(Utils.getUserName(c));
		return sb.toString();
	}

	
	
	
}
