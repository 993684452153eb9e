/*
 * Builds the rows of an order history list, where the type set through the constructor or setType
 * picks one of four status layouts. Every row shows merchant name, order ID, a payment type label
 * with an online or offline icon, and the amount. Type 0 adds a cancel button that opens
 * CancelOrderActivity for a result on the supplied Activity. Type 1 adds a QR code link built from
 * user, order and device identifiers. Type 2 shows a red processing status, and type 3 shows a
 * completed or closed label chosen by bussStatus.
 */
package com.bradavo.cqtordermeal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bradavo.cqtordermeal.activity.CancelOrderActivity;
import com.bradavo.cqtordermeal.jpush.JpushUtils;
import com.bradavo.cqtordermeal.model.ZxingParams;
import com.bradavo.cqtordermeal.model.respose.OrderItem;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.NetworkUtil;
import com.bradavo.cqtordermeal.util.OrderUtils;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.cqtordermeal.util.ViewHolder;
import com.bradavo.cqtordermeal.zxing.encoding.EncodingHandler;
import com.bradavo.order.meal.R;
import com.google.zxing.WriterException;

import java.util.List;

public class HistoryOrderAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderItem> mOrderItems;
	/**
	 * Selects the switch branch in getView; values other than 0 to 3 show only the common fields.
	 */
	private int mType;
	private Activity mActivity;

	public HistoryOrderAdapter(int type, List<OrderItem> orderItems,
			Activity activity) {
		mType = type;
		mOrderItems = orderItems;
		mActivity = activity;
	}

	/**
	 * Replaces the list reference; callers must call notifyDataSetChanged to redraw.
	 */
	public void setList(List<OrderItem> orderItems) {
		mOrderItems = orderItems;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return mOrderItems != null ? mOrderItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mOrderItems != null ? mOrderItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setType(int type) {
		mType = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Refreshed on every getView call; the click handlers read this field when clicked, not
		// when bound.
		mContext = parent.getContext();
		if (null == convertView) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_history_order1, null);
		}

		// 商户名称
		TextView merNameTextView = ViewHolder.get(convertView,
				R.id.shop_name_textview);
		merNameTextView.setText(mOrderItems.get(position).getMerName());

		// 订单ID
		TextView orderIdTextView = ViewHolder
				.get(convertView, R.id.time_textview);
		orderIdTextView.setText(mOrderItems.get(position).getOrderId());
		
				
		TextView payTypeTextView = ViewHolder.get(convertView,
				R.id.payment_textview);
		payTypeTextView.setText(OrderUtils.getPayType(mOrderItems.get(position)
				.getPayType()));

		Drawable payTypeIcon;
		// Only pay type "1" gets the online icon; any other value, including null, gets the
		// offline icon, since equals is called on the literal.
		if ("1".equals(mOrderItems.get(position).getPayType())) {
			payTypeIcon = parent.getContext().getResources()
					.getDrawable(R.drawable.online_pay);
		} else {
			payTypeIcon = parent.getContext().getResources()
					.getDrawable(R.drawable.offline_pay);
		}
		// Bounds must be set because setCompoundDrawables draws using the drawable's existing
		// bounds.
		payTypeIcon.setBounds(0, 0, payTypeIcon.getMinimumWidth(),
				payTypeIcon.getMinimumHeight());
		payTypeTextView.setCompoundDrawablePadding(5);
		payTypeTextView.setCompoundDrawables(payTypeIcon, null, null, null);
		
		TextView payMoneyTV = ViewHolder.get(convertView, R.id.pay_money_textview);
		TextView time2TextView = ViewHolder.get(convertView, R.id.time1_textview);
		
		TextView payMoney = ViewHolder.get(convertView, R.id.pay_money_tv);
		// The amount is shown as returned, prefixed with the yuan sign and not reformatted.
		payMoney.setText("¥"+mOrderItems.get(position).getPayMny());

		// Labels choose between paid and to-be-paid wording with the same pay type "1" rule used
		// for the icon.
		switch (mType) {
		case 0: // 未处理
			time2TextView.setText(Utils.formatTime("yyyy-MM-dd", mOrderItems.get(position).getOrderDate()));
			final Button cancelButton = ViewHolder.get(convertView,
					R.id.cancel_order_button);
			if("1".equals(mOrderItems.get(position).getPayType())){
				payMoneyTV.setText("实付金额:");
			}else{
				payMoneyTV.setText("待付金额:");
			}
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final Intent intent = new Intent(mContext,
							CancelOrderActivity.class);
					NetworkUtil networkUtil = NetworkUtil.getInstance();
					// Without a connection only a toast is shown and the cancel screen is not
					// opened.
					if (networkUtil.isConnect(mContext)) {
						intent.putExtra("orderId", mOrderItems.get(position)
								.getOrderId());
						// Request code 1 routes the result to the Activity passed into the
						// constructor.
						mActivity.startActivityForResult(intent, 1);
					} else {
						ToastUtil.show(mContext, "网络连接失败");
					}
				}
			});
			merNameTextView.setText(mOrderItems.get(position).getMerName());

			break;
		case 1:
			ViewHolder.get(convertView, R.id.pay_money_textview).setVisibility(
					View.VISIBLE);
			ViewHolder.get(convertView, R.id.pay_view).setVisibility(
					View.VISIBLE);
			final TextView codeTextView = ViewHolder.get(convertView,
					R.id.payment1_textview);
			codeTextView.setVisibility(View.VISIBLE);
			codeTextView.setText("二维码");
			codeTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The QR payload is the JSON form of user id, order id and the device code
					// from JpushUtils.
					ZxingParams zxingParams = new ZxingParams();
					zxingParams.setUserId(Utils.getUserId(mContext));
					zxingParams.setOrderId(mOrderItems.get(position)
							.getOrderId());
					zxingParams.setUcode(JpushUtils.newInstance(mContext)
							.getImei(""));
					try {
						String contentString = GsonUtil.getInstance()
								.objToJsonObj(zxingParams).toString();
						if (!contentString.equals("")) {
							// 350 is passed as the QR image size argument.
							Bitmap qrCodeBitmap = EncodingHandler
									.createQRCode(contentString, 350);

							// Shows the generated bitmap in a dialog together with the order ID.
							Utils.showQuestionDialog(
									mContext,
									mOrderItems.get(position).getOrderId(),
									qrCodeBitmap);

						} else {
							Toast.makeText(mContext, "很抱歉，不能生成二维码",
									Toast.LENGTH_SHORT).show();
						}
					} catch (WriterException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			Drawable codeIcon = parent.getContext().getResources()
					.getDrawable(R.drawable.code_zxing_small);
			codeIcon.setBounds(0, 0, codeIcon.getMinimumWidth(),
					codeIcon.getMinimumHeight());
			codeTextView.setCompoundDrawablePadding(5);
			codeTextView.setCompoundDrawables(codeIcon, null, null, null);
			
			time2TextView.setVisibility(View.VISIBLE);
			 time2TextView.setText(Utils.formatTime("yyyy-MM-dd", mOrderItems.get(position).getOrderDate()));
			
			if ("1".equals(mOrderItems.get(position).getPayType())) {
				payMoneyTV.setText("实付金额:");
			} else {
				payMoneyTV.setText("待付金额:");
			}
			break;
		// Online orders read as refund processing; others read as plain processing, both in red.
		case 2: // 退款中
			time2TextView.setText(Utils.formatTime("yyyy-MM-dd", mOrderItems.get(position).getOrderDate()));
			ViewHolder.get(convertView, R.id.pay_view).setVisibility(
					View.VISIBLE);

			final TextView statusTextView = ViewHolder.get(convertView,
					R.id.payment1_textview);
			statusTextView.setVisibility(View.VISIBLE);
			statusTextView.setTextColor(Color.RED);
			if ("1".equals(mOrderItems.get(position).getPayType())) {
				payMoneyTV.setText("实付金额:");
				statusTextView.setText("退款处理中");
			} else {
				payMoneyTV.setText("待付金额:");
				statusTextView.setText("处理中");
			}			
			break;
		case 3: // 已完成
			time2TextView.setText(Utils.formatTime("yyyy-MM-dd", mOrderItems.get(position).getOrderDate()));
			ViewHolder.get(convertView, R.id.pay_view).setVisibility(
					View.VISIBLE);
			ViewHolder.get(convertView, R.id.payment1_textview).setVisibility(
					View.VISIBLE);
			
			// bussStatus "4" selects the completed label; any other value selects the closed
			// label.
			if(mOrderItems.get(position).getbussStatus().equals("4")){
				((TextView)ViewHolder.get(convertView, R.id.payment1_textview)).setText("交易完成");
			}else{
			((TextView)ViewHolder.get(convertView, R.id.payment1_textview)).setText("交易关闭");					
			}
			break;
		}
		return convertView;
	}



}
