/*
 * Installs itself as the process-wide handler for uncaught exceptions; on a crash it logs the
 * stack trace and some telephony details, writes the trace to a timestamped file on external
 * storage, shows a toast and passes the exception on to the handler that was the default before.
 * Control runs from uncaughtException to handleException, which gathers the trace text and device
 * info and then calls saveCrashInfo2File. init has to run before any crash, because
 * uncaughtException uses the application, context and previous handler that init stores.
 */
package com.bradavo.cqtordermeal.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.model.DeviceInfoVo;
import com.bradavo.cqtordermeal.util.CustomDialog;
import com.bradavo.cqtordermeal.util.DateUtil;
import com.bradavo.cqtordermeal.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public final static String PACKAGE_NAME = "com.bradavo.order.meal";
	/**
	 * Created lazily on the first getInstance call; each later call returns the same object, so
	 * repeated init calls keep replacing the default with one handler.
	 */
	private static CrashHandler uniqueInstance = null;
	private Thread.UncaughtExceptionHandler sysDefaultHandler;
	Context context;
	CqtOrderMealApplication app;
	CustomDialog customDialog;

	/**
	 * Built once when the class loads, from the external storage root with a fixed subfolder
	 * appended.
	 */
	public final static String LOG_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/cqtom/log/";

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new CrashHandler();
		}
		return uniqueInstance;
	}

	public void init(Context ctx) {
		app = (CqtOrderMealApplication) ctx.getApplicationContext();
		this.context = ctx;
		// The current default has to be read before this handler replaces it; from the second call
		// on the default is this handler itself, which must not be stored as the previous one.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			this.sysDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The numbered log lines trace how far the handler got: 1 on entry, 2 or 3 for the branch
		// taken, 4 after the previous handler returns.
		app.getLog().error("1");
		// handleException returns true for every non-null throwable, so a crash normally takes the
		// else branch; both branches show the same toast and then hand the throwable to the stored
		// previous handler.
		if (!handleException(ex) && sysDefaultHandler != null) {
			app.getLog().error("2");
			Utils.showToast(context, "应用遭遇不可修复异常，即将关闭，请重新打开。");
			sysDefaultHandler.uncaughtException(thread, ex);
		} else {
			app.getLog().error("3");
			Utils.showToast(context, "应用遭遇不可修复异常，即将关闭，请重新打开。");
			sysDefaultHandler.uncaughtException(thread, ex);
		}
		app.getLog().error("4");
	}

	/**
	 * 
	 * handleException:自定义捕获异常后的处理方式
	 */
	private boolean handleException(Throwable ex) {
		// A non-null throwable yields true even when device info could not be gathered or the file
		// was not written.
		if (ex == null) {
			return false;
		} else {
			final String exMsg = collectExceptionInfoWithPrintWriter(ex);
			app.getLog().error(exMsg);
			DeviceInfoVo deviceInfoVo = collectDeviceInfo();
			// collectDeviceInfo returns null when the package lookup fails, and in that case no
			// file is written.
			if (deviceInfoVo != null && exMsg != null) {
				deviceInfoVo.setErrorMsg(exMsg);
				saveCrashInfo2File(deviceInfoVo);
			}
			return true;
		}
	}

	/**
	 * 收集异常详细信息
	 * 
	 * @param ex
	 * @return 异常详细信息
	 */
	private String collectExceptionInfo(Throwable ex) {
		StackTraceElement[] messages = ex.getStackTrace();
		int length = messages.length;
		StringBuffer sb = new StringBuffer();
		sb.append("Exception:");
		sb.append(ex.getMessage());
		for (int i = 0; i < length; i++) {
			sb.append(messages[i].getClassName());
			sb.append(":");
			sb.append(messages[i].getFileName());
			sb.append(",");
			sb.append(messages[i].getLineNumber());
			sb.append(",");
			sb.append(messages[i].getMethodName());
			sb.append("\n");
		}
		return sb.toString();
	}

	/*
	 * collectExceptionInfoWithPrintWriter:收集异常详细信息
	 */
	private String collectExceptionInfoWithPrintWriter(Throwable t) {
		// printStackTrace writes the full trace, including causes, into the StringWriter, whose
		// buffer is returned as text; the finally block closes the writer on every path.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		if (t == null) {
			pw.close();
			return null;
		}
		try {
			t.printStackTrace(pw);
			return sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return pw.toString();
		} finally {
			pw.close();
		}
	}


	/**
	 * 收集设备参数信息
	 */
	public DeviceInfoVo collectDeviceInfo() {
		DeviceInfoVo deviceInfoVo = null;
		try {
			PackageManager pm = app.getPackageManager();
			// The package is looked up by the fixed PACKAGE_NAME; a NameNotFoundException is
			// thrown before the result object is created, so the method then returns null.
			PackageInfo pi = pm.getPackageInfo(PACKAGE_NAME,
					PackageManager.GET_ACTIVITIES);
			app.getLog().error("pi:" + pi);
			if (pi != null) {
				// The version values are only logged and are not stored in the returned object.
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				app.getLog().error("versionName:" + versionName);
				app.getLog().error("versionCode:" + versionCode);
			}

			TelephonyManager tm = (TelephonyManager) app
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Only the telephony fields set below are filled in by this method; the error message
			// is added later by handleException.
			deviceInfoVo = new DeviceInfoVo();
			deviceInfoVo.setImei(tm.getDeviceId());
			deviceInfoVo.setLine1Number(tm.getLine1Number());
			deviceInfoVo.setNetworkType(tm.getNetworkType());
			deviceInfoVo.setPhoneType(tm.getPhoneType());
			app.getLog().error("device_type:" + deviceInfoVo.getPhoneModel());
			app.getLog().error(
					"sdk版本:" + deviceInfoVo.getSdk());
			app.getLog().error(
					"系统版本:" + deviceInfoVo.getSysSdk());
		} catch (PackageManager.NameNotFoundException e) {
			app.getLog().error("an error occured when collect package info");
		}
		return deviceInfoVo;
	}

	/**
	 * 
	 * 保存错误单信息
	 * 
	 * @return 文件名
	 */
	public String saveCrashInfo2File(DeviceInfoVo deviceInfoVo) {
		try {
			// The yyyyMMddHHmmss pattern gives a 14-digit stamp, so the name is cqtom_ followed by
			// those digits and .log; two crashes in the same second get the same name, and the
			// second write replaces the first file.
			String date = DateUtil.getInstance().getFormat(new Date(),
					"yyyyMMddHHmmss");
			String fileName = "cqtom_" + date + ".log";
			// 判断SDCard是否存在
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			// When no card is mounted, nothing is written but the file name is still returned;
			// null is returned only after an exception.
			if (sdCardExist) {
				File dir = new File(LOG_PATH);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(LOG_PATH + fileName);
				// Only the error text is saved, encoded with the platform default charset; the
				// device fields are not written.
				fos.write(deviceInfoVo.getErrorMsg().getBytes());
				fos.close();
			}
			return fileName;
		} catch (Exception e) {
			app.getLog().error("an error occured while writing file...:" + e);
		}
		return null;
	}

}
