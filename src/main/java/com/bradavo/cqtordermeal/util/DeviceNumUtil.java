/*
 * Keeps a per-install device number, a random UUID string, in two places: private
 * SharedPreferences and a text file under the external storage root. getDeviceNum is the entry
 * point. It reads preferences first and falls back to the file. It generates a new UUID only when
 * both are empty, then writes the chosen value back so both stores agree. The read and write
 * helpers print and swallow storage errors, so a failed read gives null rather than an exception.
 */
package com.bradavo.cqtordermeal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class DeviceNumUtil {

	private static final String FILE_DIR = "/cqtom/cfg/1/2/";
	private static final String FILE_PATH =
			FILE_DIR + "cqtom_dm.txt";
	private static final String FILE_NAME="cqtom_dm.txt";

	private static final String CQTOM_DM = "CQTOM_DEVICENUM";

	private static final String TAG = "cqtom";

	public static String generateDeviceNum(Context context){

		String  r = UUID.randomUUID().toString();

		savaDeviceNumIntoSharedPreferences(context,r);

		saveDeviceNumIntoExternalStorage(r);

		return r;
	}

	/**
	 * Overwrites any earlier contents, because FileWriter without the append flag truncates the
	 * file. The directories and the empty file are created first if they are missing.
	 */
	public static void saveDeviceNumIntoExternalStorage(String data){

		File f =new File(DeviceNumUtil.getExternalStorageDirectory()+FILE_DIR);
		if(!f.exists()){
			f.mkdirs();
		}
		f = new File(DeviceNumUtil.getExternalStorageDirectory() + FILE_PATH);
		if(!f.exists()){

			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			FileWriter fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(data);
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Returns null when the file is missing, unreadable or empty, because the exception is caught
	 * and lineTxt keeps its initial value.
	 */
	public static String getDeviceNumFromExternalStorage(){

		FileReader fr = null;
		BufferedReader bufferedReader = null;
		String lineTxt = null;

		try{

			fr = new FileReader(DeviceNumUtil.getExternalStorageDirectory() + FILE_PATH);
			bufferedReader = new BufferedReader(fr);
			// keep the last line of the file
			while(true){
				String t = bufferedReader.readLine();
				if(t==null){
					break;
				}
				lineTxt = t;
			}

		}catch(Exception e){

			e.printStackTrace();

		}finally{
			if(bufferedReader!=null){
				try {
					bufferedReader.close();
					if(fr!=null){
						fr.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
		return lineTxt;
	}

	/**
	 * The preferences file name and the key are both CQTOM_DM. Mode 0 is private, and commit
	 * writes synchronously.
	 */
	public static void savaDeviceNumIntoSharedPreferences(Context c,String data){

		SharedPreferences sharedPreferences = c
				.getSharedPreferences(CQTOM_DM, 0);
		sharedPreferences.edit()
				.putString(CQTOM_DM, data)
				.commit();
	}

	public static String getDeviceNumFromSharedPreferences(Context c){

		SharedPreferences sharedPreferences = c
				.getSharedPreferences(CQTOM_DM, 0);
		String data = sharedPreferences.getString(CQTOM_DM, null);

		return data;
	}


	public static String getExternalStorageDirectory(){
		return Environment.getExternalStorageDirectory().getPath();

	}


	/**
	 * Example: app data was cleared but the file survived. Preferences give null and the file
	 * gives the UUID, so the second else branch writes it back to both stores.
	 */
	public static String getDeviceNum(Context context){

		String r;

		r = getDeviceNumFromSharedPreferences(context);

		Log.e(TAG, "uuid:" + r + "  from SharedPreferences");

		if(TextUtils.isEmpty(r)){

			r = getDeviceNumFromExternalStorage();

			Log.e(TAG, "uuid:" + r + "  from ExternalStorage");

		}else{

			savaDeviceNumIntoSharedPreferences(context, r);
		}

		// Still empty here means neither store had a value, so generateDeviceNum creates one and
		// saves it to both.
		if(TextUtils.isEmpty(r)){
			r = generateDeviceNum(context);

			Log.e(TAG, "uuid:" + r + "  from generateDeviceNum");
		}else{
			savaDeviceNumIntoSharedPreferences(context, r);
			saveDeviceNumIntoExternalStorage(r);
		}

		return r;
	}

	public static String getDataDirectory(){
		return Environment.getDataDirectory().getPath();

	}


}
