/*
 * User-center menu that embeds four tab pages, account, game, message and customer service, as
 * child activities through a LocalActivityManager in one FrameLayout. The radio group chooses the
 * tab, and account opens first. Lifecycle calls are forwarded to the manager so the embedded pages
 * follow the host. The menu registers with SetRedDotCallbackGameManager to refresh the game and
 * message red dots from getRedBall. Activity and permission results it receives are routed to the
 * account page, or, for recharge payments, through the account and wallet pages down to
 * BalanceRechargeActivity.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.SetRedDotGameCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * @Description: 用户中心菜单（悬浮球点击进入）：账号、游戏、消息、客服
 */
public class MenuActivity extends XTBaseActivity implements SetRedDotGameCallback {
    private static final String TAG = "MenuActivity";
    /**
     * true is single mode, so at most one embedded page is resumed at a time. Pages are kept under
     * string ids, which later lookups reuse.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    private FrameLayout frameLayout;
    private RadioGroup rgMenu;
    private RadioButton rbGame;
    private RadioButton rbMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_menu"));
        // Restores the embedded pages' saved state from the host's bundle before any tab is
        // started.
        localActivityManager.dispatchCreate(savedInstanceState);
        frameLayout = (FrameLayout) findViewById(getId("xt_fl_activity_menu"));
        rgMenu = (RadioGroup) findViewById(getId("xt_rg_menu"));
        rbGame = (RadioButton) findViewById(getId("xt_rb_game"));
        rbMessage = (RadioButton) findViewById(getId("xt_rb_message"));
        findViewById(getId("view_close_menu")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == getId("xt_rb_account")) {
                    showTab("AccountActivity", AccountActivity.class);
                } else if (checkedId == getId("xt_rb_game")) {
                    showTab("GameActivity", GameActivity.class);
                } else if (checkedId == getId("xt_rb_message")) {
                    showTab("MessageActivity", MessageActivity.class);
                } else if (checkedId == getId("xt_rb_waiter")) {
                    showTab("CustomerActivity", CustomerActivity.class);
                }
            }
        });
        // Checking account fires the listener above and starts the account page first;
        // onActivityResult relies on that page existing.
        rgMenu.check(getId("xt_rb_account"));
        // Registers for refresh requests such as coupon claims; onDestroy removes the
        // registration.
        SetRedDotCallbackGameManager.getInstance().setSetRedDotCallback(this);
        getRedDot();
    }

    private void showTab(String id, Class<?> cls) {
        // Only the chosen page's window is shown; the other pages stay in the manager under their
        // ids.
        frameLayout.removeAllViews();
        Intent intent = new Intent(this, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        frameLayout.addView(localActivityManager.startActivity(id, intent).getDecorView());
    }

    //游戏（领取）和消息的小红点
    private void getRedDot() {
        LoginUserModel user = LoginUserModel.getInstance();
        // Without a token no dots are fetched, and the tabs keep their current icons.
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", user.getToken());
        HttpCom.POST(NetRequestURL.getRedBall, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                try {
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    if (data != null) {
                        // A flag of 1 shows the dot. Any other value, including a missing key read
                        // as 0, clears it.
                        setDot(rbGame, data.optInt("gamedraw") == 1);
                        setDot(rbMessage, data.optInt("tidings") == 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error, String tag) {
                LogUtils.i(TAG, tag + "--->onFailure:  " + error);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
            }
        }, map, "getRedBall");
    }

    private void setDot(RadioButton button, boolean show) {
        // getCompoundDrawables is ordered left, top, right, bottom. This keeps the top icon, puts
        // the dot or nothing on the right, and clears left and bottom.
        button.setCompoundDrawablesWithIntrinsicBounds(null, button.getCompoundDrawables()[1],
                show ? getResources().getDrawable(getDrawable("xt_red_dot")) : null, null);
    }

    @Override
    public void setOnUpateGameRefresh() {
        getRedDot();
    }

    //拍照、相册的结果交给账号页；钱包充值的支付结果交回充值页
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looked up by the same id used in showTab. The cast assumes the account page was started,
        // which onCreate does first.
        AccountActivity account = (AccountActivity) localActivityManager.getActivity("AccountActivity");
        if (requestCode == BalanceRechargeActivity.START_PAY_ACTIVITY_CODE) {
            // For a recharge payment the result goes down two levels: the account page's manager
            // holds WalletActivity, whose manager holds BalanceRechargeActivity.
            WalletActivity wallet = (WalletActivity) account.localActivityManager.getActivity("WalletActivity");
            ((BalanceRechargeActivity) wallet.localActivityManager.getActivity("BalanceRechargeActivity")).onActivityResult(requestCode, resultCode, data);
        } else {
            account.handleActivityResult(requestCode, resultCode, data);
        }
    }

    //账号页通过本页申请的权限，结果交回账号页
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        localActivityManager.getActivity("AccountActivity").onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each host lifecycle step is passed to the manager so the embedded pages follow it.
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the pages whether this pause is the last one.
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        localActivityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localActivityManager.dispatchDestroy(isFinishing());
        // Unregisters so the manager no longer calls back into this destroyed menu.
        SetRedDotCallbackGameManager.getInstance().removeSetRedDotCallback(this);
    }
}
