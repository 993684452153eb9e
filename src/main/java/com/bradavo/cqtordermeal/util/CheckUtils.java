/*
 * Null-safe helpers that check lists and objects and give back a usable string or list size
 * without a null pointer.
 */
package com.bradavo.cqtordermeal.util;

import java.util.List;

/**     
 * 检查工具类 
 */
public class CheckUtils {
	private static final boolean OK=true;
	private static final boolean NO=false;
	public static final int LIST_NULL=-1;

	/**
	 * Only null is rejected, so an empty list still returns true.
	 */
	public static boolean checkList(List list){
		if(null==list){
			return NO;
		}else {
			return OK;
		}
	}

	public static boolean checkObj(Object object){
		if(null==object){
			return NO;
		}else {
			return OK;
		}
	}

	/**
	 * 返回非空字符串，不会产生空指针
	 * @param str
	 * @return
	 */
	public static String safeUseString(String str){
		if(str==null){
			return "";
		}else return str;
	}

	/**
	 * 返回List的非空长度，不会产生空指针，若是为空，返回 {@link #LIST_NULL}
	 * @param list
	 * @return
	 */
	public static int getListSize(List list){
		// The -1 sentinel keeps a null list apart from an empty one, which returns 0.
		if(list==null){
			return LIST_NULL;
		}else return list.size();
	}

}
