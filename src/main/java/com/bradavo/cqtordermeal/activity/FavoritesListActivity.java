/*
 * Shows the user's favorited products as a paged list that grows by pull-up and reloads from the
 * first page on pull-down or on return to the screen. onCreate binds the views, gives the adapter
 * the datas list, wires listeners, then requests page 1. requestData reads mCurrentPage, so
 * callers set the page before calling it. Both request callbacks close the progress dialog and the
 * pull indicator, then update datas, the list and the empty view according to whether the request
 * was a refresh or a load-more. Tapping an item opens FoodDetailsActivity for that product.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.adapter.FavoritesListAdapter;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.request.favorites.FavoritesParams;
import com.bradavo.cqtordermeal.model.request.favorites.FavoritesReq;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.cqtordermeal.model.respose.favorites.FavoritesItem;
import com.bradavo.cqtordermeal.model.respose.favorites.FavoritesRes;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.HttpConstants;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏商品
 */
public class FavoritesListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private ImageView backBtn;
    TextView mCenterText;
    private PullToRefreshListView mListView;//商品列表
    private FavoritesListAdapter mAdapter;
    /**
     * One-based page number sent with each request. Pull-down and onRestart reset it to 1, pull-up
     * increments it, and a failed load-more takes it back.
     */
    private int mCurrentPage = 1;
    final int FLAG_REFRESH = 0;
    final int FLAG_GETMORE = 1;
    RelativeLayout emptyMod;
    int viewPosition;
    /**
     * Items shown in the list. The success listener replaces or extends this list and then calls
     * refreshList, which notifies the adapter that was built with it.
     */
    List<FavoritesItem> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites_list);
        findViewByIds();
        initView();
        setListeners();
        requestData(FLAG_REFRESH);
    }

    private void findViewByIds() {
        backBtn = (ImageView) findViewById(R.id.back_arrow);
        mCenterText = (TextView) findViewById(R.id.center_context);
        mListView = (PullToRefreshListView) findViewById(R.id.fav_list_list);
        emptyMod = (RelativeLayout) findViewById(R.id.empty_mod);
    }

    private void initView() {
        mCenterText.setText(getString(R.string.title_favorites_list));
        mAdapter = new FavoritesListAdapter(this, datas);
        mListView.setAdapter(mAdapter);
    }

    private void setListeners() {
        backBtn.setOnClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up through the clicked parent's own adapter at the click
                // position.
                FavoritesItem favoritesItem = (FavoritesItem) parent.getAdapter().getItem(position);

                // Only the shop id and name are copied into the MerItem passed to the details
                // screen.
                MerItem merItem = new MerItem();
                merItem.setMerId(favoritesItem.getShopId());
                merItem.setMerName(favoritesItem.getShopName());
                Intent intent = new Intent(FavoritesListActivity.this, FoodDetailsActivity.class);
                intent.putExtra("prodId", favoritesItem.getProdId());
                // This screen passes 1 as "from", while HotNewsActivity passes 2 for the same
                // target.
                intent.putExtra("from", 1);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("MERITEM", merItem);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 请求商品列表数据
     */
    private void requestData(final int flag) {
        FavoritesReq reqBean = new FavoritesReq();
        reqBean.setServiceName("otos_prod_favorite_list");
        FavoritesParams params = new FavoritesParams();
        params.setUcode(app.getImei());
        params.setUserId(Utils.getUserId(this));
        params.setVersion(Utils.getVersion(this));
        // Pages are requested ten items at a time, at the page number current when this runs.
        params.setCurrentPage(mCurrentPage);
        params.setPageSize(10);
        reqBean.setParams(params);
        // If conversion throws, json stays null and the request below is still sent with it.
        JSONObject json = null;
        try {
            json = gsonUtil.objToJsonObj(reqBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //错误数据监听器
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog and the pull indicator are closed on both the failure and
                // success paths, so neither is left showing. A failed load-more asks for the same
                // page next time.
                if (flag == FLAG_GETMORE) {
                    mCurrentPage--;
                }
                Utils.closePragressDialog();
                //关闭刷新
                mListView.onRefreshComplete();
                ToastUtil.showErrorRes(mContext, error.getMessage());
            }
        };
        //成功数据监听器
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Utils.closePragressDialog();
                //关闭刷新
                mListView.onRefreshComplete();

                app.getLog().error("requestData-favList:" + response);
                FavoritesRes res = gsonUtil.strToObj(response.toString(), FavoritesRes.class);
                // Only the return codes checked here count as success. Any other code skips the
                // list update, as the else branch shows.
                if ("000000".equals(res.getReturnCode()) || "".equals(res.getReturnCode())) {

                    if (res.getResult() != null) {
                        List<FavoritesItem> tmpList = res.getResult().getList();
                        // Nothing in the list or the empty view changes unless
                        // CheckUtils.checkList accepts tmpList.
                        if (CheckUtils.checkList(tmpList)) {
                            // An empty load-more page keeps the rows already shown and only shows
                            // a toast.
                            if (flag == FLAG_GETMORE && tmpList.size() == 0) {
                                ToastUtil.show(mContext, getString(R.string.msg_no_more_data));
                                emptyMod.setVisibility(View.GONE);
                            } else if (flag == FLAG_GETMORE) {//更多
                                // Remembers the old size so the list can scroll to the first new
                                // row. With 10 rows and 10 more loaded, selection goes to index
                                // 10.
                                viewPosition = datas.size();
                                datas.addAll(tmpList);
                                refreshList();
                                mListView.getRefreshableView().setSelection(viewPosition);
                                emptyMod.setVisibility(View.GONE);
                            } else if (flag == FLAG_REFRESH && tmpList.size() == 0 && datas.size() == 0) {
                                emptyMod.setVisibility(View.VISIBLE);
                            } else if (flag == FLAG_REFRESH) {
                                // A refresh replaces the contents of datas rather than appending
                                // to it.
                                datas.clear();
                                datas.addAll(tmpList);
                                refreshList();
                                emptyMod.setVisibility(View.GONE);
                            }
                        }


                    }
                } else {
                    // A non-success code on load-more rolls the page back. No message is shown on
                    // this path.
                    if (flag == FLAG_GETMORE) {
                        mCurrentPage--;
                    }
                    emptyMod.setVisibility(View.GONE);
                }


            }
        };
        // The same server address serves every request. The service name in reqBean selects the
        // favorites list.
        CqtVolleyUtil.getInstance().doJsonObjRequest(this, HttpConstants.SERVER_ADDRESS, json, listener, errorListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The page is reset before the request because requestData reads mCurrentPage.
        mCurrentPage = 1;
        requestData(FLAG_REFRESH);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Incremented before the request so the next page is asked for. The error listener or a
        // non-success code undoes this.
        mCurrentPage++;
        requestData(FLAG_GETMORE);
    }

    private void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to this screen reloads page 1 and replaces the rows already shown.
        mCurrentPage = 1;
        requestData(FLAG_REFRESH);
    }
}
