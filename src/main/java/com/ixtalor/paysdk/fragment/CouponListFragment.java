/*
 * Hosts three coupon pages (unused, used and expired) as child fragments in one container, and
 * three tab labels switch which page is visible. A separate request fills in the count beside the
 * first tab. onCreateView runs initView, which finds or adds the pages, then initListener, which
 * makes each tab restyle the tabs and show its page, then initData, which posts the count request
 * that onSuccess handles. initView, the click handlers and showFragment all share the child
 * manager and the three page fields, so those must be set before any tab is tapped.
 */
package com.ixtalor.paysdk.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 优惠券列表
 */
public class CouponListFragment extends XTBaseFragment implements NetWorkCallback {
    private static String TAG = "CouponListFragment";
    private TextView tvUnused, tvUsed, tvExpired;
    private TextView tvUnusedCount, tvUsedCount, tvExpiredCount;
    private CouponUnusedFragment couponUnusedFragment;
    private CouponUsedFragment couponUsedFragment;
    private CouponExpiredFragment couponExpiredFragment;

    /**
     * Child fragment manager, set in initView; every show and hide of the pages goes through it.
     */
    private FragmentManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_coupon_list"), container, false);
        // initView runs first because initListener attaches handlers to the tab views it finds.
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        tvUnused = view.findViewById(getId("xt_tv_unused"));
        // The unused tab starts selected, matching the only page shown at first.
        tvUnused.setSelected(true);
        tvUsed = view.findViewById(getId("xt_tv_used"));
        tvExpired = view.findViewById(getId("xt_tv_expired"));
        tvUnusedCount = view.findViewById(getId("xt_tv_unused_count"));
        tvUsedCount = view.findViewById(getId("xt_tv_used_count"));
        tvExpiredCount = view.findViewById(getId("xt_tv_expired_count"));
        manager = getChildFragmentManager();
        // A view made again (a rotation, a restore) finds the three pages the child manager kept;
        // only the first view adds them. The unused page is shown to match tvUnused.
        couponUnusedFragment = (CouponUnusedFragment) manager.findFragmentByTag("couponUnused");
        couponUsedFragment = (CouponUsedFragment) manager.findFragmentByTag("couponUsed");
        couponExpiredFragment = (CouponExpiredFragment) manager.findFragmentByTag("couponExpired");
        // The early return keeps the transaction below from adding a second copy of each page
        // under the same tag.
        if (couponUnusedFragment != null) {
            showFragment(couponUnusedFragment);
            return;
        }
        couponUnusedFragment = new CouponUnusedFragment();
        couponUsedFragment = new CouponUsedFragment();
        couponExpiredFragment = new CouponExpiredFragment();
        // All three pages are added at once with only the unused one shown, so a tab switch is
        // just a show and hide, and each page keeps its loaded list.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(getId("xt_coupon_ll"), couponUnusedFragment, "couponUnused").show(couponUnusedFragment);
        transaction.add(getId("xt_coupon_ll"), couponUsedFragment, "couponUsed").hide(couponUsedFragment);
        transaction.add(getId("xt_coupon_ll"), couponExpiredFragment, "couponExpired").hide(couponExpiredFragment);
        transaction.commit();
    }

    private void initListener() {
        tvUnused.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSizeAndSelect(tvUnused);
                showFragment(couponUnusedFragment);
            }
        });
        tvUsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSizeAndSelect(tvUsed);
                showFragment(couponUsedFragment);
            }
        });
        tvExpired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSizeAndSelect(tvExpired);
                showFragment(couponExpiredFragment);
            }
        });

    }

    /**
     * With no model or an empty token only a toast appears, and the count labels keep their layout
     * text.
     */
    private void initData() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())) {
            ToastUtil.show(getActivity(), "请先登录");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            // The flag string is how onSuccess tells this reply apart.
            HttpCom.POST(NetRequestURL.getMyCouponNumber, this, params, "getMyCouponNumber");
        }
    }

    /**
     * Every tab is reset to unselected at 12sp before the tapped one is set to selected at 16sp;
     * tapping tvUsed, for example, leaves tvUnused and tvExpired at 12sp.
     */
    private void setTextSizeAndSelect(TextView tv) {
        tvUnused.setSelected(false);
        tvUnused.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvUsed.setSelected(false);
        tvUsed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvExpired.setSelected(false);
        tvExpired.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setSelected(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /**
     * All three pages are hidden and the target shown in one transaction, so exactly one page is
     * visible afterwards, even if the target was already showing.
     */
    private void showFragment(Fragment fragment) {
        manager.beginTransaction().hide(couponUnusedFragment).hide(couponUsedFragment).hide(couponExpiredFragment).show(fragment).commit();
    }

    @Override
    public void onSuccess(String result, String flag) {
        if (flag.equals("getMyCouponNumber")) {
            LogUtils.logerI(TAG, "优惠券数量：" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Any code other than 1 leaves the labels unchanged and shows no message.
                if (jsonObject.optInt("code") == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // optInt gives 0 for a missing key; a not_total of 3 shows "(3)", while 0
                    // clears the label.
                    int unused = data.optInt("not_total");
                    if (unused > 0) {
                        tvUnusedCount.setText("(" + unused + ")");
                    } else {
                        tvUnusedCount.setText("");
                    }
                    // The used and expired labels are cleared on every successful reply; the
                    // response is not read for them.
                    tvUsedCount.setText("");
                    tvExpiredCount.setText("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, flag + ":数据解析异常");
            }
        }
    }

    /**
     * Failure and cancellation are ignored, so the labels keep whatever they showed before.
     */
    @Override
    public void onFailure(String result, String flag) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String flag) {

    }

}
