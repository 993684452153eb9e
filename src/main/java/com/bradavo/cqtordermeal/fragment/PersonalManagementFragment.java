/*
 * Shows the name, integral value and default header image from the user record saved in shared
 * preferences, and lets a pull-down fetch fresh user info from the server. onCreateView binds the
 * views and listeners, and onResume, which runs after it, fills them from the saved record each
 * time the fragment comes back to the foreground. A successful refresh writes the new integral
 * value into the saved record, so the next onResume shows it too. Clicks on the settings icon, the
 * coupon text and the change-password text each open their own activity.
 */
package com.bradavo.cqtordermeal.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavo.cqtordermeal.activity.CouponUserListActivity;
import com.bradavo.cqtordermeal.activity.ModifyPasswordActivity;
import com.bradavo.cqtordermeal.activity.SettingsActivity;
import com.bradavo.cqtordermeal.http.volley.CqtVolleyUtil;
import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.respose.UserRes;
import com.bradavo.cqtordermeal.util.CheckUtils;
import com.bradavo.cqtordermeal.util.Constant;
import com.bradavo.cqtordermeal.util.EncryptionKey;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.ToastUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.HashMap;
import java.util.Map;

public class PersonalManagementFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {

    private Context mContext;
    private TextView mTitleTextView, mCouponTextView, mUserNameTextView, mScoreTextView;
    private ImageView mHeaderImageView, mSettingsImageView,mMessageImageView;
    private PullToRefreshScrollView mScrollView;

    /**
     * Reads the saved user on each resume; if nothing is saved or it can't be parsed, user is null
     * and the views keep their layout defaults.
     */
    @Override
    public void onResume() {
        super.onResume();
        String userString = Utils.getData(Constant.SHARED_USERS_KEY, getActivity());
        User user = GsonUtil.getInstance().strToObj(userString, User.class);
        if (user != null) {
            // Falls back to getTele() when the username is null or empty.
            if (user.getUsername() != null && !user.getUsername().equals("")) {
                mUserNameTextView.setText(user.getUsername());
            } else {
                mUserNameTextView.setText(user.getTele());
            }
            // Once a user is known, the name view is shown as plain, non-clickable black text.
            mUserNameTextView.setBackgroundColor(Color.TRANSPARENT);
            mUserNameTextView.setClickable(false);
            mUserNameTextView.setTextColor(Color.BLACK);
            mScoreTextView.setText(user.getIntegral());
            // Sex values "1" and "2" pick the two default headers; any other value leaves the
            // image as it is.
            if ("1".equals(user.getSex())) {
                mHeaderImageView.setImageResource(R.drawable.female_defalut_header);
            } else if ("2".equals(user.getSex())) {
                mHeaderImageView.setImageResource(R.drawable.male_defalut_header);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_management, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Kept for the Volley callbacks, which run after this method returns and need a context
        // for toasts and storage.
        mContext = getActivity();
        mTitleTextView = (TextView) view.findViewById(R.id.title_bar_center_textview);
        mCouponTextView = (TextView) view.findViewById(R.id.coupon_textview);
        TextView changePwd = (TextView) view.findViewById(R.id.change_password_textview);
        mUserNameTextView = (TextView) view.findViewById(R.id.login_or_register_textview);
        mScoreTextView = (TextView) view.findViewById(R.id.score_textview);
        mSettingsImageView = (ImageView) view.findViewById(R.id.title_bar_right_imageview);
        mHeaderImageView = (ImageView) view.findViewById(R.id.header_imageview);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.myscrollview);
        mTitleTextView.setText(R.string.personal_manage_title);
        mTitleTextView.setVisibility(View.VISIBLE);
        mSettingsImageView.setVisibility(View.VISIBLE);
        mSettingsImageView.setImageResource(R.drawable.settings_white);
        mSettingsImageView.setOnClickListener(this);
        mCouponTextView.setOnClickListener(this);
        changePwd.setOnClickListener(this);
        // The fragment itself handles pull-down, and its onRefresh calls updateUserInfo.
        mScrollView.setOnRefreshListener(this);
        
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_password_textview:
                Intent in = new Intent(getActivity(), ModifyPasswordActivity.class);
                startActivity(in);
                break;
            case R.id.title_bar_right_imageview:
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.coupon_textview:
                startActivity(new Intent(getActivity(), CouponUserListActivity.class));
                break;
            default:
                break;
        }
    }
    /**
     * Posts fixed m, c and a parameters plus a key that EncryptionKey generates for "userinfo",
     * then merges the returned integral value into the saved user.
     */
    private void updateUserInfo() {
        Map<String, String> params = new HashMap<String, String>(5);
        params.put("m", "mobile");
        params.put("c", "users");
        params.put("a", "userinfo");
        params.put("k", EncryptionKey.generateKey("userinfo"));
        CqtVolleyUtil.getInstance().doPostStringRequest(getActivity(), "https://m.shop.example/?m=mobile&c=users&a=userinfo", params,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Completes the refresh before parsing, so the indicator stops even when the body
                // can't be parsed.
                mScrollView.onRefreshComplete();
                UserRes userRes = GsonUtil.getInstance().strToObj(response, UserRes.class);
                User user = userRes != null ? userRes.getUsers() : null;
                User saveUser = Utils.getUser(mContext);
                // Updates only when both the server user and a locally saved user exist; otherwise
                // the response is ignored.
                if (null != user && null != saveUser) {
                    // The value passes through safeUseString before both display and storage, and
                    // only the integral field of the saved record changes.
                    saveUser.setIntegral(CheckUtils.safeUseString(user.getIntegral()));
                    mScoreTextView.setText(CheckUtils.safeUseString(user.getIntegral()));
                    // Serialises the saved user again and stores it under the same key that
                    // onResume reads.
                    String data = GsonUtil.getInstance().objToStr(saveUser);
                    Utils.savaData(data, Constant.SHARED_USERS_KEY, mContext);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.closePragressDialog();
                mScrollView.onRefreshComplete();
                // The error text depends on whether the device reports a working connection.
                if (Utils.isNetworkOK(mContext)) {
                    ToastUtil.showErrorRes(mContext, "服务器异常");
                } else {
                    ToastUtil.showErrorRes(mContext, "请检查当前网络连接是否正常");
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        updateUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
