/*
 * Lazily created singleton that reads text files bundled in the app's assets. init must be given a
 * Context before getFromAssets is called, otherwise the null context field makes it fail.
 */
package com.bradavo.cqtordermeal.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class FileUtil {

	private static FileUtil uniqueInstance = null;

	private FileUtil() {
	}

	public static FileUtil getInstance() {
		if (uniqueInstance == null) {
			synchronized (FileUtil.class) {

				if (uniqueInstance == null) {
					uniqueInstance = new FileUtil();
				}
			}
		}
		return uniqueInstance;
	}

	private final String ENCODING = "utf-8";

	Context context;

	public void init(Context c) {
		context = c;
	}

	public String getDataDirectory() {
		return Environment.getDataDirectory().getPath();

	}

	/**
	 * Sizes the buffer from available(), reads into it once and decodes the bytes as UTF-8. An
	 * asset that cannot be opened raises IOException to the caller.
	 */
	public String getFromAssets(String fileName) throws IOException {
		AssetManager resources;
		resources = context.getApplicationContext().getAssets();
		InputStream in;

		in = resources.open(fileName);
		int lenght = in.available();
		byte[] buffer = new byte[lenght];

		in.read(buffer);
		String res = EncodingUtils.getString(buffer, ENCODING);
		return res;

	}


}
