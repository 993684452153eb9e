/*
 * Drives the quantity list for a merchant's product standards: each row shows a standard's name,
 * current count and formatted price, with add and reduce buttons. Rows come from the ChatMer
 * passed in, copied into datas by initDatas. A click sends a one-unit request with an operation
 * code to the server. It then updates the row's count, the item itself and the registered
 * PopViewNumButtonListener, in that order. The context must be a FoodListActivity, and the
 * listener must be set before any button is pressed because the click handlers call it directly.
 */
package com.bradavo.cqtordermeal.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.activity.FoodListActivity;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.request.ChatProdMgrParams;
import com.bradavo.cqtordermeal.model.request.ChatProdMgrReq;
import com.bradavo.cqtordermeal.model.request.ProdItem;
import com.bradavo.cqtordermeal.model.respose.ChatMer;
import com.bradavo.cqtordermeal.model.respose.ChatMerProdStd;
import com.bradavo.cqtordermeal.model.respose.ChatProdMgrRes;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodListDiningCarAdapter extends BaseAdapter {
	
	public List<ChatMerProdStd> getDatas() {
		return datas;
	}

	public void setDatas(List<ChatMerProdStd> datas) {
		this.datas = datas;
	}

	/**
	 * Rows shown by the list; initDatas, clearDatas and setDatas each replace the reference rather
	 * than editing it, so the caller must call notifyDataSetChanged afterwards.
	 */
	List<ChatMerProdStd> datas;
	Context context;
	ChatMer chatMer;
	
	public ChatMer getChatMer() {
		return chatMer;
	}

	public void setChatMer(ChatMer chatMer) {
		this.chatMer = chatMer;
	}

	CqtVolleyUtil vollyUitl;
	GsonUtil gsonUtil;
	CqtOrderMealApplication app;
	FoodListActivity foodListActivity;
	MerItem merItem;
	
    /**
     * Notified after a row's count has been changed locally and its server request has been sent;
     * receives the already-updated item and its row position.
     */
    public interface PopViewNumButtonListener {  
        
        public void onAddButtonClick (ChatMerProdStd datas, int pos);  
        
        public void onReductionButtonClick (ChatMerProdStd datas, int pos);  
    }  
    
    PopViewNumButtonListener popViewNumButtonListener;
    
    public PopViewNumButtonListener getPopViewNumButtonListener() {
		return popViewNumButtonListener;
	}

	public void setPopViewNumButtonListener(
			PopViewNumButtonListener popViewNumButtonListener) {
		this.popViewNumButtonListener = popViewNumButtonListener;
	}

	Resources resources;

	/**
	 * The context is cast to FoodListActivity, so any other context throws ClassCastException
	 * here; merItem supplies the merchant id for every request.
	 */
	public FoodListDiningCarAdapter(Context context, ChatMer chatMer, MerItem merItem){
		this.context = context;
		this.chatMer = chatMer;
		foodListActivity = (FoodListActivity) context;
		app = (CqtOrderMealApplication) context.getApplicationContext();
		this.merItem = merItem;
		vollyUitl = CqtVolleyUtil.getInstance();
		gsonUtil = GsonUtil.getInstance();
		resources = context.getResources();
		initDatas();
	}
	
	/**
	 * A null chatMer or a null standard list leaves the adapter empty rather than failing.
	 */
	public void initDatas(){
		datas = new ArrayList<ChatMerProdStd>();
		if(chatMer != null && chatMer.getProdStd() != null){
			datas.addAll(chatMer.getProdStd());
		}
	}
	
	public void clearDatas(){
		datas = new ArrayList<ChatMerProdStd>();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int item) {
		return datas.get(item);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent; the convertView check above reuses the tagged ViewHolder
			// so lookups run once per row view.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pop_dingcar_listview, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.apdl_name);
			viewHolder.num = (TextView) convertView.findViewById(R.id.apdl_show_amount_textview);
			viewHolder.price = (TextView) convertView.findViewById(R.id.apdl_price);
			viewHolder.reductionBtn = (Button) convertView.findViewById(R.id.apdl_surplus_btn);
			viewHolder.addBtn = (Button) convertView.findViewById(R.id.apdl_add_btn);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final ChatMerProdStd chatMerProdStd = datas.get(position);
		
		final int pos = position;
		
		viewHolder.name.setText(chatMerProdStd.getStdName());
		viewHolder.num.setText(String.valueOf(chatMerProdStd.getStdNum()));
		float price = chatMerProdStd.getStdCurMny();
		String tmp = context.getResources().getString(R.string.merlist_item_cur_price);
		// The float price is the single argument to the format string resource.
		tmp = String.format(tmp, price);
		viewHolder.price.setText(tmp);
		
		// Captured so each click handler updates the count text of the row it was bound with.
		final View view = convertView;
		viewHolder.addBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: with stdNum 2 and store count 3, num becomes 3, which is allowed; with
				// stdNum 3 it becomes 4 > 3, so only the toast is shown and nothing is sent or
				// changed.
				int num = chatMerProdStd.getStdNum();
				num +=1;
				int storeNum = chatMerProdStd.getStdStoreNum();
				if (num > storeNum) {
					Utils.showToast(context, resources.getString(R.string.store_num_unadd_tips));
				}else{
					TextView numTxt = (TextView) view.findViewById(R.id.apdl_show_amount_textview);
					// The request is asynchronous, so the local count changes at once; a failed
					// reply only shows a toast and does not restore the count.
					reqOptProdGroup(chatMerProdStd, "1");
					numTxt.setText(String.valueOf(num));
					
					chatMerProdStd.setStdNum(num);
					popViewNumButtonListener.onAddButtonClick(chatMerProdStd, pos);
					
				}
				
			}
		});
		
		viewHolder.reductionBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
					// Unlike add, no store or lower limit is checked before decrementing here.
					TextView numTxt = (TextView) view.findViewById(R.id.apdl_show_amount_textview);
					reqOptProdGroup(chatMerProdStd, "3");	
					int num = chatMerProdStd.getStdNum();
					num -=1;
					numTxt.setText(String.valueOf(num));
					chatMerProdStd.setStdNum(num);
					popViewNumButtonListener.onReductionButtonClick(chatMerProdStd, pos);
					
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView price;
		TextView num;
		Button reductionBtn;
		Button addBtn;
	}
	
	// flag is the server operation code: "1" adds one item, "3" removes one
	private void reqOptProdGroup(ChatMerProdStd chatMerProdStd, String flag){
		// Builds one otos_chat_prod_mgr request for a single unit of the given standard and posts
		// it; the reply is only checked for its return code.
		ChatProdMgrReq req = new ChatProdMgrReq();
		req.setServiceName("otos_chat_prod_mgr");
		ChatProdMgrParams params = new ChatProdMgrParams();
		params.setOper(flag);
		params.setUcode(app.getImei());
		params.setUserId(Utils.getUserId(context));
		User u = Utils.getUser(context);
		// A missing user, username or phone becomes an empty string, so those fields are always
		// set.
		if(u != null && u.getUsername() != null){
			params.setUserName(u.getUsername());
		}else{
			params.setUserName("");
		}
		
		if(u != null && u.getTele() != null){
			params.setUserTel(u.getTele());
		}else{
			params.setUserTel("");
		}
		
		List<ProdItem> prodItems = new ArrayList<ProdItem>();
		ProdItem pi = new ProdItem();
		pi.setMerId(merItem.getMerId());
		// Each click always sends exactly one unit; the oper flag decides whether it is added or
		// removed.
		pi.setProdNum(1);
		pi.setStdId(chatMerProdStd.getStdId());
		prodItems.add(pi);
		params.setProdList(prodItems);
		req.setParams(params);
		JSONObject reqJson = null;
		try {
			reqJson = gsonUtil.objToJsonObj(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				app.getLog().error("reqAddProd-error:"+error.getMessage());
			}
		};
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				app.getLog().error("reqAddProd-response:"+response.toString());
				ChatProdMgrRes res = gsonUtil.strToObj(response.toString(), ChatProdMgrRes.class);
				// Only return code "000000" counts as success; any other code shows the failure
				// toast.
				if(!"000000".equals(res.getReturnCode())){
					Utils.showToast(app, resources.getString(R.string.error_mer_opt_fail));
				}
			}
		};
		app.getLog().error("reqAddProd-reqJson:"+reqJson.toString());
		// Sent through the shared Volley helper; the listeners above run later on the reply.
		vollyUitl.doJsonObjRequest(context, HttpConstants.SERVER_ADDRESS, reqJson, listener, errorListener);
	}

}
