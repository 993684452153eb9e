/*
 * Builds a centered phone-call confirmation dialog from the dialog_call_phone layout and gives
 * callers access to its title, content text and two buttons. The dialog is only built here, not
 * shown: callers show it through getDialog() and tell the buttons apart by view id, because both
 * share one listener.
 */
package com.bradavo.cqtordermeal.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bradavo.order.meal.R;

/**     
 * 拨打电话Alter对话框 
 */
public class CallPhoneDialog {

	Dialog mDialog;

	View mDialogView ;

	TextView mCenterTitle;
	TextView mCenterContent;
	Button mSureBtn;
	Button mCancelBtn;

	/**
	 * The context must be an Activity, because initDialogContent casts it and the cast throws
	 * otherwise.
	 */
	public CallPhoneDialog(Context context){
		initDialogContent(context);
	}

	private void initDialogContent(Context context){
		((Activity)context).getLayoutInflater();
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_call_phone, null);

		// Uses the CustomDialog style, and the window is set to wrap its content at the screen
		// centre after the content view is attached.
		mDialog = new Dialog(context, R.style.CustomDialog);
		mDialog.setContentView(mDialogView); // 通过此方法直接设置Dialog的显示内容
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mCenterTitle =(TextView)mDialogView.findViewById(R.id.center_title);
		mCenterContent=(TextView)mDialogView.findViewById(R.id.phone_num_text);
		mSureBtn = (Button)mDialogView.findViewById(R.id.call_dialog_ok);
		mCancelBtn = (Button)mDialogView.findViewById(R.id.call_dialog_cancel);

	}

	public Dialog getDialog(){
		return  mDialog;
	}

	/**
	 * The same listener is registered on both the confirm and cancel buttons, so the handler must
	 * check v.getId() to decide which one was pressed.
	 */
	public void setOnClickListener(View.OnClickListener l){
		mSureBtn.setOnClickListener(l);
		mCancelBtn.setOnClickListener(l);
	}

	public void setCenterContent(String content){
		mCenterContent.setText(content);
	}
	
	public void setCenterTitle(String content){
		mCenterTitle.setText(content);
	}
	/**
	 * Reads back whatever text the content view currently shows, for example the number set
	 * earlier with setCenterContent.
	 */
	public String getCenterContent(){
		return mCenterContent.getText().toString();
	}

}
