/*
 * Shows the user's gift packs on two tabs, usable and expired, each one a fragment in the same
 * container. onCreate adds both fragments in one transaction, with only the usable one visible and
 * its tab selected. Tab clicks then swap which fragment is shown, so neither is rebuilt when the
 * user switches. The back button calls AccountActivity's static hideFrameLayout.
 */
package com.ixtalor.paysdk.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.fragment.MyGiftBeUsedFragment;
import com.ixtalor.paysdk.fragment.MyGiftExpiredFragment;

/**
 * 我的礼包：可使用 / 已过期
 */
public class MyGiftListActivity extends XTBaseActivity {

    private TextView tvBeUsed;
    private TextView tvExpired;
    private MyGiftBeUsedFragment beUsedFragment;
    private MyGiftExpiredFragment expiredFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_my_gift_list"));
        tvBeUsed = (TextView) findViewById(getId("xt_tv_unused"));
        tvExpired = (TextView) findViewById(getId("xt_tv_expired"));
        tvBeUsed.setSelected(true);
        beUsedFragment = new MyGiftBeUsedFragment();
        expiredFragment = new MyGiftExpiredFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Both fragments share one container and hide/show decides which one is seen, so each
        // keeps its loaded state across tab switches.
        transaction.add(getId("xt_my_gift_ll"), beUsedFragment).show(beUsedFragment);
        transaction.add(getId("xt_my_gift_ll"), expiredFragment).hide(expiredFragment);
        transaction.commit();

        tvBeUsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(tvBeUsed, beUsedFragment, expiredFragment);
            }
        });
        tvExpired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(tvExpired, expiredFragment, beUsedFragment);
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
     * Selects only the given tab, then hides one fragment and shows the other in a single
     * transaction. Clicking the tab that is already shown repeats the current state, so nothing
     * visible changes.
     */
    private void showFragment(TextView tab, Fragment show, Fragment hide) {
        tvBeUsed.setSelected(tab == tvBeUsed);
        tvExpired.setSelected(tab == tvExpired);
        getFragmentManager().beginTransaction().hide(hide).show(show).commit();
    }
}
