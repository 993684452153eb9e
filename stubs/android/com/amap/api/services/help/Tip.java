// 高德搜索 SDK 的替身（地点数据来自 stubs/amap-places.txt）：一条输入提示。
package com.amap.api.services.help;

public class Tip {

	private final String mName;
	private final String mDistrict;

	public Tip(String name, String district) {
		mName = name;
		mDistrict = district;
	}

	public String getName() {
		return mName;
	}

	public String getDistrict() {
		return mDistrict;
	}
}
