/*
 * Lists merchant reviews with the reviewer name, review time and review content. The content
 * arrives Base64-encoded and is decoded for display. An empty reviewer name is filled in from the
 * stored user's masked phone number, but only when the review belongs to that user. viewHolder
 * starts as null in getView, so the first branch runs on every call and a new row is inflated each
 * time.
 */
package com.bradavo.cqtordermeal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.respose.MerchantEvaluationListItem;
import com.bradavo.cqtordermeal.util.Constant;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class EvaluationListAdapter extends BaseAdapter {
    Context context;
    List<MerchantEvaluationListItem> datas;

    public EvaluationListAdapter(Context context, List<MerchantEvaluationListItem> datas) {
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
        // datas is not null-checked here, so a null list throws as soon as the list asks for its
        // count.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        MerchantEvaluationListItem item = datas.get(position);
        if (null == viewHolder) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_evaluation_list_item, null);

            viewHolder.userName = (TextView) convertView.findViewById(R.id.eva_name);
            viewHolder.evaluationTime = (TextView) convertView.findViewById(R.id.eva_time);
            viewHolder.evaluationContent = (TextView) convertView.findViewById(R.id.eva_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Parses and reformats with the same pattern, which normalises the text. If parsing fails,
        // time stays "" and the time view is left empty.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = "";
        try {
            time = format.format(format.parse(item.getCmtDt()));
        } catch (ParseException e) {
            e.printStackTrace();
        }



        // An empty reviewer name on the stored user's own review falls back to that user's phone;
        // another reviewer's row keeps the name empty. The code keeps chars 0-2 and 7-9 and puts
        // five stars between them, so "12345678901" becomes "123*****890". A number shorter than
        // 10 chars throws.
        if (item.getCmtUserName().equals("")) {
            // Reads the stored user JSON under Constant.SHARED_USERS_KEY and parses it into a
            // User. A null result or a different uid leaves the name view unset.
            String userString = Utils.getData(Constant.SHARED_USERS_KEY, context);
            User user = GsonUtil.getInstance().strToObj(userString, User.class);
            if (user != null && TextUtils.equals(user.getUid(), item.getCmtUserId())) {
                String str = user.getTele().substring(0,3)+"*****"+user.getTele().substring(7,10);
                viewHolder.userName.setText(str);
            }
        }else {
            viewHolder.userName.setText(item.getCmtUserName());
        }

        viewHolder.evaluationTime.setText(time);
        if(!TextUtils.isEmpty(item.getCmtContent())){
            try {
                // An empty content string is skipped. Invalid Base64 throws
                // IllegalArgumentException, which is caught, leaving the content view as inflated.
                byte[] data = Base64.decode(item.getCmtContent().getBytes(), Base64.DEFAULT);
                //编码不指出则为平台默认编码
                String str=new String(data);
                viewHolder.evaluationContent.setText(str);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * Caches the three text views of a row so they are looked up once per inflation.
     */
    private final static class ViewHolder {
        TextView userName;
        TextView evaluationTime;
        TextView evaluationContent;
    }
}
