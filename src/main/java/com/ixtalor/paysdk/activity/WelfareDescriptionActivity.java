/*
 * Inflates the xt_activity_welfare_description layout and wires its back row to
 * WalletActivity.hideFrameLayout instead of calling finish().
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;

import com.ixtalor.paysdk.base.XTBaseActivity;

/**
 * 福利币说明
 */
public class WelfareDescriptionActivity extends XTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name through the base class helpers, not through
        // generated constants.
        setContentView(getLayout("xt_activity_welfare_description"));
        findViewById(getId("ll_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletActivity.hideFrameLayout();
            }
        });
    }
}
