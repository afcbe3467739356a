/*
 * Puts the order list fragment into its frame, and offers closeOrderActivity, which closes the
 * layer through AccountActivity's static hideFrameLayout.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.fragment.OrderListFragment;

/**
 * 我的订单：订单列表，点击一行换成该订单详情
 */
public class MyOrderListdActivity extends XTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_my_order_list"));
        // replace removes any fragment already in the frame before adding a new OrderListFragment.
        getFragmentManager().beginTransaction()
                .replace(getId("xt_activity_my_order_frame_layout"), new OrderListFragment()).commit();
    }

    public void closeOrderActivity() {
        AccountActivity.hideFrameLayout();
    }
}
