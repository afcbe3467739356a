/*
 * Shows the real-name verification screen. On creation it posts the stored login token to the
 * user-info endpoint. When the reply arrives, it parses the ID card number and real name into
 * fields and leaves one of two verification fragments in the frameLayout_verified container:
 * VerifiedFirstFragment when the ID card number is empty, VerifiedTwoFragment otherwise. Other
 * code can read or overwrite the parsed values through the getters and setters. setNumberPages
 * adds either fragment later and depends on manager, which onCreate sets.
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
import com.ixtalor.paysdk.fragment.VerifiedFirstFragment;
import com.ixtalor.paysdk.fragment.VerifiedTwoFragment;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class VerifiedActivity extends XTBaseActivity {


    public static final String TAG = "VerifiedActivity";
    private LinearLayout ll_back;
    private TextView xt_tv_title;  // 标题
    public AccountActivity accountContext;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    /**
     * Both fields start empty and are overwritten by every parseable user-info reply. optString
     * yields an empty string when a key is absent, and an empty idCard is what sends the screen to
     * the first fragment.
     */
    private String idCard = "";
    private String realName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_verified"));
        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        xt_tv_title = (TextView) findViewById(getId("xt_tv_title"));
        xt_tv_title.setText("实名认证");
        // Back does not finish this activity. It only calls AccountActivity.hideFrameLayout, so
        // this activity and its fragments stay alive.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.hideFrameLayout();
            }
        });
        manager = getFragmentManager();
        transaction = manager.beginTransaction();


        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        // Without a stored token no request is sent, and nothing in this class fills the fragment
        // container until setNumberPages is called.
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token",loginUserModel.getToken());
            // onSuccess and onFailure check the tag "getUserInfo" to recognise this reply.
            HttpCom.POST(NetRequestURL.getUserInfo,mNetWorkCallback,map,"getUserInfo");
        }
    }
    NetWorkCallback mNetWorkCallback= new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String requestTag) {
            LogUtils.i(TAG,requestTag+":请求成功:"+result);
            if (requestTag.equals("getUserInfo")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                    // If "data" or "userInfo" is missing, getJSONObject throws JSONException, which
                    // the catch below logs.
                    JSONObject jsonObjectinfo =jsonObjectData.getJSONObject("userInfo");
                    // Both fields are written before code is checked, so a reply with a code other
                    // than 1 still updates them if it carries a userInfo object.
                    idCard = jsonObjectinfo.optString("idcard");
                    realName = jsonObjectinfo.optString("realname");
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        // The reply may come after the screen was left and its state saved, so the
                        // transactions below allow state loss; onCreate asks again on a restore.
                        manager = getFragmentManager();
                        transaction = manager.beginTransaction();
                        VerifiedTwoFragment verifieTwoFragment = new VerifiedTwoFragment();
                        transaction.replace(getId("frameLayout_verified"), verifieTwoFragment);
                        transaction.commitAllowingStateLoss();
                        // This later replace decides which fragment stays. For example, idcard ""
                        // leaves VerifiedFirstFragment, and any non-empty number leaves
                        // VerifiedTwoFragment.
                        if (idCard.equals("")){
                            manager = getFragmentManager();
                            transaction = manager.beginTransaction();
                            VerifiedFirstFragment verifiedFirstFragment = new VerifiedFirstFragment();
                            transaction.replace(getId("frameLayout_verified"),verifiedFirstFragment);
                            transaction.commitAllowingStateLoss();
                        }else{
                            manager = getFragmentManager();
                            transaction = manager.beginTransaction();
                            VerifiedTwoFragment verifiedTwoFragment = new VerifiedTwoFragment();
                            transaction.replace(getId("frameLayout_verified"),verifiedTwoFragment);
                            transaction.commitAllowingStateLoss();
                        }
                        LogUtils.e(TAG, "个人信息获取成功");
                    } else {
                        // For a code other than 1 only the server's msg is logged, and the
                        // container keeps whatever it held.
                        String msg = jsonObject.optString("msg");
                        LogUtils.e(TAG, "个人信息获取失败" + msg);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "个人信息获取异常");
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String result, String requestTage) {
            // Failures and cancellations are only logged, so the current fragment and field values
            // are kept.
            if (requestTage.equals("getUserInfo")) {
                LogUtils.i(TAG,requestTage+"--->获取个人信息异常:  "+result);
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String requestTag) {
            LogUtils.i(TAG,"onCancelled:");
        }
    };
    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
    /**
     * Called with 0 or 1 to put a verification page on screen. The soft keyboard is hidden first
     * so it does not cover the new page.
     */
    public void setNumberPages(int num) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // 隐藏键盘
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        // This local transaction shadows the field. Unlike the replace used in onSuccess, add
        // keeps any fragment already in the container underneath the new one. A num other than 0
        // or 1 commits an empty transaction.
        FragmentTransaction transaction = manager.beginTransaction();
        switch (num) {
            case 0:
                VerifiedFirstFragment verifiedFirstFragment = new VerifiedFirstFragment();
                transaction.add(getId("frameLayout_verified"), verifiedFirstFragment);
                break;
            case 1:
                VerifiedTwoFragment verifieTwoFragment = new VerifiedTwoFragment();
                transaction.add(getId("frameLayout_verified"), verifieTwoFragment);
                break;
        }
        // Plain commit throws IllegalStateException if the activity's state has already been
        // saved.
        transaction.commit();
    }


}
