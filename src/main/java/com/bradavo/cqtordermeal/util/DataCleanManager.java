/*
 * Empties a cache directory recursively while keeping the directory itself.
 */
package com.bradavo.cqtordermeal.util;

import java.io.File;

/**
 * 缓存清理
 */
public class DataCleanManager {

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留；不是目录时什么也不做
	 */
	public static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			// listFiles returns null on an I/O error, so the method stops here.
			if (files == null) {
				return;
			}
			for (File item : files) {
				if (item.isDirectory()) {
					// Children are emptied first because File.delete fails on a non-empty
					// directory; a failed delete is ignored.
					deleteFilesByDirectory(item);
				}
				item.delete();
			}
		}
	}
}
