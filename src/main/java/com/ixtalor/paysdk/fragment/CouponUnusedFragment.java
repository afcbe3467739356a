/*
 * Shows the user's coupons requested with type "1" in a paged list with pull-down refresh and
 * pull-up load-more. initData resets page to 1 and posts a request flagged getMyCoupon. loadMore
 * advances page and posts the same request flagged moreMyCoupon. onSuccess parses the returned
 * array into PcenterCouponBean rows that replace or extend the adapter's data according to the
 * flag. page is the state shared by the two request methods and onFailure, and each reply, failure
 * or cancellation first ends the spring view's refresh or load animation.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.CouponUnusedListAdapter;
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
 * 类描述：可使用的优惠券
 */
public class CouponUnusedFragment extends XTBaseFragment implements NetWorkCallback {
    private static String TAG = "CouponUnusedFragment";
    private ListView xt_voucher_list;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    private CouponUnusedListAdapter couponUnusedListAdapter;
    private SpringView xt_voucher_spring;
    /**
     * Number of the last page asked for; initData sets it to 1, and loadMore raises it by one
     * before each request.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_coupon_unused"), container, false);
        // initView runs first so the spring view, list and adapter exist before a request is
        // posted and its reply updates them.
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

        xt_voucher_spring.setType(SpringView.Type.FOLLOW);
        // onFreshListener is a field initializer, so it is already built when initView hands it
        // over here.
        xt_voucher_spring.setListener(onFreshListener);
        xt_voucher_spring.setHeader(new SimpleHeader(getActivity()));
        xt_voucher_spring.setFooter(new SimpleFooter(getActivity()));

        // A new adapter is made for each created view, so a rebuilt view starts empty until
        // initData's reply fills it.
        couponUnusedListAdapter = new CouponUnusedListAdapter(getActivity());
        xt_voucher_list.setAdapter(couponUnusedListAdapter);
    }

    private void initListener() {

    }

    /**
     * A pull-down reloads from page 1 through initData; a pull-up asks for the next page through
     * loadMore.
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

    private void initData() {
        // The reset happens before the login check, so a refresh without a token still puts page
        // back to 1.
        page = 1;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())) {
            ToastUtil.show(getActivity(), "请先登录");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            // This page sends type "1"; the used-coupon page sends "2" to the same URL.
            params.put("type", "1");
            params.put("page", page + "");
            HttpCom.POST(NetRequestURL.getMyCoupon, this, params, "getMyCoupon");
        }
    }

    /**
     * page is incremented before the login check and before any reply, so it advances even when no
     * request is sent; a failed request sets it back.
     */
    private void loadMore() {
        // After the first page has loaded page is 1, so the first pull-up asks for page 2.
        page++;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())) {
            ToastUtil.show(getActivity(), "请先登录");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            params.put("type", "1");
            params.put("page", page + "");
            HttpCom.POST(NetRequestURL.getMyCoupon, this, params, "moreMyCoupon");
        }
    }

    @Override
    public void onSuccess(String result, String flag) {
        // Runs before the flag check, so the animation ends for either request whatever the
        // content.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, flag + ":" + result);
        if (flag.equals("getMyCoupon")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A code other than 1 shows the server's msg as a toast and leaves the list as it
                // was.
                if (jsonObject.optInt("code") == 1) {
                    JSONArray data = jsonObject.optJSONArray("data");
                    // A null or empty array on a refresh switches to the no-data view rather than
                    // clearing the adapter.
                    if (data != null && data.length() > 0) {
                        List<PcenterCouponBean> list = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            PcenterCouponBean bean = new PcenterCouponBean();
                            // Keys missing from an item come back as opt defaults, an empty string
                            // or 0, rather than failing the parse.
                            JSONObject object = data.optJSONObject(i);
                            bean.setGame_name(object.optString("game_name"));
                            bean.setGame_id(object.optInt("game_id"));
                            bean.setName(object.optString("name"));
                            bean.setCoupon_id(object.optInt("coupon_id"));
                            bean.setAmount(object.optString("amount"));
                            bean.setStartfee(object.optString("startfee"));
                            bean.setStarttime(object.optLong("starttime"));
                            bean.setEndtime(object.optLong("endtime"));
                            bean.setStatus(object.optInt("status"));
                            bean.setCondition(object.optString("condition"));
                            bean.setReasons(object.optString("reasons"));
                            bean.setRange(object.optString("range"));
                            // endtime is read twice, as a number into endtime and as text into
                            // expire.
                            bean.setExpire(object.optString("endtime"));
                            list.add(bean);
                        }
                        // setData replaces the rows; all three visibilities are set after it so a
                        // previous empty or error view is undone.
                        couponUnusedListAdapter.setData(list);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_voucher_spring.setVisibility(View.VISIBLE);
                        xt_voucher_list.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无可用优惠券");
                        xt_voucher_list.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, flag + ":数据解析异常");
                // A reply that is not valid JSON is shown like an empty list.
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无可用优惠券");
                xt_voucher_list.setVisibility(View.GONE);
            }
        } else if (flag.equals("moreMyCoupon")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("code") == 1) {
                    JSONArray data = jsonObject.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        List<PcenterCouponBean> list = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            PcenterCouponBean bean = new PcenterCouponBean();
                            JSONObject object = data.optJSONObject(i);
                            bean.setGame_name(object.optString("game_name"));
                            bean.setGame_id(object.optInt("game_id"));
                            bean.setName(object.optString("name"));
                            bean.setCoupon_id(object.optInt("coupon_id"));
                            bean.setAmount(object.optString("amount"));
                            bean.setStartfee(object.optString("startfee"));
                            bean.setStarttime(object.optLong("starttime"));
                            bean.setEndtime(object.optLong("endtime"));
                            bean.setStatus(object.optInt("status"));
                            bean.setCondition(object.optString("condition"));
                            bean.setReasons(object.optString("reasons"));
                            bean.setRange(object.optString("range"));
                            bean.setExpire(object.optString("endtime"));
                            list.add(bean);
                        }
                        // addData appends the new rows after those already shown.
                        couponUnusedListAdapter.addData(list);
                    } else {
                        // page is not set back here, so after an empty page the next pull-up asks
                        // for the number after it.
                        ToastUtil.show(getActivity(), "没有更多了~");
                    }
                } else {
                    ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                // A parse error on load-more keeps the shown rows and the advanced page.
                e.printStackTrace();
                LogUtils.e(TAG, flag + ":数据解析异常");
            }
        }
    }

    @Override
    public void onFailure(String result, String flag) {
        // A failed refresh replaces the list with the network-error view. A failed load-more keeps
        // the loaded list and asks for the same page on the next pull-up.
        xt_voucher_spring.onFinishFreshAndLoad();
        if (flag.equals("moreMyCoupon")) {
            page--;
        } else {
            layoutNoDataRoot.setVisibility(View.VISIBLE);
            tvNoData.setText("网络异常");
            xt_voucher_list.setVisibility(View.GONE);
        }
        LogUtils.e(TAG, flag + "--->:" + result);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String flag) {
        // Cancellation only stops the animation and logs; page is not set back.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, ":取消网络请求");
    }

}
