/*
 * Shows a paged list of news items under two tabs, and each tab fixes the news type sent to the
 * server. onCreateView binds the views, sizes list images from the screen width, wires the adapter
 * and listeners, then loads the first page. Tab clicks and pull-down reset the page counter to 1
 * and reload, while pull-up advances it and appends the next page. The request and its callbacks
 * share mCurrentPage, mNewsType and hotNewsList. A failed load-more rolls mCurrentPage back, so
 * the next pull asks for the same page again.
 */
package com.bradavo.cqtordermeal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.activity.HotNewsActivity;
import com.bradavo.cqtordermeal.adapter.FindListAdapter;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.request.news.NewsReq;
import com.bradavo.cqtordermeal.model.respose.news.HotNews;
import com.bradavo.cqtordermeal.model.respose.news.HotNewsRes;
import com.bradavo.cqtordermeal.util.Constant;
import com.bradavo.cqtordermeal.util.MeasureUtil;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

// 发现fragment
public class FindFragment extends BaseFragment implements View.OnClickListener {
    RelativeLayout emptyMod;
    TextView titleView;// 标题栏
    RelativeLayout tabSbxmMod;
    TextView tabSbxmTxt;
    ImageView tabSbxmSplit;
    RelativeLayout tabJjldMod;
    TextView tabJjldTxt;
    ImageView tabJjldSplit;
    PullToRefreshListView mListview;
    FindListAdapter findListAdapter;
    /**
     * Size of the list before the latest append; after a load-more the list scrolls to this index,
     * which is the first new item.
     */
    int viewPosition;

    final int INDEX_SBXM = 0;
    final int INDEX_JJLD = 1;
    int screenWidth;// 屏幕宽度
    int screenHeight;// 屏幕高度
    int imgWidth;// 图片宽度
    int imgHeight;// 图片高度
    int[] imgWidthAndHeight = new int[2];
    List<HotNews> hotNewsList = null;
    /**
     * One-based page number sent with each request; pull-up raises it first and the failure paths
     * lower it again.
     */
    private int mCurrentPage = 1;
    final int FLAG_REFRESH = 0;
    final int FLAG_GETMORE = 1;
    /**
     * News type used for requests and passed to the detail screen; it starts at the value setTab
     * gives the first tab, so the first load matches that tab.
     */
    int mNewsType = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before anything touches them, and image sizes are computed before the
        // adapter receives the size array. The first request runs last because its callbacks use
        // the list and empty views.
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        findViewsById(view);
        calculatImageWidth();
        initView(inflater);
        setListener();
        requestData(FLAG_REFRESH, mNewsType);
        return view;
    }

    private void findViewsById(View view) {
        emptyMod = (RelativeLayout) view.findViewById(R.id.ff_empty_mod);
        titleView = (TextView) view.findViewById(R.id.title_bar_title);// 标题栏
        tabSbxmMod = (RelativeLayout) view.findViewById(R.id.ff_tab_sbxm_mod);
        tabSbxmTxt = (TextView) view.findViewById(R.id.ff_tab_sbxm_txt);
        tabSbxmSplit = (ImageView) view.findViewById(R.id.ff_tab_sbxm_splite);
        tabJjldMod = (RelativeLayout) view.findViewById(R.id.ff_tab_jjld_mod);
        tabJjldTxt = (TextView) view.findViewById(R.id.ff_tab_jjld_txt);
        tabJjldSplit = (ImageView) view.findViewById(R.id.ff_tab_jjld_splite);
        mListview = (PullToRefreshListView) view.findViewById(R.id.ff_list);
    }

    private void calculatImageWidth() {
        // The same size lookup is called twice, taking index 0 for width and index 1 for height.
        screenWidth = MeasureUtil.getWidthAndHeight(getActivity())[0];
        screenHeight = MeasureUtil.getWidthAndHeight(getActivity())[1];
        // Images span the full screen width; only the height depends on the ratio chosen below.
        imgWidth = screenWidth;
        // 按屏幕宽度(px)选择图片宽高比
        if (Constant.WIDTH720 == screenWidth) {
            imgHeight = (int) (imgWidth / Constant.FIND_ITEM_IMAGE_SCALE_720);
        } else if (Constant.WIDTH1080 == screenWidth) {
            imgHeight = (int) (imgWidth / Constant.FIND_ITEM_IMAGE_SCALE_1080);
        } else {// 其他不常见的分辨率
            // Any width other than 720 or 1080 falls back to the 1080 ratio; the quotient is cast
            // to int, which drops any fraction.
            imgHeight = (int) (imgWidth / Constant.FIND_ITEM_IMAGE_SCALE_1080);
        }
        // Filled in place so the adapter can read both sizes from this shared array.
        imgWidthAndHeight[0] = imgWidth;
        imgWidthAndHeight[1] = imgHeight;
    }

    private void initView(LayoutInflater inflater) {
        titleView.setText(getString(R.string.find_frm_title));
        hotNewsList = new ArrayList<HotNews>();
        // The adapter starts with the empty hotNewsList; responses later hand it data through
        // refreshListView.
        findListAdapter = new FindListAdapter(getActivity(), hotNewsList, imgWidthAndHeight);
        mListview.setAdapter(findListAdapter);
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1, so the refresh branch in requestData
                // replaces the whole list.
                mCurrentPage = 1;
                requestData(FLAG_REFRESH, mNewsType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request so it asks for the next page; lowered again if it fails.
                mCurrentPage++;
                requestData(FLAG_GETMORE, mNewsType);
            }
        });
    }

    private void setListener() {
        tabSbxmMod.setOnClickListener(this);
        tabJjldMod.setOnClickListener(this);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter that the AdapterView reports. Its title and url,
                // plus the current news type, are passed to HotNewsActivity as extras.
                HotNews hotNews = (HotNews) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), HotNewsActivity.class);
                intent.putExtra("title", hotNews.getTitle());
                intent.putExtra("url", hotNews.getUrl());
                intent.putExtra("newsType", mNewsType);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ff_tab_sbxm_mod:
            setTab(INDEX_SBXM);
            break;
        case R.id.ff_tab_jjld_mod:
            setTab(INDEX_JJLD);
            break;
        default:
            break;
        }
    }

    /**
     * 切换tab标签
     *
     * @param index
     */
    private void setTab(int index) {
        // Both branches do the same steps: highlight the chosen tab, hide the other tab's
        // underline, reset paging, clear the adapter at once so old items vanish, switch mNewsType
        // and reload page 1.
        switch (index) {
        case INDEX_SBXM:
            tabSbxmTxt.setTextColor(getResources().getColor(R.color.orange));
            tabSbxmSplit.setVisibility(View.VISIBLE);
            tabJjldTxt.setTextColor(getResources().getColor(R.color.black));
            tabJjldSplit.setVisibility(View.GONE);
            mCurrentPage = 1;
            findListAdapter.clearDatas();
            mNewsType = 9;
            requestData(FLAG_REFRESH, mNewsType);
            break;
        case INDEX_JJLD:
            tabJjldTxt.setTextColor(getResources().getColor(R.color.orange));
            tabJjldSplit.setVisibility(View.VISIBLE);
            tabSbxmTxt.setTextColor(getResources().getColor(R.color.black));
            tabSbxmSplit.setVisibility(View.GONE);
            mCurrentPage = 1;
            findListAdapter.clearDatas();
            mNewsType = 10;
            requestData(FLAG_REFRESH, mNewsType);
            break;
        }
    }

    // 按类型分页请求新闻列表
    private void requestData(final int flag, int newsType) {
        // A progress dialog opens for each request and both callbacks close it; the request asks
        // for 10 items of the given type at mCurrentPage.
        Utils.openPragressDialog(getActivity(), "");
        NewsReq newsReq = new NewsReq();
        String url = newsReq.genrateUrlWithParams(getActivity(), newsType, 10, mCurrentPage);
        app.getLog().error("ff-url:" + url);
        CqtVolleyUtil.getInstance().doGetStringRequest(getActivity(), url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utils.closePragressDialog();
                // Stops the pull indicator before parsing, so it ends even when the body can't be
                // parsed.
                mListview.onRefreshComplete();
                app.getLog().error("ff-requestData:" + response);
                HotNewsRes res = gsonUtil.strToObj(response, HotNewsRes.class);
                if (null != res) {
                    // Only status 1 counts as success; any other status, or a body that fails to
                    // parse, shows an error toast and undoes the page step for a load-more.
                    if (res.getStatus() == 1) {
                        List<HotNews> tmpList = res.getList();
                        // Four cases, by flag and by whether the page has items: an empty refresh
                        // shows the empty view, a full refresh replaces the list, an empty
                        // load-more only shows a toast, and a full load-more appends.
                        if (FLAG_REFRESH == flag && (null == tmpList || tmpList.size() == 0)) {
                            emptyMod.setVisibility(View.VISIBLE);
                            mListview.setVisibility(View.GONE);
                        } else if (FLAG_REFRESH == flag && (null != tmpList && tmpList.size() > 0)) {
                            // The returned list becomes the backing list, so later load-mores
                            // append to it.
                            hotNewsList = tmpList;
                            emptyMod.setVisibility(View.GONE);
                            mListview.setVisibility(View.VISIBLE);
                            refreshListView();
                        } else if (FLAG_GETMORE == flag && (null == tmpList || tmpList.size() == 0)) {
                            // 数据没有更多
                            ToastUtil.show(mContext, getString(R.string.msg_no_more_data));
                        } else if (FLAG_GETMORE == flag && (null != tmpList && tmpList.size() > 0)) {
                            // For example, with 10 items shown and 10 more arriving, viewPosition
                            // is 10 and the list scrolls to the 11th item.
                            viewPosition = hotNewsList.size();
                            hotNewsList.addAll(tmpList);
                            mListview.setVisibility(View.VISIBLE);
                            refreshListView();
                            mListview.getRefreshableView().setSelection(viewPosition);
                            emptyMod.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.showErrorRes(mContext, "请求失败");
                        if (FLAG_GETMORE == flag) {
                            // Undoes the increment made in onPullUpToRefresh, so the next pull-up
                            // requests the same page.
                            mCurrentPage--;
                        }
                    }
                } else {
                    ToastUtil.showErrorRes(mContext, "请求失败");
                    if (FLAG_GETMORE == flag) {
                        mCurrentPage--;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.closePragressDialog();
                mListview.onRefreshComplete();
                // As in the response branches, a failed load-more lowers the page so the next pull
                // retries it.
                if (FLAG_GETMORE == flag) {
                    mCurrentPage--;
                }
                // The message depends on whether the device reports a working connection.
                if (Utils.isNetworkOK(mContext)) {
                    ToastUtil.showErrorRes(mContext, "服务器异常 " + error.toString());
                } else {
                    ToastUtil.showErrorRes(mContext, "请检查当前网络连接是否正常");
                }
            }
        });
    }

    private void refreshListView() {
        // Hands the current hotNewsList to the adapter and tells the list to redraw.
        findListAdapter.setDatas(hotNewsList);
        findListAdapter.notifyDataSetChanged();
    }
}
