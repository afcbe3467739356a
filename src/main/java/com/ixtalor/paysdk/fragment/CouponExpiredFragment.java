/*
 * Shows the user's expired coupons as a paged list inside a SpringView with pull-down refresh and
 * pull-up load-more. initData requests page 1 tagged "getMyCoupon", and loadMore requests the next
 * page tagged "moreMyCoupon". onSuccess parses the JSON "data" array into PcenterCouponBean items.
 * A first-page reply replaces the adapter data or shows the no-data view, while a later page is
 * appended. The page field is shared by both requests and is rolled back in onFailure when a
 * load-more fails.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.CouponExpiredListAdapter;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.PcenterCouponBean;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.view.spring.SimpleFooter;
import com.ixtalor.paysdk.view.spring.SimpleHeader;
import com.ixtalor.paysdk.view.spring.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 已过期  优惠券
 *
 */

public class CouponExpiredFragment extends XTBaseFragment implements NetWorkCallback {

    private static String TAG = "CouponExpiredFragment";
    private SpringView xt_voucher_spring;
    private ListView xt_voucher_list;
    /**
     * Page number of the last requested page, starting at 1.
     */
    private int page = 1;
    private CouponExpiredListAdapter couponExpiredListAdapter;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the xt_fragment_coupon_unused layout, so the view ids below must exist in it.
        View view = inflater.inflate(getLayout("xt_fragment_coupon_unused"), container, false);
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        xt_voucher_spring = view.findViewById(getId("xt_voucher_spring"));
        xt_voucher_list = view.findViewById(getId("xt_voucher_list"));
        layoutNoDataRoot = view.findViewById(getId("xt_layout_no_data_root"));
        tvNoData = view.findViewById(getId("xt_tv_no_data"));

        // The header and footer are what the user drags to trigger onFreshListener.
        xt_voucher_spring.setType(SpringView.Type.FOLLOW);
        xt_voucher_spring.setListener(onFreshListener);
        xt_voucher_spring.setHeader(new SimpleHeader(getActivity()));
        xt_voucher_spring.setFooter(new SimpleFooter(getActivity()));

        couponExpiredListAdapter = new CouponExpiredListAdapter(getActivity());
        xt_voucher_list.setAdapter(couponExpiredListAdapter);
    }

    /**
     * Pull-down reloads from page 1; pull-up asks for the next page.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            initData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };


    private void initListener() {
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Resetting to 1 means a refresh discards any paging done before.
        page = 1;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> param = new HashMap<>();
            param.put("token", loginUserModel.getToken());
            // Type "3" asks the server for expired coupons.
            param.put("type", "3");//3:已过期
            param.put("page", page + "");
            HttpCom.POST(NetRequestURL.getMyCoupon, this, param, "getMyCoupon");
        } else {
            // Without a login token no request is sent, so the spring header keeps its refresh
            // state until another callback finishes it.
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    private void loadMore() {
        // Incremented before the request. Example: after pages 1 and 2 are loaded, page is 2; a
        // pull-up makes it 3, and if that request fails, onFailure returns it to 2.
        page++;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> param = new HashMap<>();
            param.put("token", loginUserModel.getToken());
            param.put("type", "3");//3:已过期
            param.put("page", page + "");
            // Same endpoint and parameters as initData; only the tag differs, which makes
            // onSuccess append instead of replace.
            HttpCom.POST(NetRequestURL.getMyCoupon, this, param, "moreMyCoupon");
        } else {
            ToastUtil.show(getActivity(), "请先登录");
        }

    }

    @Override
    public void onSuccess(String result, String tag) {
        // Stops both the refresh and load-more animations first, whatever the reply holds.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, tag + ":" + result);
        if (tag.equals("getMyCoupon")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (code == 1) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // A missing or empty array on the first page counts as having no coupons.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<PcenterCouponBean> listCoupon = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PcenterCouponBean bean = new PcenterCouponBean();
                            // Each element is copied field by field; absent fields get the opt*
                            // defaults (empty string, 0 or 0L).
                            JSONObject jsonObjectChild = jsonArray.optJSONObject(i);
                            bean.setGame_name(jsonObjectChild.optString("game_name"));
                            bean.setGame_id(jsonObjectChild.optInt("game_id"));
                            bean.setName(jsonObjectChild.optString("name"));
                            bean.setCoupon_id(jsonObjectChild.optInt("coupon_id"));
                            bean.setAmount(jsonObjectChild.optString("amount"));
                            bean.setStartfee(jsonObjectChild.optString("startfee"));
                            bean.setStarttime(jsonObjectChild.optLong("starttime"));
                            bean.setEndtime(jsonObjectChild.optLong("endtime"));
                            bean.setStatus(jsonObjectChild.optInt("status"));
                            bean.setCondition(jsonObjectChild.optString("condition"));
                            bean.setReasons(jsonObjectChild.optString("reasons"));
                            bean.setRange(jsonObjectChild.optString("range"));
                            // expire is filled from the same "endtime" field as endtime, read as a
                            // string.
                            bean.setExpire(jsonObjectChild.optString("endtime"));
                            listCoupon.add(bean);
                        }
                        // setData replaces the list, so a refresh never stacks on old pages.
                        couponExpiredListAdapter.setData(listCoupon);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        // The spring is shown again in case the no-data view replaced it earlier.
                        xt_voucher_spring.setVisibility(View.VISIBLE);
                        xt_voucher_list.setVisibility(View.VISIBLE);
                    } else {
                        // The no-data view and its text are used both here and after a parse error
                        // below.
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无已过期优惠券");
                        xt_voucher_list.setVisibility(View.GONE);
                    }
                } else {
                    // A non-1 code only shows the server's msg; the list and no-data view keep
                    // their previous state.
                    String msg = jsonObject.optString("msg");
                    ToastUtil.show(getActivity(), msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
                // A reply that cannot be parsed on the first page is shown the same way as an
                // empty one.
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无已过期优惠券");
                xt_voucher_list.setVisibility(View.GONE);
            }
        } else if (tag.equals("moreMyCoupon")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (code == 1) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<PcenterCouponBean> listCoupon = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PcenterCouponBean bean = new PcenterCouponBean();
                            JSONObject jsonObjectChild = jsonArray.optJSONObject(i);
                            bean.setGame_name(jsonObjectChild.optString("game_name"));
                            bean.setGame_id(jsonObjectChild.optInt("game_id"));
                            bean.setName(jsonObjectChild.optString("name"));
                            bean.setCoupon_id(jsonObjectChild.optInt("coupon_id"));
                            bean.setAmount(jsonObjectChild.optString("amount"));
                            bean.setStartfee(jsonObjectChild.optString("startfee"));
                            bean.setStarttime(jsonObjectChild.optLong("starttime"));
                            bean.setEndtime(jsonObjectChild.optLong("endtime"));
                            bean.setStatus(jsonObjectChild.optInt("status"));
                            bean.setCondition(jsonObjectChild.optString("condition"));
                            bean.setReasons(jsonObjectChild.optString("reasons"));
                            bean.setRange(jsonObjectChild.optString("range"));
                            bean.setExpire(jsonObjectChild.optString("endtime"));
                            listCoupon.add(bean);
                        }
                        // addData appends the new page below the coupons already loaded.
                        couponExpiredListAdapter.addData(listCoupon);
                    } else {
                        // An empty later page only shows a toast; the existing list is kept.
                        ToastUtil.show(getActivity(), "没有更多了~");
                    }
                } else {
                    String msg = jsonObject.optString("msg");
                    ToastUtil.show(getActivity(), msg);
                }
            } catch (JSONException e) {
                // A parse error on load-more is only logged, and the existing list stays on
                // screen.
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
            }
        }
    }

    /**
     * A failed first page hides the list and shows "网络异常" in the no-data view.
     */
    @Override
    public void onFailure(String result, String tag) {
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, tag + "--->:" + result);
        // A failed load-more keeps the loaded list and asks for the same page on the next pull-up.
        if (tag.equals("moreMyCoupon")) {
            page--;
            return;
        }
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        xt_voucher_list.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        // Cancellation only ends the spring animations; page and views are left as they were.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, ":取消网络请求");
    }
}
