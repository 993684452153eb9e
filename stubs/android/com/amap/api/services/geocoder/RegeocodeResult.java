// 高德搜索 SDK 的替身：逆地理编码结果。应用不发起逆地理编码，只在回调签名里用到此类型。
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
