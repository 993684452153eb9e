/*
 * Wraps the image library's global ImageLoader so callers get it already configured. getInstance
 * hands out one shared CqtImageLoader. getImageLoader sets up the library on its first call, with
 * memory and disk caching, power-of-two downsampling, RGB_565 bitmaps and a 50 MB disk cache, and
 * returns the same library ImageLoader on every call.
 */
package com.bradavo.cqtordermeal.image.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 图片加载：全局共用一个 universal-image-loader 的 ImageLoader，第一次取用时初始化
 */
public class CqtImageLoader {

	private static CqtImageLoader uniqueInstance = null;

	// 磁盘缓存上限 50M
	private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

	private CqtImageLoader() {
	}

	public static CqtImageLoader getInstance() {
		// The second test inside the lock stops a thread that waited on the lock from creating a
		// second instance.
		if (uniqueInstance == null) {
			synchronized (CqtImageLoader.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new CqtImageLoader();
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * 取得 ImageLoader；未初始化时用应用上下文和默认显示配置初始化一次
	 */
	public ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// isInited and init run under the class lock, so two first calls cannot both initialize;
		// later calls take the lock and skip the block.
		synchronized (CqtImageLoader.class) {
			if (!imageLoader.isInited()) {
				// 默认显示配置：内存和磁盘都缓存，按 2 的幂缩小，RGB_565 省内存
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				// The application context is used so the long-lived configuration does not hold on
				// to the calling activity.
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
						context.getApplicationContext())
						.threadPriority(Thread.NORM_PRIORITY - 2)
						.denyCacheImageMultipleSizesInMemory()
						.diskCacheFileNameGenerator(new Md5FileNameGenerator())
						.diskCacheSize(DISK_CACHE_SIZE)
						.tasksProcessingOrder(QueueProcessingType.LIFO)
						.defaultDisplayImageOptions(options).build();
				imageLoader.init(config);
			}
		}
		return imageLoader;
	}
}
