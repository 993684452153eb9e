/*
 * Lazy singleton that measures files or whole directory trees in bytes and formats the total for
 * display.
 */
package com.bradavo.cqtordermeal.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件/目录大小计算
 */
public class GetFileSizeUtil {

	private static GetFileSizeUtil uniqueInstance = null;

	private GetFileSizeUtil() {
	}

	public static GetFileSizeUtil getInstance() {
		if (uniqueInstance == null) {
			synchronized (GetFileSizeUtil.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new GetFileSizeUtil();
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * 文件的字节数；目录时递归累加其中所有文件
	 */
	public long getFileSize(File f) throws Exception {
		long size = 0;
		if (f.isDirectory()) {
			// listFiles returns null on an I/O error; the directory then counts as 0 bytes.
			File[] list = f.listFiles();
			if (list != null) {
				for (File item : list) {
					size += getFileSize(item);
				}
			}
		} else {
			// A file that is missing or unreadable reports a length of 0.
			size = f.length();
		}
		return size;
	}

	/**
	 * 把字节数转成可读的大小，如 512B、1.50K、2.00M、1.20G
	 */
	public String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("0.00");
		String fileSizeString;
		// The thresholds are powers of 1024 with two decimals: 1023 gives 1023B, 1536 gives 1.50K,
		// 1048576 gives 1.00M, and 1610612736 gives 1.50G.
		if (fileS < 1024) {
			fileSizeString = fileS + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}
}
