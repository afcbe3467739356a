/*
 * Hosts the phone-binding pages for the account screen. onCreate reads the logged-in user's mobile
 * and shows BindPhoneFirstFragment in frameLayout_bind_phone when the mobile is empty, and
 * BindPhoneTwoFragment otherwise. setNumberPages is public so other code can swap these pages.
 * setAccount, getMobile and setYanZheng let it share the number and an int value through this
 * activity. The back row hides the account page's frame layout.
 */
package com.ixtalor.paysdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.fragment.BindPhoneFirstFragment;
import com.ixtalor.paysdk.fragment.BindPhoneTwoFragment;
import com.ixtalor.paysdk.utils.TextUtils;

/**
 * 绑定手机界面：未绑定时绑定，已绑定时换绑
 */
public class BindPhoneActivity extends XTBaseActivity {

    public AccountActivity accountContext;
    private LinearLayout ll_back;
    private TextView xt_tv_title;
    private FragmentManager manager;
    private String mobile;
    private int yanZheng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_bind_phone"));
        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        xt_tv_title = (TextView) findViewById(getId("xt_tv_title"));
        xt_tv_title.setText("绑定手机");
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.hideFrameLayout();
            }
        });
        manager = getFragmentManager();
        mobile = LoginUserModel.getInstance().getMobile();
        setNumberPages(TextUtils.isEmpty(mobile) ? 0 : 1);
    }

    public void setAccount(String account) {
        // Replaces the mobile read in onCreate; getMobile returns this new value afterwards.
        this.mobile = account;
    }

    public String getMobile() {
        return mobile;
    }

    public void setYanZheng(int yanZheng) {
        this.yanZheng = yanZheng;
    }

    /**
     * 改变页数 0 绑定手机 1 已绑定（换绑入口）
     */
    public void setNumberPages(int i) {
        // Hides the keyboard before each swap so it does not stay over the new page.
        // getSystemService may return null, hence the check.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // Any value other than 0 or 1 adds nothing; the empty transaction is still committed, and
        // the current page stays.
        switch (i) {
            case 0:
                // replace removes whatever fragment the container holds, so only one page shows at
                // a time.
                transaction.replace(getId("frameLayout_bind_phone"), new BindPhoneFirstFragment());
                break;
            case 1:
                transaction.replace(getId("frameLayout_bind_phone"), new BindPhoneTwoFragment());
                break;
        }
        transaction.commit();
    }
}
