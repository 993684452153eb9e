/*
 * Builds and immediately shows a dialog with an optional title, a message, an optional cancel
 * button and an OK button, reporting every outcome through DialogListener. Empty inputs change the
 * layout: no title hides the title row, no cancel text hides the cancel button, and no OK text
 * falls back to a string resource. Because a dismiss listener is also registered, dissmiss fires
 * after any way of closing the dialog, while okClick, cancelClick and onCancel name the cause.
 */
package com.bradavo.cqtordermeal.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradavo.order.meal.R;

/**
 * 通用一按钮对话框
 *
 */
public class CustomDialogWithTitle {
    private Dialog  dialog;
    private DialogListener listener = null;

    /**
     * The message comes before the title here but after it in initDialogContent's parameter list,
     * and the call passes them in the right order.
     */
    public CustomDialogWithTitle(Context context, String message,String title,boolean isEnableCancel,String cancel,String ok,boolean isHtml, DialogListener listener) {
        this.listener = listener;
        initDialogContent(context, title,message,cancel, ok,isEnableCancel,isHtml);
    }

    /**
     * initDialogContent 初始化Dialog内容
     *
     * @param context  上下文
     * @param message  信息
     * @param negative 取消
     * @param positive 确定
     */
    private void initDialogContent(Context context, String title,String message,
                                   String negative, String positive,boolean isEnableCancel,boolean isHtml) {
        dialog = new Dialog(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_custom, null);
        Button okBtn = (Button) view.findViewById(R.id.dialog_ok);
        Button cancelBtn = (Button) view.findViewById(R.id.dialog_cancel);

        LinearLayout titlell = (LinearLayout) view.findViewById(R.id.dialog_titlell);
        TextView titletv = (TextView) view.findViewById(R.id.dialog_title);
        final TextView messageText = (TextView) view.findViewById(R.id.dialog_message);
        dialog.setContentView(view);
        if (!TextUtils.isEmpty(title)) {
            // isHtml affects only the title; the message is always set as plain text.
            if (isHtml) {
                titletv.setText(Html.fromHtml(title));
            }else{
                titletv.setText(title);
            }
            titlell.setVisibility(View.VISIBLE);
        } else {
            titlell.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
            // The line count is known only once the view has been laid out, so the check is posted
            // to run later. A message that wraps to two or more lines is left-aligned, and a
            // one-line message keeps the layout's own gravity.
            messageText.post(new Runnable() {
                @Override
                public void run() {
                    if (messageText.getLineCount() > 1) {
                        messageText.setGravity(Gravity.LEFT);
                    }
                }
            });

        } else {
            messageText.setText("");
        }

        // Controls only outside touches; the back key can still cancel the dialog either way.
        if (isEnableCancel) {   //是否允许点击空白处取消
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!TextUtils.isEmpty(negative)) {
            cancelBtn.setText(negative);
        } else {
            // Passing an empty cancel label is how a caller gets a single-button dialog, while an
            // empty OK label only falls back to the default text.
            cancelBtn.setVisibility(View.GONE);  //隐藏取消按键
        }
        if (!TextUtils.isEmpty(positive)) {
            okBtn.setText(positive);
        } else {
            okBtn.setText(context.getResources().getString(R.string.dialog_ok_btn));
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

        // Called for back-key or outside-touch cancels, which also lead to the dismiss listener
        // below, so the listener sees onCancel and then dissmiss.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // Dialog.dismiss from either button also reaches this listener, so button presses report
        // both their click callback and dissmiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.dissmiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Unlike CustomDialog's listener, this one separates cancelling, through onCancel, from any
     * closing, through dissmiss.
     */
    public interface DialogListener {
        void okClick();
        void onCancel();
        void cancelClick();
        void dissmiss();
    }
}
