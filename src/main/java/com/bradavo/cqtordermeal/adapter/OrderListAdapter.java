/*
 * Shows the user's orders as rows with time, merchant, price, flow number, payment type, status
 * text and at most one action control. On each bind, all action controls are hidden first. The
 * control that fits the order type is then made visible. Every click is passed on to an
 * OderListCallBack, so setCallBack must be called before the user can tap; otherwise the click
 * throws NullPointerException. getCount and getItem treat a null list as empty.
 */
package com.bradavo.cqtordermeal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.model.respose.OrderItem;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.DateUtil;
import com.bradavo.order.meal.R;

import java.util.Date;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	private Context context;
	//我的订单实体集合
	List<OrderItem> datas;
	CqtOrderMealApplication app;
	/**
	 * Null until setCallBack is called; none of the click handlers checks it for null.
	 */
	OderListCallBack callBack;

	/**
	 * @return the datas
	 */
	public List<OrderItem> getDatas() {
		return datas;
	}

	/**
	 * @param datas the datas to set
	 */
	public void setDatas(List<OrderItem> datas) {
		// Only the reference is replaced; the caller must still call notifyDataSetChanged.
		this.datas = datas;
	}

	public OrderListAdapter(Context context, List<OrderItem> datas) {
		this.context = context;
		this.datas = datas;
		app = (CqtOrderMealApplication) context.getApplicationContext();
	}

	public OderListCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(OderListCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			// With a null parent, the layout_* attributes on the root of the XML are ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_list_item, null);
			holder.orderTimeTxt = (TextView) convertView.findViewById(R.id.arli_txt_ordertime);
			holder.merNameTxt = (TextView) convertView.findViewById(R.id.arli_txt_mername);
			holder.merPriceTxt = (TextView) convertView.findViewById(R.id.arli_txt_price);
			holder.serialNumTxt = (TextView) convertView.findViewById(R.id.arli_txt_serialnum);
			holder.payTypeTxt = (TextView) convertView.findViewById(R.id.arli_txt_paytype);
			holder.statusTxt = (TextView) convertView.findViewById(R.id.arli_txt_status);
			holder.goPayBtn = (Button) convertView.findViewById(R.id.aol_gopay_btn);
			holder.cancelBtn = (Button) convertView.findViewById(R.id.aol_cancel_btn);
			holder.delBtn = (Button) convertView.findViewById(R.id.aol_del_btn);
			holder.qrCodeTxt= (TextView) convertView.findViewById(R.id.aol_qrcode_txt);
			holder.itemMod = (LinearLayout) convertView.findViewById(R.id.aol_root);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry skips all binding below, including the click listeners.
		final OrderItem orderItem = datas.get(position);
		int pos=position;
		if(orderItem != null){
			//商家名称
			holder.merNameTxt.setText(CheckUtils.safeUseString(orderItem.getMerName()));
			//总价格
			String priceTmp = new StringBuffer("¥").append(orderItem.getPayMny()).toString();
			holder.merPriceTxt.setText(priceTmp);
			//流水号
			String serialNumTmp = String.format(context.getString(R.string.txt_serial_num), CheckUtils.safeUseString(orderItem.getMerFlowId()));
			holder.serialNumTxt.setText(serialNumTmp);
			//支付方式
			if("1".equals(CheckUtils.safeUseString(orderItem.getPayType()))){
				holder.payTypeTxt.setText(context.getString(R.string.pay_online));
			}else{
				holder.payTypeTxt.setText(context.getString(R.string.pay_offline));
			}
			//下单时间
			String dateStr = "";
			// The order date is parsed and re-formatted with the same pattern to normalise it. If
			// parsing throws, dateStr stays empty and the label shows with a blank time.
			try {
				Date d=DateUtil.getInstance().getDate(orderItem.getOrderDate(), "yyyy-MM-dd HH:mm");
				dateStr = DateUtil.getInstance().getFormat(d, "yyyy-MM-dd HH:mm");
			} catch (Exception e) {
				e.printStackTrace();
			}
			dateStr = String.format(context.getString(R.string.txt_order_time), CheckUtils.safeUseString(dateStr));
			if(CheckUtils.checkObj(dateStr)){
				holder.orderTimeTxt.setText(dateStr);
			}
			//订单状态
			hideAllBtn(holder);
			// Types 1, 2, 4 and 6 each reveal one control: pay, cancel, QR code and delete. Types
			// 3, 5, 7 and 8 reveal none. Any other value is shown like type 8.
			if(1==orderItem.getOrderType()){ //待付款
				holder.statusTxt.setText("待付款");
				holder.statusTxt.setTextColor(context.getResources().getColor(R.color.om_green));
				holder.goPayBtn.setVisibility(View.VISIBLE);
			}else if(2==orderItem.getOrderType()){//待接单
				holder.statusTxt.setText("待接单");
				holder.statusTxt.setTextColor(context.getResources().getColor(R.color.orange_bg));
				holder.cancelBtn.setVisibility(View.VISIBLE);
			}else if(3==orderItem.getOrderType()){//制作中
				holder.statusTxt.setText("制作中");
				holder.statusTxt.setTextColor(context.getResources().getColor(R.color.orange_bg));
			}else if(4==orderItem.getOrderType()){//配送中
				holder.statusTxt.setText("配送中");
				holder.statusTxt.setTextColor(context.getResources().getColor(R.color.om_green));
				holder.qrCodeTxt.setVisibility(View.VISIBLE);
			}else if(5==orderItem.getOrderType()){//处理中
				holder.statusTxt.setText("处理中");
				holder.statusTxt.setTextColor(context.getResources().getColor(R.color.om_green));
			}else if(6==orderItem.getOrderType()){//已失效
				holder.statusTxt.setText("已失效");
				holder.statusTxt.setTextColor(context.getResources().getColor(R.color.om_mid_gray));
				holder.delBtn.setVisibility(View.VISIBLE);
			}else if(7==orderItem.getOrderType()){//交易完毕
				holder.statusTxt.setText("交易完毕");
				holder.statusTxt.setTextColor(context.getResources().getColor(R.color.orange_bg));
			}else if(8==orderItem.getOrderType()){//交易关闭
				holder.statusTxt.setText("交易关闭");
				holder.statusTxt.setTextColor(context.getResources().getColor(R.color.om_dark_gray));
			}else{
				holder.statusTxt.setText("交易关闭");
				holder.statusTxt.setTextColor(context.getResources().getColor(R.color.om_dark_gray));
			}
			holder.itemMod.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Type 6 goes to the food list; every other type opens the order details.
					if(6==orderItem.getOrderType()){
						callBack.onItemClickGoFoodList(orderItem);
					}
					else{
						callBack.onItemClickGoDetails(orderItem);
					}
				}
			});
			// The listeners are rebound on every bind so they point at this row's order. Controls
			// left INVISIBLE do not receive clicks.
			setBtnLinstener(holder, orderItem,pos);
		}
		return convertView;
	}
	
	/**
	 * Hides the pay, cancel and delete buttons and the QR-code text together; each bind then
	 * reveals at most one of them.
	 */
	private void hideAllBtn(ViewHolder holder){
		holder.goPayBtn.setVisibility(View.INVISIBLE);
		holder.cancelBtn.setVisibility(View.INVISIBLE);
		holder.delBtn.setVisibility(View.INVISIBLE);
		holder.qrCodeTxt.setVisibility(View.INVISIBLE);
	}

	private void setBtnLinstener(ViewHolder holder, final OrderItem orderItem,final int pos){
		//去支付按钮
		holder.goPayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onGoPayClick(orderItem);
			}
		});
		//取消按钮
		holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onCanceBtnCLick(orderItem);
			}
		});
		//删除按钮
		holder.delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete passes the position rather than the order, so the callback must look it
				// up in the same list this adapter currently holds.
				callBack.onDeleteBtnCLick(pos);
			}
		});
		// 显示二维码
		holder.qrCodeTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onQRCodeBtnClick(orderItem);
			}
		});
	}




	private final class ViewHolder{
		//主体
		LinearLayout itemMod;
		//订单时间
		TextView orderTimeTxt;
		//商家名称
		TextView merNameTxt;
		//商家总价格
		TextView merPriceTxt;
		//订单流水
		TextView serialNumTxt;
		//支付类型（线上，线下）
		TextView payTypeTxt;
		//去支付按钮
		Button goPayBtn;
		//取消按钮
		Button cancelBtn;
		//删除按钮
		Button delBtn;
		//订单的状态
		TextView statusTxt;
		TextView qrCodeTxt;
	}
	
	
	/**
	 * Receives every row and button click; each handler is called with the order bound to that
	 * row, except delete, which gets the position.
	 */
	public interface OderListCallBack{
		void onItemClickGoDetails(OrderItem orderItem);
		void onItemClickGoFoodList(OrderItem orderItem);
		void onGoPayClick(OrderItem orderItem);
		void onCanceBtnCLick(OrderItem orderItem);
		void onDeleteBtnCLick(int position);
		void onPJBtnClick(OrderItem orderItem);
		void onQRCodeBtnClick(OrderItem orderItem);
	}
}
