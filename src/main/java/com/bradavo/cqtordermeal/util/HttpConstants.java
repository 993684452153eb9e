package com.bradavo.cqtordermeal.util;

/**
 * 网络请求常量
 */
public class HttpConstants {

	/**
	 * 接口网关地址，所有 otos_ 服务都 POST 到这里；应用启动时按设置里存的 env 选定（"1" 为测试环境）
	 */
	public static String SERVER_ADDRESS = Constant.URL_PREFFIX;

	/**
	 * 微信支付前记下的刷新标记：2 表示从结算或订单详情发起，3 表示从订单列表发起
	 */
	public static int ORDER_REFRESH = 0;
}
