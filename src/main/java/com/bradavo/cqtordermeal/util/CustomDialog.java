/*
 * Builds and immediately shows a message dialog with OK and cancel buttons. Button texts fall back
 * to string resources when empty, and presses are reported through DialogListener. The dialog is
 * created and shown inside the constructor, so callers never call show themselves and can reach it
 * through the public dialog field.
 */
package com.bradavo.cqtordermeal.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradavo.order.meal.R;

/**
 * 点餐详情对话框
 *
 */
public class CustomDialog {
	private Button okBtn;
	private Button cancelBtn;
	private TextView messageText;
	public Dialog dialog;
	private Context context;
	private DialogListener listener = null;
	/**
	 * Defaults to true, and must be assigned before initDialogContent runs because that method
	 * reads it to decide whether to hide cancel.
	 */
	private boolean isShowCancel = true;

	public CustomDialog(Context context, String message, String cancel,String ok, DialogListener listener) {
		this.listener = listener;
		initDialogContent(context, message, cancel, ok);
	}
	
	public CustomDialog(Context context, String message, String cancel,String ok,boolean isShowCancel, DialogListener listener) {
		this.listener = listener;
		// Set before initDialogContent because of the rule noted on the field; swapping these
		// lines would always show the cancel button.
		this.isShowCancel = isShowCancel;
		initDialogContent(context, message, cancel, ok);
	}

	/**
	 * initDialogContent 初始化Dialog内容
	 *
	 * @param context  上下文
	 * @param message  信息
	 * @param negative 取消
	 * @param positive 确定
	 */
	private void initDialogContent(Context context, String message,
								   String negative, String positive) {
		dialog = new Dialog(context, R.style.CustomDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_custom, null);
		okBtn = (Button) view.findViewById(R.id.dialog_ok);
		cancelBtn = (Button) view.findViewById(R.id.dialog_cancel);
		messageText = (TextView) view.findViewById(R.id.dialog_message);
		dialog.setContentView(view);

		if (!TextUtils.isEmpty(message)) {
			messageText.setText(message);
		} else {
			messageText.setText("");
		}
		
	
		// Hiding cancel also stops touches outside the dialog from cancelling it, leaving OK or
		// the back key to close it.
		if (!isShowCancel) {
			cancelBtn.setVisibility(View.GONE);
			dialog.setCanceledOnTouchOutside(false);
		}

		if (!TextUtils.isEmpty(negative)) {
			cancelBtn.setText(negative);
		} else {
			cancelBtn.setText(context.getResources().getString(
					R.string.dialog_cancel_btn));
		}

		if (!TextUtils.isEmpty(positive)) {
			okBtn.setText(positive);
		} else {
			okBtn.setText(context.getResources().getString(
					R.string.dialog_ok_btn));
		}

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dismiss does not trigger the cancel listener, so a button press reports only
				// cancelClick or okClick, never dissmiss.
				dialog.dismiss();
				if (listener != null) {
					listener.cancelClick();
				}
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.okClick();
				}
			}
		});
		// Fires when the dialog is cancelled, such as by the back key or an outside touch where
		// that is allowed, and is reported as dissmiss rather than cancelClick.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if( listener != null ){
					listener.dissmiss();
				}
			}
		});
		
		dialog.show();
	}

	public interface DialogListener {
		void okClick();
		void cancelClick();
		void dissmiss();
	}
}
