/*
 * Shows the user's coupons and vouchers on two tabs, each a fragment in the same container, with
 * one visible at a time. The fragments are added under the tags "coupons" and "vouchers", which is
 * what lets a rebuilt screen look them up again. Tab clicks select their tab and swap the shown
 * fragment, and back calls AccountActivity's static hideFrameLayout.
 */
package com.ixtalor.paysdk.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.fragment.CouponListFragment;
import com.ixtalor.paysdk.fragment.VoucherListFragment;

/**
 * 我的优惠券 / 代金券
 */
public class TicketListActivity extends XTBaseActivity {

    private TextView tvCoupon;
    private TextView tvVoucher;
    private CouponListFragment couponListFragment;
    private VoucherListFragment voucherListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_ticket_list"));
        tvCoupon = (TextView) findViewById(getId("xt_tv_coupon"));
        tvVoucher = (TextView) findViewById(getId("xt_tv_voucher"));
        tvCoupon.setSelected(true);
        // A screen made again (a rotation, a restore) finds the two pages the manager kept; only
        // the first one adds them. The coupon page is shown to match tvCoupon.
        couponListFragment = (CouponListFragment) getFragmentManager().findFragmentByTag("coupons");
        voucherListFragment = (VoucherListFragment) getFragmentManager().findFragmentByTag("vouchers");
        // Only the coupon fragment is checked, because both fragments are always added in the same
        // transaction below.
        if (couponListFragment != null) {
            showFragment(tvCoupon, couponListFragment, voucherListFragment);
        } else {
            couponListFragment = new CouponListFragment();
            voucherListFragment = new VoucherListFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // These tags must match the lookups above, or a rebuilt screen would add a second
            // pair.
            transaction.add(getId("xt_ticket_ll"), couponListFragment, "coupons").show(couponListFragment);
            transaction.add(getId("xt_ticket_ll"), voucherListFragment, "vouchers").hide(voucherListFragment);
            transaction.commit();
        }

        tvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(tvCoupon, couponListFragment, voucherListFragment);
            }
        });
        tvVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(tvVoucher, voucherListFragment, couponListFragment);
            }
        });
        findViewById(getId("ll_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.hideFrameLayout();
            }
        });
    }

    /**
     * Selects only the given tab and, in a single transaction, hides one fragment and shows the
     * other.
     */
    private void showFragment(TextView tab, Fragment show, Fragment hide) {
        tvCoupon.setSelected(tab == tvCoupon);
        tvVoucher.setSelected(tab == tvVoucher);
        getFragmentManager().beginTransaction().hide(hide).show(show).commit();
    }
}
