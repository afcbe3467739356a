/*
 * Recharge screen shown inside the wallet. The user picks a preset amount or types one, then
 * chooses the wxpay or alipay method. toPay posts createRechargeOrder. Its reply, handled in
 * onSuccess, supplies an order number, which is posted with a one-entry payList to payOrderNew.
 * That reply either finishes at once or opens XTPayActivity from the top-level parent activity,
 * whose result MenuActivity sends back to onActivityResult. Outcomes reach the game through the
 * PayCallback held by XTPayModel.
 */
package com.ixtalor.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.open.PayCallback;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.PayInfo;
import com.ixtalor.paysdk.bean.pay.XTPayModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 余额充值：选金额和支付宝/微信，生成充值订单后按第三方支付付款
 */
public class BalanceRechargeActivity extends XTBaseActivity implements NetWorkCallback {

    private static final String TAG = "BalanceRechargeActivity";
    /**
     * Request code for XTPayActivity. MenuActivity compares against this same constant to route
     * the result back here.
     */
    static final int START_PAY_ACTIVITY_CODE = 200;
    /**
     * Set through setContext. rechargeSuccess refreshes it with initData and skips the refresh
     * when it is null.
     */
    private static WalletActivity walletActivity;

    private TextView[] tvAmounts;
    private EditText etAmount;
    private CheckBox cbWx, cbZfb;
    /**
     * Preset chosen by tapping a tile, or "" for the custom tile. toPay overwrites it with the
     * value actually sent, and the order reply reuses it as pay_amount.
     */
    private String amount = "";
    /**
     * Order number from the createRechargeOrder reply; it is sent with payOrderNew and passed to
     * XTPayActivity.
     */
    private String ordernumber = "";

    public static void setContext(WalletActivity context) {
        walletActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_balance_recharge"));
        String money = getIntent().getStringExtra("money");
        ((TextView) findViewById(getId("xt_tv_current_balance"))).setText(TextUtils.isEmpty(money) ? "0.00" : money);
        etAmount = (EditText) findViewById(getId("xt_et_amount"));
        cbWx = (CheckBox) findViewById(getId("xt_cb_wx"));
        cbZfb = (CheckBox) findViewById(getId("xt_cb_zfb"));
        // alipay is checked by default. onSuccess sends wxpay only when cbWx is checked.
        cbZfb.setChecked(true);

        // Each name forms the view id xt_text_pay_<name>. Every name except customize is also the
        // amount sent; customize shows the text field instead.
        String[] names = {"200", "300", "500", "1000", "2000", "customize"};
        tvAmounts = new TextView[names.length];
        for (int i = 0; i < names.length; i++) {
            tvAmounts[i] = (TextView) findViewById(getId("xt_text_pay_" + names[i]));
            final String value = names[i];
            tvAmounts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (TextView tv : tvAmounts) {
                        tv.setSelected(tv == v);
                    }
                    boolean customize = value.equals("customize");
                    // For example, tapping 500 sets amount to "500" and hides the field. Tapping
                    // customize clears amount, so toPay reads the typed text.
                    amount = customize ? "" : value;
                    etAmount.setVisibility(customize ? View.VISIBLE : View.GONE);
                }
            });
        }
        findViewById(getId("xt_layout_wx_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbWx.setChecked(true);
                cbZfb.setChecked(false);
            }
        });
        findViewById(getId("xt_layout_zfb_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbZfb.setChecked(true);
                cbWx.setChecked(false);
            }
        });
        findViewById(getId("xt_tv_to_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });
        findViewById(getId("ll_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletActivity.hideFrameLayout();
            }
        });
    }

    private void toPay() {
        // While the custom field is visible, its trimmed text is used, even when empty; otherwise
        // the preset is used.
        String value = etAmount.getVisibility() == View.VISIBLE ? etAmount.getText().toString().trim() : amount;
        double number;
        try {
            // Text that does not parse, such as "" or "abc", becomes 0 and fails the check below,
            // as negatives do. "12.5" passes as 12.5.
            number = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            number = 0;
        }
        if (number <= 0) {
            ToastUtil.show(this, "请输入充值金额");
            return;
        }
        LoginUserModel model = LoginUserModel.getInstance();
        if (model == null || TextUtils.isEmpty(model.getToken())) {
            ToastUtil.show(this, "请先登录");
            return;
        }
        // Kept so the payList built from the order reply carries the same amount as the order.
        amount = value;
        Map<String, String> map = new HashMap<>();
        map.put("token", model.getToken());
        map.put("amount", value);
        HttpCom.POST(NetRequestURL.createRechargeOrder, this, map, "createRechargeOrder");
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject object = new JSONObject(result);
            // Any code other than 1 shows the server message and stops. Only a failed payOrderNew
            // reports "0" to the game; a failed order creation reports nothing.
            if (object.optInt("code") != 1) {
                ToastUtil.show(this, object.optString("msg"));
                if (tag.equals("payOrderNew")) {
                    callback("0");
                }
                return;
            }
            if (tag.equals("createRechargeOrder")) {
                // The method is read when the order reply arrives, not when Pay was tapped.
                String payCode = cbWx.isChecked() ? "wxpay" : "alipay";
                // One entry only. For example, alipay with 500 gives pay_code alipay, pay_amount
                // 500 and an empty pay_extend_id.
                JSONArray payList = new JSONArray().put(new JSONObject().put("pay_code", payCode)
                        .put("pay_amount", amount).put("pay_extend_id", ""));
                ordernumber = object.optJSONObject("data").optString("ordernumber");
                Map<String, String> map = new HashMap<>();
                map.put("ordernumber", ordernumber);
                map.put("token", LoginUserModel.getInstance().getToken());
                map.put("order_type", "recharge");
                map.put("payList", payList.toString());
                map.put("pay_token", "");
                HttpCom.POST(NetRequestURL.payOrderNew, this, map, "payOrderNew");
            } else if (tag.equals("payOrderNew")) {
                JSONArray data = object.optJSONArray("data");
                ArrayList<PayInfo> payUrlList = new ArrayList<>();
                // Keeps only entries named alipay or wxpay, each with its result string. A missing
                // data array leaves the list empty.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item != null && (item.optString("name").equals("alipay") || item.optString("name").equals("wxpay"))) {
                        PayInfo info = new PayInfo();
                        info.setName(item.optString("name"));
                        info.setResult(item.optString("result"));
                        payUrlList.add(info);
                    }
                }
                // With no payment step left to run, the order counts as paid: "1" goes to the game
                // and the wallet is refreshed.
                if (payUrlList.isEmpty()) {
                    callback("1");
                    rechargeSuccess();
                } else {
                    Intent intent = new Intent(this, XTPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("payUrlList", payUrlList);
                    intent.putExtras(bundle);
                    intent.putExtra("ordernumber", ordernumber);
                    // 本页嵌在钱包里：由未嵌入的菜单页打开支付页，结果由它交回本页
                    Activity root = this;
                    // Stops at the first ancestor that has no parent. That activity is the one
                    // whose onActivityResult receives the result.
                    while (root.getParent() != null) {
                        root = root.getParent();
                    }
                    root.startActivityForResult(intent, START_PAY_ACTIVITY_CODE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, tag + ":数据解析异常");
        }
    }

    /**
     * Reached when MenuActivity forwards a result for START_PAY_ACTIVITY_CODE. Any other request
     * code or result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == START_PAY_ACTIVITY_CODE && resultCode == XTPayActivity.RESULT_CODE_PAY) {
            // 已支付时XTPayActivity已回调"1"，这里只刷新钱包；未支付由这里回调"0"
            if ("1".equals(data.getStringExtra("pay_result"))) {
                rechargeSuccess();
            } else {
                callback("0");
                ToastUtil.show(this, "充值失败");
            }
        }
    }

    /**
     * Common finish for both success paths: a toast, a wallet refresh when the wallet is set, and
     * closing the recharge panel.
     */
    private void rechargeSuccess() {
        ToastUtil.show(this, "充值成功");
        if (walletActivity != null) {
            walletActivity.initData();
        }
        WalletActivity.hideFrameLayout();
    }

    /**
     * If no PayCallback is registered in XTPayModel, the result is dropped.
     */
    private void callback(String result) {
        PayCallback payCallback = XTPayModel.Instance().getPayCallback();
        if (payCallback != null) {
            payCallback.callback(result);
        }
    }

    @Override
    public void onFailure(String error, String tag) {
        // A network failure only shows a toast; the game is not told.
        ToastUtil.show(this, "网络异常");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
    }
}
