/*
 * Derives a key string from the input that changes with the day of the month; an empty input
 * throws at codePointAt(0).
 */
package com.bradavo.cqtordermeal.util;

import java.util.Calendar;

public class EncryptionKey {

	public EncryptionKey() {
	}

	public static String generateKey(String in){
		
		String str = in;
		int date = Calendar.getInstance().get(Calendar.DATE);
		int code=(int)str.codePointAt(0);
		
		String result = Integer.toOctalString(code);
		
		int length = str.length();
		for(int i=0;i < length;i++){
			code = str.codePointAt(i);
			// Example: "A" on day 5 gives octal 101, then hex of 65+5 is 46, then 101 again, so
			// the result is 10146101.
			result = result + Integer.toHexString((code + date));
		}
		code = str.codePointAt(length - 1);
		result = result + Integer.toOctalString(code);
		
		return result;
	}
	
}
