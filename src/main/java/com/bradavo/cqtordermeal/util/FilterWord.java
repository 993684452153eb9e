/*
 * Stops characters outside a whitelist of Unicode ranges from being typed into one EditText and
 * shows a toast saying emoji input is unsupported. beforeTextChanged saves the text and cursor.
 * onTextChanged checks the inserted characters and restores the saved text on a match. The watcher
 * acts only once it is registered on the field.
 */
package com.bradavo.cqtordermeal.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterWord {
	private Context mContext;
	private EditText contentEd; 

	private boolean resetText;
	private int cursorPos;
	private String tmp;

	final private String reg="[^\\u0020-\\u007E\\u00A0-\\u00BE\\u2E80-\\uA4CF\\uF900-\\uFAFF\\uFE30-\\uFE4F\\uFF00-\\uFFEF\\u0080-\\u009F\\u2000-\\u201f\r\n]";
	private Pattern pattern=Pattern.compile(reg);
	
	public FilterWord(Context context,EditText contentEd){
		mContext = context;
		this.contentEd = contentEd;
	}
	
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (!resetText) {  
                if(count>0) {  
                	try {  
                    if(s!=null&&cursorPos+count>s.length()){  
                        resetText = false;  
                    }else {  
                        // Example: text "ab" with the cursor at 2 and an emoji of two UTF-16 units
                        // gives count 2. subSequence(2,4) is then the surrogate pair, which the
                        // regex treats as one code point.
                        CharSequence toAdd = s.subSequence(cursorPos, cursorPos+count);  
                        Matcher emojiMatcher = pattern.matcher(toAdd.toString());  
                        // matches needs the whole insertion to be a single such character, so an
                        // insertion of several characters is not blocked.
                        if (emojiMatcher.matches()) {  
                            resetText = true;  
                            contentEd.setText(tmp);  
                            contentEd.setSelection(tmp.length());  
                            contentEd.invalidate();  
	                        Toast.makeText(mContext,"不支持表情输入",Toast.LENGTH_SHORT).show();
                        }  
                    }  
                } catch (Exception e) {  
                    resetText = false;  
                }  
            }  
        } else {  
            // Runs for the change caused by setText(tmp) and clears the flag, so the next real
            // edit is checked.
            resetText = false;  
        }  
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

            if (!resetText) {  
                cursorPos = contentEd.getSelectionEnd();  
                // 这里用s.toString()而不直接用s是因为如果用s，  
                // 那么，tmp和s在内存中指向的是同一个地址，s改变了，tmp也就改变了，那么表情过滤就失败了  
                tmp = s.toString();  
            }  
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	public TextWatcher getTextWatcher(){
		return this.watcher;
	}
	
}
