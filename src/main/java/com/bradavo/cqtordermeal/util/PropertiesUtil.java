/*
 * Reads and writes java.util.Properties files in the Constant.PROPERTIES_PATH directory through
 * one lazily created shared instance. load returns an empty Properties when the file is absent,
 * and save creates the directory before writing. Because of this, a load before any save is
 * harmless, and a save followed by a load returns the same keys.
 */
package com.bradavo.cqtordermeal.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 配置文件（如 config.properties）读写，文件放在 Constant.PROPERTIES_PATH 目录下
 */
public class PropertiesUtil {

	private static PropertiesUtil uniqueInstance = null;

	private PropertiesUtil() {
	}

	public static PropertiesUtil getInstance() {
		if (uniqueInstance == null) {
			// The second null check inside the lock stops two threads that both passed the first
			// check from each creating an instance.
			synchronized (PropertiesUtil.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new PropertiesUtil();
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * 读取配置文件；文件还不存在时返回空的 Properties
	 */
	public Properties load(Context context, String fileName) throws IOException {
		Properties properties = new Properties();
		File file = new File(Constant.PROPERTIES_PATH, fileName);
		if (file.exists()) {
			InputStream in = new FileInputStream(file);
			try {
				// Read errors go to the caller, and the finally block still closes the stream.
				properties.load(in);
			} finally {
				in.close();
			}
		}
		return properties;
	}

	/**
	 * 保存配置文件，目录不存在时先创建
	 */
	public void save(Context context, Properties properties, String fileName) throws IOException {
		File dir = new File(Constant.PROPERTIES_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			// With a null comment, store writes only its timestamp line before the key=value
			// lines.
			properties.store(out, null);
		} finally {
			out.close();
		}
	}
}
