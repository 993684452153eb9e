/*
 * Binds a list of address items to rows showing address, name and phone, with a checkbox visible
 * only on the default address. Tapping a row's delete icon opens a confirmation dialog, and
 * confirming passes that row's position to the registered OnTriggerListener; the adapter never
 * removes the item itself. The list is held by reference and a null list counts as empty, while
 * getView reads it unchecked and so relies on getCount having returned zero for a null list.
 */
package com.bradavo.cqtordermeal.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.model.respose.AddressItem;
import com.bradavo.cqtordermeal.util.CustomDialog;
import com.bradavo.cqtordermeal.util.ViewHolder;
import com.bradavo.order.meal.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; null is allowed and reads as an empty list in getCount and
     * getItem.
     */
    private List<AddressItem> mAddressItems;

    private Context mContext;


    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller has to do
     * that before the list view redraws.
     */
    public void setList(List<AddressItem> addressItems){
        this.mAddressItems = addressItems;
    }

    public List<AddressItem> getAddressItems(){
        return this.mAddressItems;
    }

    public AddressAdapter(List<AddressItem> addressItems,Context mContext){
        this.mAddressItems=addressItems;
        this.mContext=mContext;
    }

    @Override
    public int getCount() {
        return mAddressItems!= null ? mAddressItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null; otherwise an out-of-range position throws from List.get.
        return mAddressItems != null ? mAddressItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it is not stable when items are inserted or removed.
        return position;
    }

    /**
     * Optional; while it is null, confirming a delete does nothing.
     */
    OnTriggerListener mOnTriggerListener;

    public interface OnTriggerListener{
        /**
         * Receives the position the row was bound with, so the owner has to remove that item from
         * its list and refresh the adapter.
         */
        void onDeleteOption(int position);
    }
    public void setOnTriggerListener(OnTriggerListener listener){
        mOnTriggerListener=listener;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every field and the checkbox state below are set
        // again on each bind.
        if (convertView == null){
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_manage,null);
        }

        TextView addressTextView = ViewHolder.get(convertView,R.id.address_textview);
        addressTextView.setText(mAddressItems.get(position).getDeliAddr());

        TextView userNameTextView = ViewHolder.get(convertView,R.id.name_textview);
        userNameTextView.setText(mAddressItems.get(position).getDeliName());

        TextView telTextView = ViewHolder.get(convertView,R.id.tel_textview);
        telTextView.setText(mAddressItems.get(position).getDeliTel());

        CheckBox defalutAdresCheckBox=(CheckBox)ViewHolder.get(convertView,R.id.pending_checkbox);

        ImageView delete=(ImageView)ViewHolder.get(convertView,R.id.address_delete);
        // A new listener is attached on every bind so that it captures this row's current position
        // and not the one a recycled view had before.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CqtOrderMealApplication app=(CqtOrderMealApplication)mContext.getApplicationContext();
                Resources resources = app.getResources();
                // The delete is only reported after the user confirms in the dialog; cancelling or
                // dismissing leaves the list untouched.
                new CustomDialog(mContext, resources.getString(R.string.msg_clean_dcar_adds), "","",true, new CustomDialog.DialogListener(){
                    @Override
                    public void okClick() {
                        if (mOnTriggerListener!=null){
                            mOnTriggerListener.onDeleteOption(position);
                        }
                    }

                    @Override
                    public void cancelClick() {

                    }

                    @Override
                    public void dissmiss() {

                    }
                });
            }
        });

        // Only the value "1" marks the default address; null or any other value hides the box.
        // INVISIBLE still keeps its space, and because both branches set the visibility, a
        // recycled row never shows a stale tick.
        if("1".equals(mAddressItems.get(position).getDefaultDeli())){
            defalutAdresCheckBox.setVisibility(View.VISIBLE);
        }else {
            defalutAdresCheckBox.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
