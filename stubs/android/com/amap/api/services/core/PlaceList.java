// 高德搜索 SDK 的替身所用的地点表（不是 SDK 的类）：地理编码和输入提示都从这里取数据。
// 文件路径取 JVM 系统属性 stub.places，默认是工作目录下的 stubs/amap-places.txt。
// 每行：名称,城市,区县,纬度,经度,adcode；# 开头的行和空行跳过。
package com.amap.api.services.core;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PlaceList {

	public static final int NAME = 0;
	public static final int CITY = 1;
	public static final int DISTRICT = 2;
	public static final int LAT = 3;
	public static final int LNG = 4;

	public static List<String[]> load() throws IOException {
		String path = System.getProperty("stub.places", "stubs/amap-places.txt");
		List<String[]> places = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] fields = line.split(",");
			for (int i = 0; i < fields.length; i++) {
				fields[i] = fields[i].trim();
			}
			places.add(fields);
		}
		return places;
	}
}
