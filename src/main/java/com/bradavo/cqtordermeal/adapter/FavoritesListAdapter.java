/*
 * Shows the user's favourite dishes, one row per item, with the shop name, dish name, monthly
 * sales, price, type and a picture loaded through Universal Image Loader. The constructor sets up
 * state shared by every row: the loader, one set of display options and a picture height computed
 * once from the screen. getView then reuses recycled rows through a view holder and only rebinds
 * values.
 */
package com.bradavo.cqtordermeal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavo.cqtordermeal.activity.FavoritesListActivity;
import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.image.imageloader.CqtImageLoader;
import com.bradavo.cqtordermeal.model.respose.favorites.FavoritesItem;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.MeasureUtil;
import com.bradavo.order.meal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class FavoritesListAdapter extends BaseAdapter {

    List<FavoritesItem> datas;
    private Context context;
    CqtOrderMealApplication app;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    int height = 0;

    public FavoritesListAdapter(Context c, List<FavoritesItem> datas) {
        this.context = c;
        this.datas = datas;

        // The application context is cast to CqtOrderMealApplication, so any other Application
        // class throws ClassCastException.
        app = (CqtOrderMealApplication) c.getApplicationContext();

        imageLoader = CqtImageLoader.getInstance().getImageLoader(context);
        // Images are cached in memory and on disk and honour EXIF orientation. One placeholder
        // serves for loading, empty URI and failure. Images are subsampled by powers of two and
        // decoded as RGB_565, which takes 2 bytes per pixel instead of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .showImageOnLoading(R.drawable.default_bg52)
                .showImageForEmptyUri(R.drawable.default_bg52)
                .showImageOnFail(R.drawable.default_bg52).delayBeforeLoading(0)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // The context is cast to FavoritesListActivity, so building this adapter from any other
        // context throws. The height is computed once with factor 2.5 and reused for every row.
        height = MeasureUtil
                .countHeightScreenScale((FavoritesListActivity) context, 2.5f);
    }

    public List<FavoritesItem> getDatas() {
        return datas;
    }

    public void setDatas(List<FavoritesItem> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows and a null item.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up only when a row is first inflated and kept in its tag;
        // recycled rows fetch them back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_favorites_list_item, null);

            viewHolder.merNameTxt = (TextView) convertView
                    .findViewById(R.id.afli_txt_mer_name);
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.afli_name);
            viewHolder.countTxt = (TextView) convertView
                    .findViewById(R.id.afli_txt_count);
            viewHolder.priceTxt = (TextView) convertView
                    .findViewById(R.id.afli_txt_price);
            viewHolder.typeTxt = (TextView) convertView
                    .findViewById(R.id.afli_txt_type);
            viewHolder.bgImg = (ImageView) convertView.findViewById(R.id.afli_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final FavoritesItem favoritesItem = datas.get(position);
        // A null item skips binding, so a recycled row keeps showing the previous item's values.
        if (favoritesItem != null) {
            viewHolder.merNameTxt.setText(CheckUtils.safeUseString(favoritesItem.getShopName()));
            viewHolder.nameTxt.setText(CheckUtils.safeUseString(favoritesItem.getProdName()));
            // Fills the mer_details_sold format string with the monthly sales count.
            String tmpStr = String.format(context.getString(R.string.mer_details_sold), favoritesItem.getMonSaleNum()); // 已售
            viewHolder.countTxt.setText(tmpStr);
            tmpStr = new StringBuffer("¥").append(String.valueOf(favoritesItem.getCurMny())).toString();
            viewHolder.priceTxt.setText(tmpStr);
            viewHolder.typeTxt.setText(CheckUtils.safeUseString(favoritesItem.getProdTypeName()));

            // The image's existing layout params object has its height changed in place to the
            // precomputed value, so every row's picture gets the same height.
            final ViewGroup.LayoutParams layoutParams = viewHolder.bgImg.getLayoutParams();
            layoutParams.height = height;
            // An empty URI makes the loader show the default_bg52 placeholder set in
            // showImageForEmptyUri.
            imageLoader.displayImage(CheckUtils.safeUseString(favoritesItem.getProdLogoImg()),
                    viewHolder.bgImg, options);
        }

        return convertView;
    }

    /**
     * Holds a row's child views so getView rebinds values without calling findViewById again.
     */
    private final class ViewHolder {
        TextView merNameTxt;// 店名
        TextView nameTxt;// 名字
        TextView countTxt;// 订单量
        TextView priceTxt;// 价格
        TextView typeTxt;// 类别

        ImageView bgImg;// 背景图片
    }
}
