/*
 * Bottom-anchored dialog that offers Alipay or WeChat Pay, plus a cancel button. The constructor
 * inflates the layout and wires only the cancel button. Callers attach the pay handling through
 * setOnClickListener or setCallBack, and whichever is called last replaces the other. They then
 * show the dialog through getDialog. Until one of those setters runs, the two pay buttons do
 * nothing.
 */
package com.bradavo.cqtordermeal.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.bradavo.order.meal.R;

/**
 * 选择支付方式（支付宝/微信）对话框
 */
public class PayDialog {

	Dialog mDialog;

	View mDialogView;

	View mAliPay;
	View mWxPay;
	View mCancel;

	/**
	 * 两个支付按钮的回调，由 setCallBack 设置
	 */
	public interface PDCallBack {
		void onAliPayClick();

		void onWXpayClick();
	}

	public PayDialog(Context context) {
		initDialogContent(context);
	}

	private void initDialogContent(Context context) {
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_pay, null);

		// CustomDialog is an app style resource applied to the dialog window.
		mDialog = new Dialog(context, R.style.CustomDialog);
		mDialog.setContentView(mDialogView);
		Window window = mDialog.getWindow();
		// Bottom gravity with full width and wrapped height makes the dialog appear as a sheet
		// along the bottom edge.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mAliPay = mDialogView.findViewById(R.id.ali_pay);
		mWxPay = mDialogView.findViewById(R.id.wx_pay);
		mCancel = mDialogView.findViewById(R.id.pay_dialog_cancel);
		// 取消：只关闭对话框
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * 本类不调用 show()/dismiss()，由调用方控制
	 */
	public Dialog getDialog() {
		return mDialog;
	}

	/**
	 * 一个监听同时用于两个支付按钮，按 view id（ali_pay / wx_pay）区分
	 */
	public void setOnClickListener(View.OnClickListener l) {
		// The same listener goes on both pay buttons, so it has to check v.getId() to tell Alipay
		// from WeChat.
		mAliPay.setOnClickListener(l);
		mWxPay.setOnClickListener(l);
	}

	/**
	 * 以回调方式处理两个支付按钮，替换之前设置的监听
	 */
	public void setCallBack(final PDCallBack callBack) {
		// Each button gets its own wrapper, so the callback needs no ID check. The callBack
		// argument must be non-null, or a later click throws.
		mAliPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onAliPayClick();
			}
		});
		mWxPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onWXpayClick();
			}
		});
	}
}
