/*
 * Lazily created singleton around Gson that turns objects into JSON strings, strings into typed
 * objects, and objects into an org.json JSONObject. Each call builds a new Gson and stores it in
 * the shared gson field.
 */
package com.bradavo.cqtordermeal.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtil {
	private static GsonUtil uniqueInstance = null;
	Gson gson = null;
	private GsonUtil(){
		
	}
	
	public static GsonUtil getInstance(){
		if(uniqueInstance == null){  
			synchronized (GsonUtil.class) {  
				if (uniqueInstance == null) {  
					uniqueInstance = new GsonUtil();  
				}  
			}
		}
		return uniqueInstance;
	}

	public String objToStr(Object obj){
		String str = null;
		gson = new Gson();
		str = gson.toJson(obj);
		return str;
	}
	
	public 	<T> T strToObj(String str,Class<T> cls) throws JsonParseException{
		gson = new Gson();
		return gson.fromJson(str , cls);
	}
	
	/**
	 * Serialises with Gson, then parses the string with org.json. This throws JSONException when
	 * the result is not an object, for example a serialised list.
	 */
	public JSONObject objToJsonObj(Object obj) throws JSONException{
		gson = new Gson();
		String str = gson.toJson(obj);
		JSONObject json = new JSONObject(str);
		return json;
	}
	
}
