/*
 * Shared constants: intent and preference keys, flag values, request codes, cache keys, units, URL
 * prefixes, image aspect ratios and merchant type ids.
 */
package com.bradavo.cqtordermeal.util;

import android.os.Environment;

/**
 * Constant
 *
 */
public class Constant {
	public static final String CFG_FILE_NAME ="config.properties";


	/**
	 * The three CS_TYPE values are 0, 1 and 2, while FLAG_VIEW_COUPON_INFO separately also equals
	 * 1, so these int codes only mean something within their own group.
	 */
	public static final int CS_TYPE_MER =0;
	public static final int CS_TYPE_DIS=1;
	public static final int CS_TYPE_CUI =2;
	public static final int FLAG_VIEW_COUPON_INFO=1;


	//coupon param
	public final static int COUPON_SUPPORT=1;

	public final static String  COUPON_STATUS_RECEIVED ="1";

	/**
	 * Coupon types are compared as strings, "1" to "3", not as ints.
	 */
	public static final String COUPON_TYPE_MJ="1";
	public static final String COUPON_TYPE_ZK ="2";
	public static final String COUPON_TYPE_TJ="3";

	/**
	 * A request code: 3333 is what the selecting screen's result will carry back in
	 * onActivityResult.
	 */
	public static final int    CODE_SELECT_COUPON  = 3333;

	public static final String FLAG_COLLECT ="1";  //收藏标志
	public static final String FLAG_UNCOLLECT="0"; //未收藏标志

	/**
	 * FLAG_FROM is the key, and the FROM_* ints below are the values it can carry, each naming the
	 * direction of a screen jump.
	 */
	public static final String FLAG_FROM="FROMWHERE";  //标志跳转到点餐的来源
	public static final String FLAG_FROM_FOOD_LIST="FROMWHEREFOODLIST";  //标志从点菜来源
	public static final int FROM_FLIST_TO_FD=1;
	public static final int FROM_ND_TO_FD=2;
	public final static String FROM_PAY_SUCCESS="FPS";
	public static final int FROM_FD_TO_HOME=3;
	public static final int FROM_FD_TO_FL=4;

	public static final String COUPON_TIPS_TIME ="coupon_tips_time"; //优惠券提示的时间

	public final static String FROM_PAY_SUCCESS_FLAG="FPS_FLAG";

	//添加地址常量
	public final static int GET_ADDRESS_FROM_ADDRESS_MANAGE=1;
	/**
	 * Both this and GET_ADDRESS_FROM_ADDRESS_MANAGE equal 1, one used as a request code and the
	 * other as a result code.
	 */
	public final static int GET_ADDRESS_RESULT_CODE=1;
	public static final String SHARED_USERS_OUT_FLAG = "logout"; //Shared文件中用户是否登出标识

	public static final int HOME_SEARCH_INDEX_CLASS	=1;
	public static final int HOME_SEARCH_INDEX_SORT	=2;
	public static final int HOME_SEARCH_INDEX_ACTIVITY	=3;

	/**
	 * 我的订单 从点餐详情去点餐清空标志 
	 */
	public static final String CLEAR_DINING_KEY="clear_dining";

	/** 同步数据的标识*/
	public static final String SYNCHRONOUS_DATAS_FLAG="SYNCHRONOUSDATASFLAG";
	/** 同步值*/
	public static final String SYNCHRONOUS_DATAS_VALUE="1";

	/** 同步数据的标识*/
	public static final String SYNCHRONOUS_DETAIL_DATAS_FLAG="SYNCHRONOUSDETAILDATASFLAG";
	/** 同步值*/
	public static final String SYNCHRONOUS_DETAIL_DATAS_VALUE="1";


	/**
	 * tab选中标签
	 */
	public static final  String SELECTED_TAB="currTab";
	/**商家首页标识**/
	public static final String TAB_INDEX_HOME="TABINDEXHOME";
	/**我的点餐标识**/
	public static final String TAB_INDEX_DC="TABINDEXDC";
	/**发现标识**/
	public static final String TAB_INDEX_FIND="TABINDEXFIND";
	/**个人中心标识**/
	public static final String TAB_INDEX_PM="TABINDEXPM";

	//登录时同步数据的标识
	public static final String LOGIN_SYN_DC_FLAG="loginSynDc";
	/**
	 * Flag-style values across this class are the string "1", compared as strings rather than
	 * parsed.
	 */
	public static final String LOGIN_SYN_DC="1";
			
	/**无网络标记**/
	public final static String NO_NETWORK_FLAG = "NONETWORKFLAG";

	/**
	 * shared users 存储使用常量 
	 */
	public static final String SHARED_USERS_KEY="users";
	/**
	 * SharedPreferences keys, each paired with what it stores.
	 */
	public static final String UPDATE_TIME="update";
	public static final String SHARED_DELISTATION_RESULT_KEY="DELISTATION_RESULT"; //配送地址结果
	public static final String  SHARED_SYN_FLAG="Syn";  //数据同步




	/**
	 * 缓存常量
	 */
	public static final String CACHE_KEY_AD="adDatas";
	public static final String CACHE_KEY_HOTNEWS="hotNewsDatas";
	/** banner图*/
	public static final String CACHE_KEY_MER_FL="merFlDatas";
	/** 热点信息 */
	public static final String CACHE_KEY_MER_HD="merHdDatas";
	/** 商家列表数据 */
	public static final String CACHE_KEY_MER_MER_LIST="merListDatas";
	/** 启动页广告url */
	public static final String CACHE_KEY_STARTADURL="startAdUrl";

	/**
	 * Display units appended to amounts: one for money, one for discount rates.
	 */
	public static final String UNIT_MONEY="元";
	public static final String UNIT_RATE="折";

	//替换数据
	public static final String EMPTY_ID="-1111";


	/**
	 * GO_AD and UNGO_AD are the string values stored under the IS_GO_AD key.
	 */
	public static final String GO_AD="1"; //跳到广告
	public static final String UNGO_AD="0";
	public final static String IS_GO_AD="isGoAdActivity";

	/**
	 * The production and test prefixes point to different hosts, and only the second of each pair
	 * ends with the script path.
	 */
	public static final String URL_PREFIX="http://m.shop.example/";
	public static final String URL_PREFFIX="http://m.shop.example/index.php";
	public static final String URL_PREFIX_TEST="http://d.shop.example/index.php";
	public static final String URL_HOME_TEST="http://d.shop.example";

	/**
	 * The cast applies to 16 before the division, so the result is floating-point 3.2 rather than
	 * integer 3, and IMAGE_SCALE likewise gives 2.5.
	 */
	public final static float HOME_AD_IMAGE_SCALE=(float) 16/5;
	public final static float IMAGE_SCALE=(float) 5/2;
	/**
	 * Fixed ratios per screen width: about 1.5976 for 1080 and 8/5 = 1.6 for 720.
	 */
	public final static float FOOD_DETAIL_TOP_IMAGE_SCALE_1080=1.5976331f;
	public final static float FOOD_DETAIL_TOP_IMAGE_SCALE_720=(float) 8/5;
	/**
	 * 32/16 gives 2.0 here, and the next constant's 48/16 gives 3.0.
	 */
	public final static float  MER_DEATIL_IMAGE_SCALE=(float) 32/16;
	/** s商家详情*/
	public final static float  MER_DEATIL_IMAGE_SCALE1=(float) 48/16;
	/**
	 * Server-side merchant type ids, matched exactly as these strings.
	 */
	public final static String MER_TYPE_ID_ZXKC="MERTYPE15052721251200441"; //中西快餐标识
	public final static String MER_TYPE_ID_HGTG="MERTYPE15052721355101011"; //韩国料理
	public final static String MER_TYPE_ID_ZXZC="MERTYPE15052721254300531"; //中西正餐
	public final static String MER_TYPE_ID_CYTD="MERTYPE15070316232071891"; //创意甜点
	
	/**
	 * Distinguishes activity entries, 0, from coupon entries, 1.
	 */
	public static final int ACT_TYPE_ACTIVITY=0;
	public static final int ACT_TYPE_COUPON=1;
	
	/**
	 * Resolved once when the class is initialized, by appending "/cqtom" to the external storage
	 * directory.
	 */
	public static final String PROPERTIES_PATH=Environment
			.getExternalStorageDirectory()
			+ "/cqtom";

	/**图片显示的高度宽度*/
	public final static int WIDTH1080=1080;
	/**海报详情图片显示的高度*/
	public final static float FIND_ITEM_IMAGE_SCALE_1080=2.6600986f;
	/**美食列表图片显示的高度*/
	public final static float FIND_ITEM_IMAGE_SCALE_720=(float)16/6;
	/**
	 * These width constants pair with the _1080 and _720 ratios, for example 16/6 ≈ 2.667 for 720.
	 */
	public final static int  WIDTH720=720;

}
