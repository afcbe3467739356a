/*
 * Hosts a password-setting flow made of fragments swapped into frameLayout_set_level2_pwd. The
 * flag extra picks the starting point: true sets the title for changing the password and shows
 * SetLevel2PwdThreeFragment, while false sets the title for setting it and shows
 * SetLevel2PwdFirstFragment. setNumberPages later swaps between the first-step and second-step
 * fragments. The public phone, code and tokens fields and their accessors keep values on the
 * activity across those swaps.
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
import com.ixtalor.paysdk.fragment.SetLevel2PwdFirstFragment;
import com.ixtalor.paysdk.fragment.SetLevel2PwdThreeFragment;
import com.ixtalor.paysdk.fragment.SetLevel2PwdTwoFragment;

/**
 * 设置安全密码界面
 */

public class SetLevel2PwdActivity extends XTBaseActivity {

    public AccountActivity accountContext;
    private LinearLayout ll_back;
    private TextView xt_tv_title;
    /**
     * Read once in onCreate; it defaults to false when the extra is absent, which chooses the
     * set-up path.
     */
    private boolean flag;
    public String phone;
    public String code;
    public String tokens;
    public String level2pwd;
    /**
     * Assigned in onCreate on both paths; setNumberPages relies on it, so it must not be called
     * before onCreate.
     */
    private FragmentManager manager;
    /**
     * A FragmentTransaction can be committed only once, so a new one is begun for every fragment
     * change.
     */
    private FragmentTransaction transaction;
    private static final String TAG = "SetLevel2PwdActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_set_level2_pwd"));
        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        xt_tv_title = (TextView) findViewById(getId("xt_tv_title"));
        //是否修改
        flag = getIntent().getBooleanExtra("flag", false);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back calls a static AccountActivity method instead of finishing this activity.
                AccountActivity.hideFrameLayout();
            }
        });

        if (flag) {
            xt_tv_title.setText("修改安全密码");
            manager = getFragmentManager();
            transaction = manager.beginTransaction();
            transaction.replace(getId("frameLayout_set_level2_pwd"), new SetLevel2PwdThreeFragment());
            transaction.commit();
        } else {
            xt_tv_title.setText("设置安全密码");
            manager = getFragmentManager();
            transaction = manager.beginTransaction();
            transaction.replace(getId("frameLayout_set_level2_pwd"), new SetLevel2PwdFirstFragment());
            transaction.commit();
        }
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTokens() {
        return tokens;
    }

    public void setTokens(String tokens) {
        this.tokens = tokens;
    }

    /**
     * 改变页数 0  第一页
     * 1   第二页
     */
    public void setNumberPages(int page) {
        // The soft keyboard is hidden before the swap so it does not stay open over the next step;
        // getSystemService may return null, hence the check.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        transaction = manager.beginTransaction();
        // 0 shows the first step and 1 the second; any other value commits an empty transaction
        // and leaves the current fragment in place. The Three fragment is reached only through
        // onCreate with flag true.
        switch (page) {
            case 0:
                transaction.replace(getId("frameLayout_set_level2_pwd"), new SetLevel2PwdFirstFragment());
                break;
            case 1:
                transaction.replace(getId("frameLayout_set_level2_pwd"), new SetLevel2PwdTwoFragment());
                break;

        }
        transaction.commit();
    }
}
