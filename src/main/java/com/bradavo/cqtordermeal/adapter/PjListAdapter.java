/*
 * Shows merchant reviews with the reviewer, the time, the score and the content, which is
 * Base64-decoded before display. When the reviewer name is empty, the stored signed-in user is
 * read from shared data. If that user wrote the review, a masked phone number is shown.
 * compressData does the reverse kind of work: it deflates a string and Base64-encodes the result.
 */
package com.bradavo.cqtordermeal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.respose.MerchantEvaluationListItem;
import com.bradavo.cqtordermeal.util.Constant;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

public class PjListAdapter extends BaseAdapter {
	List<MerchantEvaluationListItem> datas;
	Context context;

	public PjListAdapter(Context context, List<MerchantEvaluationListItem> datas) {
		this.context = context;
		this.datas = datas;
	}

	public List<MerchantEvaluationListItem> getDatas() {
		return datas;
	}

	public void setDatas(List<MerchantEvaluationListItem> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MerchantEvaluationListItem item = datas.get(position);
		ViewHolder holder = null;
		if (holder == null) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pj_list, null);
			holder.userName = (TextView) convertView.findViewById(R.id.apl_user);
			holder.evaluationTime = (TextView) convertView.findViewById(R.id.apl_date);
			holder.avgValue = (RatingBar) convertView.findViewById(R.id.apl_ratingbar_small);
			holder.evaluationContent = (TextView) convertView.findViewById(R.id.apl_pj_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//格式化时间
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = "";
		try {
			time = format.format(format.parse(item.getCmtDt()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		//评价人
		if(item.getCmtUserName().equals("")){
			// The stored user is saved as JSON under SHARED_USERS_KEY and turned back into a User
			// with GsonUtil.
			String userString = Utils.getData(Constant.SHARED_USERS_KEY, context);
			User user = GsonUtil.getInstance().strToObj(userString, User.class);
			// Only the stored user's own review is shown with that user's phone.
			if (user != null && TextUtils.equals(user.getUid(), item.getCmtUserId())) {
				// Keeps characters 0 to 2 and 7 to 9 of the phone number. For example,
				// "12345678901" becomes "123*****890".
				String str = user.getTele().substring(0, 3)+"*****"+user.getTele().substring(7, 10);
				holder.userName.setText(str);
			}
		}else{
			holder.userName.setText(item.getCmtUserName());
		}
		//评价时间
		holder.evaluationTime.setText(time);
		//商家评分
		holder.avgValue.setRating(item.getCmtScore());
		//商家评价内容
		if (!TextUtils.isEmpty(item.getCmtContent())) {
			// Base64解码评价内容
			try {
				// The decoded bytes become a String in the platform default charset. Malformed
				// Base64 throws, is caught, and the content text is not set.
				byte[] data = Base64.decode(item.getCmtContent().getBytes(), Base64.DEFAULT);
				String str = new String(data);
				holder.evaluationContent.setText(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	/**
	 * Deflates the platform-default bytes of data (zlib format) and Base64-encodes them with
	 * DEFAULT flags, which add line breaks. Any exception, including a null input, returns
	 * "ZIP_ERR".
	 */
	public String compressData(String data) {
		String s = "";
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DeflaterOutputStream zos = new DeflaterOutputStream(bos);
			zos.write(data.getBytes());
			// Closing the deflater before toByteArray flushes its final block; reading earlier
			// would give incomplete output.
			zos.close();
			// 压缩结果进行BASE64编码
			s = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));

		} catch (Exception ex) {
			ex.printStackTrace();
			s = "ZIP_ERR";
		}
		return s;
	}

	class ViewHolder {
		TextView userName;
		TextView evaluationTime;
		RatingBar avgValue;
		TextView evaluationContent;
	}
}
