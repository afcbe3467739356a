/*
 * Hosts the voucher centre: three tab labels switch between child fragments for unused, used and
 * expired vouchers, and a count request fills the badge of the unused tab. initView creates the
 * three children in the child fragment manager, or recovers them by tag. initListener wires each
 * label to setTextSizeAndSelect and then showFragment, so the label style and the visible child
 * change together. initData posts the token under tag getMyVoucherNumber, and onSuccess writes the
 * badge text.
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
 * 个人中心代金券主页
 */
public class VoucherListFragment extends XTBaseFragment implements NetWorkCallback {
    private static String TAG = "VoucherListFragment";


    private TextView tvUnused;
    private TextView tvUsed;
    private TextView tvExpired;
    /**
     * Count badges beside the labels; only the unused badge ever gets a number, and the other two
     * are always set to empty on success.
     */
    private TextView tvUnusedCount;
    private TextView tvUsedCount;
    private TextView tvExpiredCount;

    /**
     * Created or found by tag in initView; after that they are only hidden or shown, never
     * replaced or removed.
     */
    private VoucherUnusedFragment voucherUnusedFragment;
    private VoucherUsedFragment voucherUsedFragment;
    private VoucherExpiredFragment voucherExpiredFragment;
    /**
     * The child fragment manager, so the three lists are kept and restored with this fragment.
     */
    private FragmentManager manager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayout("xt_fragment_voucher_list"), container, false);
        // initView must run before initListener, because the click listeners and showFragment use
        // the child fragment fields it sets.
        initView(root);
        initListener();
        initData();
        return root;
    }

    private void initView(View root) {
        tvUnused = root.findViewById(getId("xt_tv_unused"));
        // The unused tab starts selected, to match the child that is shown first.
        tvUnused.setSelected(true);
        tvUsed = root.findViewById(getId("xt_tv_used"));
        tvExpired = root.findViewById(getId("xt_tv_expired"));
        tvUnusedCount = root.findViewById(getId("xt_tv_unused_count"));
        tvUsedCount = root.findViewById(getId("xt_tv_used_count"));
        tvExpiredCount = root.findViewById(getId("xt_tv_expired_count"));


        //管理fragment
        manager = getChildFragmentManager();
        // A view made again (a rotation, a restore) finds the three children the child manager
        // kept; only the first view adds them. The unused one is shown to match tvUnused.
        voucherUnusedFragment = (VoucherUnusedFragment) manager.findFragmentByTag("voucherUnused");
        voucherUsedFragment = (VoucherUsedFragment) manager.findFragmentByTag("voucherUsed");
        voucherExpiredFragment = (VoucherExpiredFragment) manager.findFragmentByTag("voucherExpired");
        if (voucherUnusedFragment != null) {
            showFragment(voucherUnusedFragment);
            return;
        }
        //初始化待使用、已使用、已过期fragment
        voucherUnusedFragment = new VoucherUnusedFragment();
        voucherUsedFragment = new VoucherUsedFragment();
        voucherExpiredFragment = new VoucherExpiredFragment();
        FragmentTransaction transaction = manager.beginTransaction();
        // All three children go into the same container, xt_voucher_ll, in one transaction, and
        // only the unused child is visible. The expired child still creates its view and starts
        // its first-page request while hidden.
        transaction.add(getId("xt_voucher_ll"), voucherUnusedFragment, "voucherUnused").show(voucherUnusedFragment);
        transaction.add(getId("xt_voucher_ll"), voucherUsedFragment, "voucherUsed").hide(voucherUsedFragment);
        transaction.add(getId("xt_voucher_ll"), voucherExpiredFragment, "voucherExpired").hide(voucherExpiredFragment);
        // commit() schedules the transaction, so the children are attached after this method
        // returns, not during it.
        transaction.commit();

    }

    private void initListener() {
        tvUnused.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //待使用
                setTextSizeAndSelect(tvUnused);
                showFragment(voucherUnusedFragment);
            }
        });

        tvUsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //已使用
                setTextSizeAndSelect(tvUsed);
                showFragment(voucherUsedFragment);
            }
        });

        tvExpired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //已过期
                setTextSizeAndSelect(tvExpired);
                showFragment(voucherExpiredFragment);
            }
        });

    }

    /**
     * 请求网络
     */
    private void initData() {
        LoginUserModel loginModel = LoginUserModel.getInstance();
        // Without a token the badges keep their layout text and no count is requested.
        if (loginModel == null || TextUtils.isEmpty(loginModel.getToken())) {
            ToastUtil.show(getActivity(), "请先登录");
            return;
        }
        //网络请求
        Map<String, String> param = new HashMap<>();
        param.put("token", loginModel.getToken());
        // The only request this fragment sends; onSuccess matches its tag.
        HttpCom.POST(NetRequestURL.getMyVoucherNumber, this, param, "getMyVoucherNumber");
    }

    /**
     * 设置文字大小和选中
     */
    private void setTextSizeAndSelect(TextView tv) {
        // Resets all three labels to 12sp and unselected, then sets the chosen one to 16sp and
        // selected; clicking the tab that is already selected gives the same result.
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
     * 显示fragment
     */
    private void showFragment(Fragment fragment) {
        // Hides every child and shows one in a single transaction, so only the chosen list is
        // visible after each tab change; all three fields must already be set.
        manager.beginTransaction().
                hide(voucherUnusedFragment).
                hide(voucherUsedFragment).
                hide(voucherExpiredFragment).
                show(fragment).commit();
    }

    @Override
    public void onSuccess(String result, String tag) {
        if (tag.equals("getMyVoucherNumber")) {
            LogUtils.logerI(TAG, "代金券数量：" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("code") == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A positive not_total shows as "(n)", so 3 becomes "(3)"; zero, a negative
                    // value or a missing key clears the badge.
                    int notTotal = data.optInt("not_total");
                    if (notTotal > 0) {
                        tvUnusedCount.setText("(" + notTotal + ")");
                    } else {
                        tvUnusedCount.setText("");
                    }

                    // The used and expired badges are cleared whatever the reply holds.
                    tvUsedCount.setText("");
                    tvExpiredCount.setText("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
            }
        }
    }

    /**
     * Failures and cancellations leave the badges unchanged.
     */
    @Override
    public void onFailure(String error, String tag) {

    }

    @Override
    public void onCancelled(Callback.CancelledException e, String tag) {

    }
}
