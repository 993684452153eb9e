// 高德搜索 SDK 的替身：驾车路线结果。应用只规划步行路线，只在回调签名里用到此类型。
package com.amap.api.services.route;

public class DriveRouteResult {
}
