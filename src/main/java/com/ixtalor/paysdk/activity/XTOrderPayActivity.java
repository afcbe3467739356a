/*
 * Runs the checkout screen for an in-game purchase. It checks the player's real-name status,
 * creates a prepaid order on the server, loads vouchers and coupons, splits the product price
 * across voucher, coupon, discount, account balance and one third-party method, and submits that
 * split. The amounts live in payMap, keyed by pay code, and a fixed chain rebuilds them:
 * updatePayPriceVoucher, then updatePayPriceCoupon, updatePayPriceDiscount and
 * updatePayPriceOrder, each step seeing only the entries applied before it. Network replies come
 * back through two callbacks that dispatch on a flag string, and a pay tap only retries order
 * creation until that order request has succeeded. A pay tap then passes through phone and
 * password checks, the free-password check, an optional password dialog and a picker for the
 * remainder before pay() posts payMap; the game learns the outcome through XTPayModel's pay
 * callback as "1" or "0".
 */
package com.ixtalor.paysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtalor.open.OrderInfo;
import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTAuthenticationCallback;
import com.ixtalor.open.XTUserResult;
import com.ixtalor.paysdk.adapter.OrderPayCouponAdapter;
import com.ixtalor.paysdk.adapter.OrderPayVoucherAdapter;
import com.ixtalor.paysdk.addiction.AntiAddictionDialog;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.PayInfo;
import com.ixtalor.paysdk.bean.pay.PcenterCouponBean;
import com.ixtalor.paysdk.bean.pay.PcenterVoucherBean;
import com.ixtalor.paysdk.bean.pay.XTPayModel;
import com.ixtalor.paysdk.bean.pay.XTPayTypeBean;
import com.ixtalor.paysdk.callback.ChooseCouponCallback;
import com.ixtalor.paysdk.callback.InputPasswordCallback;
import com.ixtalor.paysdk.callback.ThirdPartyPayCallback;
import com.ixtalor.paysdk.dialog.AuthenticationCustomDialog;
import com.ixtalor.paysdk.dialog.AuthenticationDialog;
import com.ixtalor.paysdk.dialog.AuthenticationOrderDialog;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.dialog.InputPasswordDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.popupwindow.PopupWindowThirdPartyPay;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ProgressUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.WaterMarkTextUtil;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Keeps the whole checkout state in fields shared by click listeners, adapter callbacks and the
 * network callbacks. Any change to a pricing input needs the updatePayPrice chain rerun so that
 * payMap and the labels stay in step.
 */
public class XTOrderPayActivity extends XTBaseActivity {

    private static String TAG = "XTOrderPayActivity";
    private ImageView ivBack;
    private TextView tvOver;
    private TextView tvWelfareCoin;
    private TextView tvOrderNumber;
    private ImageView ivGameIcon;
    private TextView tvGameName, tvPropsName, tvOrderPrice;
    private RelativeLayout layoutVoucherPay;
    private TextView tvVoucherNum;
    private ListView listViewxVoucher;
    private RelativeLayout layoutCouponPay;
    private TextView tvCouponNum;
    private ListView listViewxCoupon;
    private RelativeLayout layoutDiscountPay;
    private TextView tvDiscount;
    private TextView tvDiscountPrice;
    private RelativeLayout layoutOverPay;
    private TextView tvOverPayPrice;
    private TextView tvPayPrice;
    private TextView tvPay;
    private OrderPayVoucherAdapter voucherAdapter;
    private OrderPayCouponAdapter couponAdapter;
    private List<PcenterVoucherBean> voucherList = new ArrayList<>();
    private List<PcenterCouponBean> couponList = new ArrayList<>();
    private OrderInfo orderInfo;
    /**
     * Order total taken from OrderInfo during initView and not changed afterwards. Every remainder
     * and discount is measured against it, and it is sent as orderamount when vouchers and coupons
     * are requested.
     */
    private double payPrice;
    /**
     * Currently selected coupon, kept so a voucher change can reapply it: updatePayPriceVoucher
     * passes this to updatePayPriceCoupon. Null means no coupon is applied.
     */
    private PcenterCouponBean mCouponBean;
    /**
     * Account balance as text from the order reply. initPayType and updatePayPriceOrder parse it
     * with Double.parseDouble, and it starts as 0.00 so that parsing works before the reply
     * arrives.
     */
    private String balance = "0.00";
    /**
     * Discount in tenths, the form shown with 折: 8.0 leaves the buyer paying 80% of the remainder.
     * 10.0 means no discount, and only values strictly between 0 and 10 create a discount entry.
     */
    private double app_discount = 10.0;
    private double pay_extend_id = 0.0;
    /**
     * Server order number from the create-order reply; pay() sends it and XTPayActivity receives
     * it.
     */
    private String ordernumber = "";
    private ConfirmDialog confirmDialog;
    private InputPasswordDialog inputPasswordDialog;

    /**
     * Server switches read from payListExtend in initPayType; each one gates whether its pricing
     * step may add an entry to payMap.
     */
    private boolean is_enable_order_pay = false;
    private boolean is_enable_discount_pay = false;
    private boolean is_enable_coupon = false;
    private boolean is_enable_voucher = false;
    /**
     * User toggle for paying from the account balance. initPayType turns it on when the balance is
     * positive, and tapping the balance row flips it.
     */
    private boolean is_order_pay = false;
    /**
     * Keys of payMap and pay_code values sent to the server. As the update methods use them,
     * balancepay carries the voucher amount and moneypay carries the account-balance amount.
     */
    private static String PAY_TYPE_MONEYPAY = "moneypay";
    private static String PAY_TYPE_DISCOUNTPAY = "discountpay";
    private static String PAY_TYPE_COUPONPAY = "couponpay";
    private static String PAY_TYPE_BALANCEPAY = "balancepay";
    private static String PAY_TYPE_ALIPAY = "alipay";
    private static String PAY_TYPE_WXPAY = "wxpay";
    /**
     * Maps pay_code to pay_status from payList; it is handed to the third-party picker.
     */
    private Map<String, Boolean> payTypeList;
    /**
     * Maps pay_code to pay_status from payListExtend; only initPayType reads it, to switch
     * voucher, coupon, discount and balance on or off.
     */
    private Map<String, Boolean> payTypeListExtend;
    private static int START_ACTIVITY_CODE = 100;
    /**
     * Request code for XTPayActivity, matched in onActivityResult.
     */
    private static int START_PAY_ACTIVITY_CODE = 200;

    private static int AUTH_STATUS_301 = 301;  //未实名认证
    private static int AUTH_STATUS_310 = 310;
    private static int AUTH_STATUS_313 = 313;

    /**
     * Holds at most one entry per pay code. Each later step subtracts the sum of all pay_amount
     * values from payPrice, so an entry left behind changes every total.
     */
    private Map<String, XTPayTypeBean> payMap = new HashMap<>();   //支付集合
    /**
     * Set only after the create-order reply has code 1; until then a pay tap reruns the real-name
     * check and order creation instead of paying.
     */
    private boolean btn_pay_enable = false;

    /**
     * Authentication dialogs shown by this screen, so that a success or an exit can dismiss them
     * together through dismissAllowingStateLoss.
     */
    private final List<XTBaseDialog> dialogs = new ArrayList<>();

    /**
     * Progress indicator shown while payOrderNew is in flight; the success, failure and cancel
     * handling for that flag each close it.
     */
    private ProgressUtils progressUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays. It
        // is added before super.onCreate, so the first frame is already covered.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_order_pay"));
        progressUtils = new ProgressUtils(this);
        // initView must run first: it creates the adapters that initListener attaches callbacks
        // to, and it reads the orderInfo that createOrder sends once initData starts it.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        LoginUserModel userCache = LoginUserModel.getInstance();
        String username = "";
        if (userCache != null) {
            username = userCache.getUsername();
        }
        // Overlays the logged-in username as a watermark, or an empty string when no user is
        // cached.
        new WaterMarkTextUtil().setWaterMarkTextBg(findViewById(getId("xt_layout_watermark")), this, username);
        ivBack = findViewById(getId("xt_iv_back"));
        tvOver = findViewById(getId("xt_tv_over"));
        tvWelfareCoin = findViewById(getId("xt_tv_welfare_coin"));
        tvOrderNumber = findViewById(getId("xt_tv_order_number"));
        ivGameIcon = findViewById(getId("xt_iv_game_icon"));
        tvGameName = findViewById(getId("xt_tv_game_name"));
        tvPropsName = findViewById(getId("xt_tv_props_name"));
        tvOrderPrice = findViewById(getId("xt_tv_price"));
        layoutVoucherPay = findViewById(getId("xt_layout_voucher_pay"));
        tvVoucherNum = findViewById(getId("xt_tv_voucher_num"));
        listViewxVoucher = findViewById(getId("xt_list_view_voucher"));
        layoutCouponPay = findViewById(getId("xt_layout_coupon_pay"));
        tvCouponNum = findViewById(getId("xt_tv_coupon_num"));
        listViewxCoupon = findViewById(getId("xt_list_view_coupon"));
        layoutDiscountPay = findViewById(getId("xt_layout_discount_pay"));
        tvDiscount = findViewById(getId("xt_tv_discount"));
        tvDiscountPrice = findViewById(getId("xt_tv_discount_price"));
        layoutOverPay = findViewById(getId("xt_layout_over_pay"));
        tvOverPayPrice = findViewById(getId("xt_tv_over_pay_price"));
        tvPayPrice = findViewById(getId("xt_tv_pay_amount"));
        tvPay = findViewById(getId("xt_tv_pay"));

        // payPrice is set only here. Discounts never lower it; they are tracked as payMap entries
        // instead, and the amount-due label starts at the full price until the pricing chain runs.
        orderInfo = XTPayModel.Instance().order();
        payPrice = orderInfo.getProductPrice();
        tvOrderNumber.setText("订单编号:  " + orderInfo.getCpNumber());
        tvPropsName.setText(orderInfo.getProductName());
        tvOrderPrice.setText("￥" + orderInfo.getProductPrice());
        tvGameName.setText(orderInfo.getGameName());
        tvPayPrice.setText("￥" + payPrice);

        voucherAdapter = new OrderPayVoucherAdapter(this);
        listViewxVoucher.setAdapter(voucherAdapter);
        // Sizes the nested voucher list to the full height of its rows; see fixListViewHeight.
        fixListViewHeight(listViewxVoucher);

        couponAdapter = new OrderPayCouponAdapter(this);
        listViewxCoupon.setAdapter(couponAdapter);
    }

    private void initListener() {
        // After a tap, the coupon adapter hands back the whole list. It replaces couponList, and
        // the last row marked selected becomes mCouponBean (or null when none is) before the price
        // chain reruns from the coupon step.
        couponAdapter.setCouponCallback(new ChooseCouponCallback() {
            @Override
            public void chooseCoupon(Object bean) {
                List<PcenterCouponBean> couponList = (List<PcenterCouponBean>) bean;
                XTOrderPayActivity.this.couponList.clear();
                XTOrderPayActivity.this.couponList.addAll(couponList);
                couponAdapter.setData(XTOrderPayActivity.this.couponList);
                PcenterCouponBean pcenterCouponBean = null;
                if (XTOrderPayActivity.this.couponList != null && XTOrderPayActivity.this.couponList.size() > 0) {
                    for (int i = 0; i < XTOrderPayActivity.this.couponList.size(); i++) {
                        if (XTOrderPayActivity.this.couponList.get(i).isSelected()) {
                            pcenterCouponBean = XTOrderPayActivity.this.couponList.get(i);
                        }
                    }
                }
                mCouponBean = pcenterCouponBean;
                updatePayPriceCoupon(pcenterCouponBean);
            }
        });

        // Works like the coupon callback, except the selection is not stored in a field.
        // updatePayPriceVoucher adds it to payMap and reruns the chain, which also reapplies
        // mCouponBean.
        voucherAdapter.setCouponCallback(new ChooseCouponCallback() {
            @Override
            public void chooseCoupon(Object bean) {
                List<PcenterVoucherBean> voucherList = (List<PcenterVoucherBean>) bean;
                XTOrderPayActivity.this.voucherList.clear();
                XTOrderPayActivity.this.voucherList.addAll(voucherList);
                voucherAdapter.setData(XTOrderPayActivity.this.voucherList);
                PcenterVoucherBean pcenterVoucherBean = null;
                if (XTOrderPayActivity.this.voucherList != null && XTOrderPayActivity.this.voucherList.size() > 0) {
                    for (int i = 0; i < XTOrderPayActivity.this.voucherList.size(); i++) {
                        if (XTOrderPayActivity.this.voucherList.get(i).isSelected()) {
                            pcenterVoucherBean = XTOrderPayActivity.this.voucherList.get(i);
                        }
                    }
                }
                updatePayPriceVoucher(pcenterVoucherBean);
            }
        });

        // Tapping the count text folds or unfolds the list and swaps the arrow icon to match; the
        // coupon header below does the same.
        tvVoucherNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listViewxVoucher.getVisibility() == View.VISIBLE) {
                    listViewxVoucher.setVisibility(View.GONE);
                    Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_down")), tvVoucherNum);
                } else {
                    listViewxVoucher.setVisibility(View.VISIBLE);
                    Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_up")), tvVoucherNum);
                }
            }
        });
        tvCouponNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listViewxCoupon.getVisibility() == View.VISIBLE) {
                    listViewxCoupon.setVisibility(View.GONE);
                    Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_down")), tvCouponNum);
                } else {
                    listViewxCoupon.setVisibility(View.VISIBLE);
                    Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_up")), tvCouponNum);
                }
            }
        });
        // Toggles use of the account balance. Turning it off removes the moneypay entry first, so
        // updatePayPriceOrder does not count the old balance amount as already paid. Turning it on
        // needs no removal, because the entry is absent while the toggle is off.
        layoutOverPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_order_pay) {
                    is_order_pay = false;
                    payMap.remove(PAY_TYPE_MONEYPAY);
                    updatePayPriceOrder();
                } else {
                    is_order_pay = true;
                    updatePayPriceOrder();
                }
            }
        });
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Voucher and account-balance payments go through getUserInfo, which checks phone
                // binding, the safety password and free-password status before paying. A split
                // made only of coupon or discount opens the third-party step with an empty token
                // and no password.
                if (btn_pay_enable) {
                    if (payMap != null && payMap.size() > 0) {
                        if (payMap.containsKey(PAY_TYPE_MONEYPAY) ||
                                payMap.containsKey(PAY_TYPE_BALANCEPAY)
                        ) {
                            getUserInfo();
                            // This loop only logs the planned split; paying continues from the
                            // GetUserInfo reply.
                            for (Map.Entry<String, XTPayTypeBean> entry : payMap.entrySet()) {
                                String key = entry.getKey();
                                XTPayTypeBean value = entry.getValue();
                                LogUtils.logerI(TAG, "支付方式： " + key + "  " + value.getPay_amount() + "  " + value.getPay_code() + "  " + value.getPay_extend_id());
                            }
                        } else {
                            showThirdPartyPay("");
                        }
                    } else {
                        showThirdPartyPay("");
                    }
                } else {
                    // Without a created order, the tap reruns the real-name check, which calls
                    // createOrder when it passes.
                    checkVisitor();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving through the back icon reports payment result "0" to the caller.
                // onKeyDown does the same for the back key.
                finish();
                failCallback();
            }
        });
    }

    private void initData() {
        checkVisitor();
    }

    private void checkVisitor() {
        LoginUserModel userCache = LoginUserModel.getInstance();
        // Order creation goes ahead when getIdCardStatus is 0 or an ID card number is cached. Any
        // other status with an empty ID card opens the real-name prompt, and the order is created
        // later through checkVisitor once verification passes.
        if (!((userCache.getIdCardStatus() == 0) || !userCache.getIdcard().isEmpty())) {
            showAuthenticationOrderDialog(); // 非实名
            return;
        }
        createOrder();
    }

    private void showAuthenticationOrderDialog() {
        final AuthenticationOrderDialog dialog = new AuthenticationOrderDialog.Builder().show(this, getFragmentManager());
        dialogs.add(dialog);
        dialog.setAuthListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no ID card cached, the user must enter details. With one cached, the server
                // is asked for the verification result through getUserPi.
                if (com.ixtalor.paysdk.utils.TextUtils.isEmpty(LoginUserModel.getInstance().getIdcard())) {
                    showAuthenticationDialog(XTOrderPayActivity.this);
                } else {
                    getUserPi();
                }
            }
        });
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the prompt leaves the pay button disabled, so a later pay tap shows the
                // prompt again.
                dialog.dismissAllowingStateLoss();
            }
        });
    }

    private void showAuthenticationDialog(final Context context) {
        final AuthenticationDialog dialog = new AuthenticationDialog.Builder().show(context, getFragmentManager());
        dialogs.add(dialog);
        dialog.setAuthenticationListener(new AuthenticationDialog.AuthenticationListener() {
            @Override
            public void authenticationSuccess() {
                // Dismisses every tracked dialog, including the prompt that opened this one, then
                // reruns the check so the order can be created.
                dismissAllowingStateLoss();
                checkVisitor();
            }

            @Override
            public void authenticationFailure() {
                showAuthenticationFailureDialog(XTOrderPayActivity.this);
            }
        });
    }

    private void showAuthenticationFailureDialog(final Context context) {
        // context is cast to Activity; both callers pass this screen.
        Activity activity = (Activity) context;

        Bundle bundle = new Bundle();
        bundle.putString("title", activity.getString(XTInflaterUtils.getString(activity, "xt_string_auth_failure")));
        bundle.putString("message", activity.getString(XTInflaterUtils.getString(activity, "xt_string_auth_failure_content")));
        bundle.putString("left_button", "返回实名认证");
        bundle.putString("right_button", "进入游客模式");
        bundle.putInt("button_type", AuthenticationCustomDialog.TYPE_BUTTON_2); //按钮类型（1：显示一个按钮 2：显示两个按钮）

        AuthenticationCustomDialog dialog = new AuthenticationCustomDialog();
        dialog.showDialog(activity.getFragmentManager(), AuthenticationCustomDialog.class.getSimpleName(), bundle);
        dialogs.add(dialog);
        // The left button returns to the identity form. The right button dismisses every tracked
        // dialog and closes the screen without calling failCallback.
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuthenticationDialog(context);
            }
        });

        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                finish();
            }
        });
    }

    private void dismissAllowingStateLoss() {
        // Dialogs are never taken out of the list, so each call dismisses every dialog shown so
        // far, including ones already closed.
        for (XTBaseDialog dialog : dialogs) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 创建预支付订单
     */
    private void createOrder() {
        // Returns silently without a main-account token or a sub-account uid, which leaves
        // btn_pay_enable false.
        LoginUserModel userCache = LoginUserModel.getInstance();
        LoginSubUserModel subUserCache = LoginSubUserModel.getInstance();
        if (userCache == null || com.ixtalor.paysdk.utils.TextUtils.isEmpty(userCache.getToken()) || subUserCache == null || com.ixtalor.paysdk.utils.TextUtils.isEmpty(subUserCache.getUid()))
            return;
        Map<String, String> params = new HashMap<>();
        params.put("cpnumber", orderInfo.getCpNumber());
        params.put("orderamount", orderInfo.getProductPrice() + "");
        params.put("goods_name", orderInfo.getProductName());
        params.put("goods_desc", orderInfo.getProductDesc());
        params.put("uid", subUserCache.getUid());
        params.put("token", userCache.getToken());
        // The flag string routes the reply in mNetworkCallback to analyzeCreateOrder.
        HttpCom.POST(NetRequestURL.createSpendOrderNews, mNetworkCallback, params, "createSpendOrderNews");
    }

    /**
     * 获取优惠卷
     */
    private void getCoupon() {
        LoginUserModel userCache = LoginUserModel.getInstance();
        if (userCache == null || com.ixtalor.paysdk.utils.TextUtils.isEmpty(userCache.getToken())) return;
        Map<String, String> params = new HashMap<>();
        params.put("token", userCache.getToken());
        // Only the first page is requested, with orderamount set to the full product price.
        params.put("page", "1");
        params.put("orderamount", payPrice + "");
        HttpCom.POST(NetRequestURL.getCouponList, mNetworkCallback, params, "getCouponList");
    }

    /**
     * 获取代金卷
     */
    private void getVoucher() {
        // Called from initPayType when vouchers are enabled. A successful or failed reply then
        // triggers getCoupon, so coupon results are applied after voucher results.
        LoginUserModel userCache = LoginUserModel.getInstance();
        if (userCache == null || com.ixtalor.paysdk.utils.TextUtils.isEmpty(userCache.getToken())) return;
        Map<String, String> params = new HashMap<>();
        params.put("token", userCache.getToken());
        params.put("page", "1");
        params.put("orderamount", payPrice + "");
        HttpCom.POST(NetRequestURL.getVouchersList, mNetworkCallback, params, "getVouchersList");
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        LoginUserModel userCache = LoginUserModel.getInstance();
        if (userCache == null || com.ixtalor.paysdk.utils.TextUtils.isEmpty(userCache.getToken())) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userCache.getToken());
        // The reply goes to analyzeUserInfor, the first step of the stored-value payment checks.
        HttpCom.POST(NetRequestURL.getUserInfo, mNetworkCallback, params, "GetUserInfo");
    }

    /**
     * 获取用户pi
     */
    private void getUserPi() {
        LoginUserModel userCache = LoginUserModel.getInstance();
        if (userCache == null || TextUtils.isEmpty(userCache.getToken())) return;
        HashMap<String, String> params = new HashMap<>();
        // Sends the cached real name and ID card number; the reply goes to mNetWorkGetPiCallback
        // rather than the shared handler.
        params.put("realname", userCache.getRealname());
        params.put("idcard", userCache.getIdcard());
        params.put("token", userCache.getToken());
        HttpCom.POST(NetRequestURL.getUserPi, mNetWorkGetPiCallback, params, "getUserPi");
    }

    /**
     * Handles the verification reply. A non-1 code, a JSON error, a network failure and a cancel
     * all end in authenticationFail, which shows the real-name prompt again.
     */
    NetWorkCallback mNetWorkGetPiCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String flag) {
            LogUtils.i(TAG, flag + ":" + "请求成功:" + result);
            if (flag.equals("getUserPi")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");

                    int code = jsonObject.optInt("code");

                    if (code == 1) {
                        // getInt throws JSONException when real_status is missing, and the catch
                        // below turns that into authenticationFail.
                        int realStatus = data.getInt("real_status");
                        String pi = data.optString("pi");
                        LoginUserModel cachedUserModel = LoginUserModel.getInstance();
                        // An empty pi keeps the cached value.
                        if (!TextUtils.isEmpty(pi)) {
                            cachedUserModel.setPi(pi);
                        }

                        // 认证结果回调
                        final XTUserResult userInfo = new XTUserResult();
                        userInfo.setIdCard(cachedUserModel.getIdcard());
                        userInfo.setRealName(cachedUserModel.getRealname());
                        userInfo.setToken(LoginSubUserModel.getInstance().getToken());
                        userInfo.setUid(LoginSubUserModel.getInstance().getUid());
                        userInfo.setNickname(LoginSubUserModel.getInstance().getNickname());
                        // The game's authentication callback first receives code 2, whatever
                        // real_status is. For status 0 it then gets a second call with code 2, and
                        // for status 1 a second call with code 3.
                        userInfo.setCode(2);
                        XTAuthenticationCallback authenticationCallback = XTApi.getInstance().getAuthenticationCallback();
                        if (authenticationCallback != null) {
                            authenticationCallback.onCallback(userInfo);
                        }

                        // 接口返回数据
                        if (realStatus == 0) {
                            userInfo.setCode(2);
                            if (authenticationCallback != null) {
                                authenticationCallback.onCallback(userInfo);
                            }
                            checkVisitor();
                        } else if (1 == realStatus) {
                            userInfo.setCode(3);
                            if (authenticationCallback != null) {
                                authenticationCallback.onCallback(userInfo);
                            }
                            authenticationFail();
                        } else {
                            authenticationFail();
                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        // Code 1001 is passed to ResponseCodeUtil before the prompt reopens; other
                        // error codes only reopen it.
                        if (code == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(XTOrderPayActivity.this, code, msg);
                        }
                        authenticationFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    authenticationFail();
                }
            }
        }

        @Override
        public void onFailure(String result, String flag) {
            LogUtils.i(TAG, flag + "--->onFailure:  " + result);
            authenticationFail();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String flag) {
            LogUtils.i(TAG, "onCancelled:");
            authenticationFail();
        }
    };

    private void authenticationFail() {
        // A rejected verification and any request error reopen the same prompt, where the user can
        // retry or dismiss.
        showAuthenticationOrderDialog(); // 非实名
    }

    /**
     * Shared reply handler for the order, voucher, coupon, user info, free-password and payment
     * requests. It dispatches on the flag passed to HttpCom.POST, so a new request must use a flag
     * matched here. A JSONException from any parser is only logged.
     */
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String flag) {
            try {
                if (flag.equals("createSpendOrderNews")) {     //创建支付成功
                    analyzeCreateOrder(result);
                }

                if (flag.equals("getVouchersList")) {     //获取代金卷成功
                    analyzeVoucher(result);
                    // Coupons are requested only after the voucher reply, so analyzeCoupon can
                    // deselect vouchers when the first coupon alone covers the price.
                    if (is_enable_coupon) {
                        getCoupon();
                    }
                }
                if (flag.equals("getCouponList")) {     //获取优惠卷成功
                    analyzeCoupon(result);
                }
                if (flag.equals("GetUserInfo")) {
                    analyzeUserInfor(result);
                }
                if (flag.equals("checkFreePassword")) {
                    analyzeFreePassword(result);
                }
                if (flag.equals("payOrderNew")) {
                    // Closes the progress dialog before parsing, so it is gone even when parsing
                    // throws.
                    if (progressUtils != null) {
                        progressUtils.closeProgressDialog();
                    }
                    analyzePayOrder(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.logerI(TAG, flag + ":数据解析异常");
            }
        }

        @Override
        public void onFailure(String result, String flag) {
            LogUtils.logerI(TAG, flag + " onFailure：" + result);
            if (flag.equals("payOrderNew")) {
                // Drops the third-party entry that showThirdPartyPay added. If it stayed, the next
                // showThirdPartyPay would count it as paid, see no remainder and skip the picker.
                payMap.remove(PAY_TYPE_ALIPAY);
                payMap.remove(PAY_TYPE_WXPAY);
                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }
            }
            if (flag.equals("getVouchersList")) { //获取代金卷失败
                // A failed voucher request hides the voucher section but still lets coupons load.
                layoutVoucherPay.setVisibility(View.GONE);
                if (is_enable_coupon) {
                    getCoupon();
                }
            }

            if (flag.equals("payOrderNew")) {
                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String flag) {
            LogUtils.logerI(TAG, flag + "请求取消");
            // A cancel only closes the progress dialog; a cancelled voucher request does not go on
            // to request coupons.
            if (flag.equals("payOrderNew")) {
                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }
            }
        }
    };

    //创建支付
    private void analyzeCreateOrder(String result) throws JSONException {
        LogUtils.i(TAG, "创建预支付订单:" + result);
        JSONObject resultObj = new JSONObject(result);
        int resultObjCode = resultObj.optInt("code");

        if (resultObjCode == 1) {
            // From here on, a pay tap pays instead of retrying order creation.
            btn_pay_enable = true;
            JSONObject dataObj = resultObj.optJSONObject("data");
            ordernumber = dataObj.optString("ordernumber");
            String game_icon = dataObj.optString("game_icon");
            Utils.fillImage(ivGameIcon, game_icon);

            // app_discount is an object; its value field is the discount in tenths used by
            // updatePayPriceDiscount and initPayType.
            JSONObject app_discountObj = dataObj.optJSONObject("app_discount");
            pay_extend_id = app_discountObj.optInt("pay_extend_id");
            app_discount = app_discountObj.optDouble("value");

            String welfare = dataObj.optString("welfare");
            // balance stays a string and is parsed later; tvOver shows it exactly as received.
            balance = dataObj.optString("balance");

            tvOver.setText(balance);
            tvWelfareCoin.setText(welfare);


            JSONArray payList = dataObj.optJSONArray("payList");
            // Each array becomes a pay_code-to-pay_status map. A missing or empty array leaves the
            // previous map in place, which is null on the first load.
            if (payList != null && payList.length() > 0) {
                payTypeList = new HashMap<>();
                for (int i = 0; i < payList.length(); i++) {
                    JSONObject payObject = payList.optJSONObject(i);
                    String pay_code = payObject.optString("pay_code");
                    boolean pay_status = payObject.optBoolean("pay_status");
                    payTypeList.put(pay_code, pay_status);
                }
            }
            JSONArray payListExtend = dataObj.optJSONArray("payListExtend");
            if (payListExtend != null && payListExtend.length() > 0) {
                payTypeListExtend = new HashMap<>();
                for (int i = 0; i < payListExtend.length(); i++) {
                    JSONObject payObject = payListExtend.optJSONObject(i);
                    String pay_code = payObject.optString("pay_code");
                    boolean pay_status = payObject.optBoolean("pay_status");
                    payTypeListExtend.put(pay_code, pay_status);
                }
            }
            // initPayType sets the feature flags and visibility from payTypeListExtend and starts
            // the voucher request. It computes no amounts itself; the voucher and coupon replies
            // and the balance row start the pricing chain.
            initPayType();
        } else {
            String msg = resultObj.optString("msg");
            // Code 301 reopens the real-name prompt, 302 checks whether the anti-addiction limit
            // is the cause, and any other code goes to ResponseCodeUtil with the server message.
            if (resultObjCode == AUTH_STATUS_301) {
                showAuthenticationOrderDialog();
            } else if (resultObjCode == 302) {  //超过在线时长
                checkOnlineTime(msg);
            } else {
                ResponseCodeUtil.getInstance().responseDealWith(this, resultObjCode, msg);
            }
        }
    }

    /**
     * 检查防沉迷限制
     */
    private void checkOnlineTime(final String msg) {
        LoginUserModel userCache = LoginUserModel.getInstance();
        if (com.ixtalor.paysdk.utils.TextUtils.isEmpty(userCache.getToken())) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userCache.getToken());
        // The request URL doubles as the flag, which this anonymous callback ignores.
        HttpCom.POST(NetRequestURL.getUserIndulgeNew, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String flag) {
                try {
                    JSONObject resultObj = new JSONObject(result);

                    int resultObjCode = resultObj.optInt("code");

                    JSONObject dataObj = resultObj.optJSONObject("data");
                    int code = dataObj.optInt("code");

                    // The limit screen needs both an outer code of 1 and a non-zero data.code.
                    // Otherwise the original 302 message from order creation is shown as a toast,
                    // while failures and cancels show nothing.
                    if (resultObjCode == 1 && code != 0) {
                        showOnlineTimeOut();
                    } else {
                        ToastUtil.show(XTOrderPayActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result, String flag) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String flag) {

            }
        }, params, NetRequestURL.getUserIndulgeNew);
    }

    /**
     * Opens the anti-addiction screen and closes this one without reporting a payment result.
     */
    private void showOnlineTimeOut() {
        startActivity(new Intent(this, AntiAddictionDialog.class));
        finish();
    }

    /**
     * 解析代金卷
     */
    private void analyzeVoucher(String result) throws JSONException {
        LogUtils.logerI(TAG, "可用代金卷：" + result);
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code");
        PcenterVoucherBean voucherBean = null;
        if (code == 1) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            int total = dataObj.optInt("total");
            // The count label uses total from the server, which is not checked against the length
            // of list.
            tvVoucherNum.setText("共" + total + "张可用");

            JSONArray list = dataObj.optJSONArray("list");
            // An empty list hides the section, and updatePayPriceVoucher(null) removes any voucher
            // entry while still rerunning the rest of the chain.
            if (list == null || list.length() <= 0) {
                layoutVoucherPay.setVisibility(View.GONE);
                listViewxVoucher.setVisibility(View.GONE);
                Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_down")), tvVoucherNum);
                updatePayPriceVoucher(null);
                return;
            }
            layoutVoucherPay.setVisibility(View.VISIBLE);
            listViewxVoucher.setVisibility(View.VISIBLE);
            Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_up")), tvVoucherNum);
            // The list is rebuilt on each reply, and the first voucher is preselected and applied
            // at once.
            voucherList.clear();
            for (int i = 0; i < list.length(); i++) {
                JSONObject voucherObj = list.optJSONObject(i);

                PcenterVoucherBean pcenterVoucherBean = new PcenterVoucherBean();
                pcenterVoucherBean.setId(voucherObj.optInt("id"));
                pcenterVoucherBean.setExpire(voucherObj.optString("expire"));
                pcenterVoucherBean.setName(voucherObj.optString("name"));
                // setMoney takes the balance field as an int, while setBalance takes
                // surplusbalance as text; updatePayPriceVoucher charges the latter.
                pcenterVoucherBean.setMoney(voucherObj.optInt("balance"));
                pcenterVoucherBean.setBalance(voucherObj.optString("surplusbalance"));
                if (i == 0) {
                    pcenterVoucherBean.setSelected(true);
                    voucherBean = pcenterVoucherBean;
                } else {
                    pcenterVoucherBean.setSelected(false);
                }
                voucherList.add(pcenterVoucherBean);

            }
            voucherAdapter.setData(voucherList);
            fixListViewHeight(listViewxVoucher);
            updatePayPriceVoucher(voucherBean);
        } else {
            // Any non-1 code hides the section and clears the voucher entry.
            layoutVoucherPay.setVisibility(View.GONE);
            updatePayPriceVoucher(null);
        }
    }

    /**
     * 解析优惠卷
     */
    private void analyzeCoupon(String result) throws JSONException {
        LogUtils.logerI(TAG, "可用优惠卷：" + result);
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code");
        PcenterCouponBean couponBean = null;
        if (code == 1) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            int total = dataObj.optInt("total");
            tvCouponNum.setText("共" + total + "张可用");

            JSONArray list = dataObj.optJSONArray("list");
            if (list == null || list.length() <= 0) {
                listViewxCoupon.setVisibility(View.GONE);
                Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_down")), tvCouponNum);
                updatePayPriceCoupon(null);
                return;
            }
            listViewxCoupon.setVisibility(View.VISIBLE);
            Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_up")), tvCouponNum);
            // The first row is preselected and applied once the loop ends.
            for (int i = 0; i < list.length(); i++) {
                JSONObject couponObj = list.optJSONObject(i);

                PcenterCouponBean pcenterCouponBean = new PcenterCouponBean();
                pcenterCouponBean.setId(couponObj.optInt("id"));
                pcenterCouponBean.setAmount(couponObj.optString("amount"));
                pcenterCouponBean.setStartfee(couponObj.optString("startfee"));
                pcenterCouponBean.setStarttime(couponObj.optInt("starttime"));
                pcenterCouponBean.setEndtime(couponObj.optInt("endtime"));
                pcenterCouponBean.setReasons(couponObj.optString("reasons"));
                pcenterCouponBean.setRange(couponObj.optString("range"));
                pcenterCouponBean.setExpire(couponObj.optString("expire"));
                pcenterCouponBean.setMoney(couponObj.optString("money"));
                pcenterCouponBean.setName(couponObj.optString("name"));
                pcenterCouponBean.setDesc(couponObj.optString("desc"));
                if (i == 0) {
                    pcenterCouponBean.setSelected(true);
                    couponBean = pcenterCouponBean;
                    // If the first coupon's amount is at least the product price, it covers the
                    // order alone, so every voucher is deselected and the voucher entry removed.
                    // Example: a price of 30 with a coupon amount of 30 deselects all vouchers,
                    // while an amount of 20 leaves the preselected voucher in place.
                    if (Double.parseDouble(pcenterCouponBean.getAmount()) >= orderInfo.getProductPrice()) {
                        for (int j = 0; j < voucherList.size(); j++) {
                            voucherList.get(j).setSelected(false);
                        }
                        voucherAdapter.setData(voucherList);
                        fixListViewHeight(listViewxVoucher);
                        updatePayPriceVoucher(null);
                    }
                } else {
                    pcenterCouponBean.setSelected(false);
                }
                couponList.add(pcenterCouponBean);
            }
            couponAdapter.setData(couponList);
            fixListViewHeight(listViewxCoupon);
            // Stored before the chain runs, so later voucher changes reapply this coupon.
            mCouponBean = couponBean;
            updatePayPriceCoupon(couponBean);
        } else {
            // On a non-1 code the coupon entry is removed, while mCouponBean keeps its previous
            // value.
            updatePayPriceCoupon(null);
        }
    }

    /**
     * 解析用户信息
     */
    private void analyzeUserInfor(String result) throws JSONException {
        LogUtils.i(TAG, "用户信息数据:" + result);
        JSONObject jsonObject = new JSONObject(result);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        int code = jsonObject.optInt("code");

        if (code == 1) {
            JSONObject userInfoObj = dataObj.optJSONObject("userInfo");
            String mobile = userInfoObj.optString("mobile");
            int has_password = userInfoObj.optInt("has_password");
            // Stored-value payment needs a bound phone and a safety password. A missing one offers
            // to open MenuActivity; only a user with both moves on to the free-password check.
            if (com.ixtalor.paysdk.utils.TextUtils.isEmpty(mobile)) {
                showConfirmDialog("还未绑定手机号，现在去绑定？");
            } else {
                if (has_password == 1) {
                    checkFreePassword();
                } else {
                    showConfirmDialog("还未设置安全密码，现在去设置？");
                }
            }
        } else {
            String msg = jsonObject.optString("msg");
            if (code == 1001) {
                ResponseCodeUtil.getInstance().responseDealWith(this, code, msg);
            }
            LogUtils.e(TAG, "个人信息获取失败" + msg);
        }

    }

    /**
     * 安全支付检查
     */
    private void analyzeFreePassword(String result) throws JSONException {
        LogUtils.logerI(TAG, "免密支付：" + result);
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code");
        if (code == 1) {
            boolean status = jsonObject.optJSONObject("data").optBoolean("status"); //是否开启免密支付
            // With free payment on, the picker opens with an empty pay_token; otherwise the safety
            // password is requested and passed on as the token. Any code other than 1 stops here
            // with nothing shown.
            if (status) {
                showThirdPartyPay("");
            } else {
                showSafePassword();
            }
        }
    }

    /**
     * 订单支付
     */
    private void analyzePayOrder(String result) throws JSONException {
        LogUtils.i(TAG, "订单支付结果:" + result);
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code");
        if (code == 1) {
            // Only wxpay and alipay entries are kept, each with its result held as payUrl for
            // XTPayActivity; other names are skipped.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<PayInfo> payList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = jsonArray.optJSONObject(i);
                    if (data != null) {
                        String name = data.optString("name");
                        String payUrl = data.optString("result");
                        if (name.equals(PAY_TYPE_WXPAY) || name.equals(PAY_TYPE_ALIPAY)) {
                            PayInfo info = new PayInfo();
                            info.setName(name);
                            info.setResult(payUrl);
                            payList.add(info);
                        }
                    }
                }
                // When a third-party step is left, XTPayActivity runs it and reports back through
                // onActivityResult. When none is left, success is reported at once and the screen
                // closes.
                if (!payList.isEmpty() && payList.size() > 0) {
                    Intent intent = new Intent(XTOrderPayActivity.this, XTPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("payUrlList", payList);
                    intent.putExtras(bundle);
                    intent.putExtra("ordernumber", ordernumber);
                    startActivityForResult(intent, START_PAY_ACTIVITY_CODE);
                } else {
                    successCallback();
                    finish();
                }

            } else {
                // A code-1 reply without data is handled like a failing code. The message is
                // shown, the third-party entry is dropped so the next attempt reopens the picker,
                // and the game gets a failure result while the screen stays open.
                ToastUtil.show(this, jsonObject.optString("msg"));
                payMap.remove(PAY_TYPE_ALIPAY);
                payMap.remove(PAY_TYPE_WXPAY);
                failCallback();
            }
        } else {
            ToastUtil.show(this, jsonObject.optString("msg"));
            payMap.remove(PAY_TYPE_ALIPAY);
            payMap.remove(PAY_TYPE_WXPAY);
            failCallback();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only XTPayActivity replies with RESULT_CODE_PAY are handled. A result of 1 closes the
        // screen, 0 drops the third-party entry so the user can choose again, and any other value
        // changes nothing.
        if (requestCode == START_PAY_ACTIVITY_CODE && resultCode == XTPayActivity.RESULT_CODE_PAY) {
            String payResult = data.getStringExtra("pay_result");
            if (payResult.equals("1")) {
                finish();
            } else if (payResult.equals("0")) {
                payMap.remove(PAY_TYPE_ALIPAY);
                payMap.remove(PAY_TYPE_WXPAY);
            }
        }
    }

    /**
     * ListView有嵌套情况时重新计算高度
     */
    public void fixListViewHeight(ListView listView) {
        // Gives the list a fixed height equal to all its rows, so the enclosing layout shows every
        // row instead of a scrolling window.
        ListAdapter listAdapter = listView.getAdapter();
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
            // Each row is created fresh and measured with spec 0, which is MeasureSpec.UNSPECIFIED
            // in both directions, so each row reports its natural height.
            View listViewItem = listAdapter.getView(index, null, listView);

            // 计算子项的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: three rows of 120 px with a 2 px divider
        // give 360 + 2 × 2 = 364 px.
        params.height = totalHeight + listView.getDividerHeight()
                * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports a failed payment before default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            failCallback();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initPayType() {

        // Does nothing without payListExtend, which leaves every feature flag false and only the
        // base price in play.
        if (payTypeListExtend != null) {
            // Voucher use is switched by the balancepay code, the same key updatePayPriceVoucher
            // uses for voucher entries.
            is_enable_voucher = payTypeListExtend.get(PAY_TYPE_BALANCEPAY);
            if (is_enable_voucher) {
                layoutVoucherPay.setVisibility(View.VISIBLE);
                getVoucher();
            } else {
                layoutVoucherPay.setVisibility(View.GONE);
            }

            is_enable_coupon = payTypeListExtend.get(PAY_TYPE_COUPONPAY);
            if (is_enable_coupon) {
                layoutCouponPay.setVisibility(View.VISIBLE);
            } else {
                layoutCouponPay.setVisibility(View.GONE);
            }

            is_enable_discount_pay = payTypeListExtend.get(PAY_TYPE_DISCOUNTPAY);
            if (is_enable_discount_pay) {
                // A value of 10.0 is full price, so the discount row stays hidden even when the
                // feature is on.
                if (app_discount == 10.0) {
                    layoutDiscountPay.setVisibility(View.GONE);
                } else {
                    layoutDiscountPay.setVisibility(View.VISIBLE);
                    tvDiscount.setText("折扣(" + app_discount + "折)");
                }
            } else {
                layoutDiscountPay.setVisibility(View.GONE);
            }
            is_enable_order_pay = payTypeListExtend.get(PAY_TYPE_MONEYPAY);
            if (is_enable_order_pay) {
                // With a zero or negative balance the row stays hidden and is_order_pay keeps its
                // current value; a positive balance turns the toggle on by default.
                if (Double.parseDouble(balance) <= 0) {
                    layoutOverPay.setVisibility(View.GONE);
                } else {
                    is_order_pay = true;
                    layoutOverPay.setVisibility(View.VISIBLE);
                }
            } else {
                is_order_pay = false;
                layoutOverPay.setVisibility(View.GONE);
            }
        }
    }

    //更新代金卷支付费用
    private void updatePayPriceVoucher(PcenterVoucherBean voucherBean) {

        // Entry point of the pricing chain. The voucher entry is charged the voucher's surplus
        // balance, not the order remainder. The discount and balance entries are removed so that
        // they are recomputed over the new total.
        if (is_enable_voucher && voucherBean != null) {
            XTPayTypeBean bean = new XTPayTypeBean();
            bean.setPay_code(PAY_TYPE_BALANCEPAY);
            bean.setPay_amount(voucherBean.getBalance() + "");
            bean.setPay_extend_id(voucherBean.getId() + "");
            payMap.put(PAY_TYPE_BALANCEPAY, bean);
        } else {
            payMap.remove(PAY_TYPE_BALANCEPAY);
        }
        payMap.remove(PAY_TYPE_MONEYPAY);
        payMap.remove(PAY_TYPE_DISCOUNTPAY);
        // Reapplies the stored coupon, which carries on to the discount and balance steps.
        updatePayPriceCoupon(mCouponBean);
    }

    //更新优惠卷支付
    private void updatePayPriceCoupon(PcenterCouponBean couponBean) {
        // Charges the coupon's full amount and again clears the two later entries, so the discount
        // step sums only what came before it.
        if (is_enable_coupon && couponBean != null) {

            XTPayTypeBean bean = new XTPayTypeBean();
            bean.setPay_code(PAY_TYPE_COUPONPAY);
            bean.setPay_amount(couponBean.getAmount() + "");
            bean.setPay_extend_id(couponBean.getId() + "");
            payMap.put(PAY_TYPE_COUPONPAY, bean);
        } else {
            payMap.remove(PAY_TYPE_COUPONPAY);
        }
        payMap.remove(PAY_TYPE_MONEYPAY);
        payMap.remove(PAY_TYPE_DISCOUNTPAY);
        updatePayPriceDiscount();
    }

    //更新折扣支付
    private void updatePayPriceDiscount() {
        double other_amount = 0.0;

        if (is_enable_discount_pay && app_discount > 0 && app_discount < 10) {

            // Sums the entries already in payMap. The earlier steps removed discountpay and
            // moneypay, so neither is part of this sum.
            for (Map.Entry<String, XTPayTypeBean> entry : payMap.entrySet()) {
                other_amount = Utils.addDouble(other_amount, Double.parseDouble(entry.getValue().getPay_amount()));
            }

            XTPayTypeBean bean = new XTPayTypeBean();
            bean.setPay_code(PAY_TYPE_DISCOUNTPAY);
            if (other_amount >= payPrice) {   //代金卷、优惠卷支付使用费用就大于支付总费用，折扣支付不可用
                tvDiscountPrice.setText("-￥0.0");
                bean.setPay_amount("0.0");
            } else {
                double tmp = Utils.subDouble(payPrice, other_amount);
                // The discount equals remainder × (1 − app_discount / 10). Example: a price of 100
                // with voucher 20 and coupon 10 leaves 70, and at 8 折 the discount is 70 − 70 ×
                // 0.8 = 14.
                tmp = Utils.subDouble(tmp, Utils.mulDouble(tmp, Utils.mulDouble(app_discount, 0.1)));
                bean.setPay_amount(tmp + "");
                tvDiscountPrice.setText("-￥" + tmp);
            }
            payMap.put(PAY_TYPE_DISCOUNTPAY, bean);
        } else {
            payMap.remove(PAY_TYPE_DISCOUNTPAY);
            tvDiscountPrice.setText("-￥0.0");
        }
        updatePayPriceOrder();
    }

    //更新余额支付
    private void updatePayPriceOrder() {

        // Every path that calls this method has moneypay absent at this point, so the sum covers
        // voucher, coupon and discount but not the balance itself.
        double balanceAmount = Double.parseDouble(balance);

        double other_amount = 0.0;
        for (Map.Entry<String, XTPayTypeBean> entry : payMap.entrySet()) {
            other_amount = Utils.addDouble(other_amount, Double.parseDouble(entry.getValue().getPay_amount()));
        }

        // A balance entry needs all three: the feature switch, a positive balance and the user's
        // toggle.
        if (is_enable_order_pay && balanceAmount > 0 && is_order_pay) {

            XTPayTypeBean bean = new XTPayTypeBean();
            bean.setPay_code(PAY_TYPE_MONEYPAY);
            bean.setPay_extend_id("");
            if (other_amount >= payPrice) {
                bean.setPay_amount("0.0");
                tvOverPayPrice.setText("-￥0.0");
                tvPayPrice.setText("￥0.0");
            } else {
                double tmp = Utils.subDouble(payPrice, other_amount);
                // The balance pays what it can. Continuing the example, 100 − (20 + 10 + 14) = 56
                // remains: a balance of 100 pays 56 and shows ￥0.0 due, while a balance of 30 pays
                // 30 and leaves ￥26 due.
                if (balanceAmount >= tmp) {
                    bean.setPay_amount(tmp + "");
                    tvOverPayPrice.setText("-￥" + tmp);
                    tvPayPrice.setText("￥0.0");
                } else {
                    bean.setPay_amount(balanceAmount + "");
                    tvOverPayPrice.setText("-￥" + balanceAmount);
                    tvPayPrice.setText("￥" + Utils.subDouble(tmp, balanceAmount));
                }
            }
            Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_pay_type_check")), tvOverPayPrice);

            payMap.put(PAY_TYPE_MONEYPAY, bean);
        } else {
            // With the balance off or empty, only the labels change; the amount due is the price
            // minus the other entries, or 0 when they cover it.
            payMap.remove(PAY_TYPE_MONEYPAY);

            tvOverPayPrice.setText("-￥0.0");

            Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_pay_type_normal")), tvOverPayPrice);

            if (other_amount >= payPrice) {
                tvPayPrice.setText("￥0.0");
            } else {
                tvPayPrice.setText("￥" + Utils.subDouble(payPrice, other_amount));
            }
        }
    }

    /**
     * 订单支付
     *
     * @param pay_token 安全支付码
     */
    private void pay(String pay_token) {
        LoginUserModel userCache = LoginUserModel.getInstance();
        if (userCache == null || com.ixtalor.paysdk.utils.TextUtils.isEmpty(userCache.getToken())) return;
        Map<String, String> params = new HashMap<>();
        params.put("ordernumber", ordernumber);
        params.put("token", userCache.getToken());
        params.put("order_type", "spend");

        List<Map<String, String>> payTypeJsonList = new ArrayList<>();
        // Each payMap entry becomes one object in payList, so the server receives the full split,
        // including any third-party entry added by the picker.
        for (Map.Entry<String, XTPayTypeBean> entry : payMap.entrySet()) {
            XTPayTypeBean value = entry.getValue();

            Map<String, String> map = new HashMap<>();
            map.put("pay_code", value.getPay_code());
            map.put("pay_amount", value.getPay_amount() + "");
            map.put("pay_extend_id", value.getPay_extend_id());
            payTypeJsonList.add(map);
        }

        Gson gson = new Gson();
        // Gson turns the list of maps into a JSON array of objects with pay_code, pay_amount and
        // pay_extend_id keys.
        String mapJson = gson.toJson(payTypeJsonList);
        params.put("payList", mapJson);


        // pay_token is the safety password entered in showSafePassword, or empty when free payment
        // is on or no stored value is used.
        params.put("pay_token", pay_token);
        HttpCom.POST(NetRequestURL.payOrderNew, mNetworkCallback, params, "payOrderNew");
        if (progressUtils != null) {
            progressUtils.showProgressDialog();
        }
    }

    /**
     * 检查免密支付
     */
    private void checkFreePassword() {
        LoginUserModel userCache = LoginUserModel.getInstance();
        if (userCache == null || com.ixtalor.paysdk.utils.TextUtils.isEmpty(userCache.getToken())) return;
        Map<String, String> params = new HashMap<>();
        params.put("token", userCache.getToken());
        // The reply goes to analyzeFreePassword.
        HttpCom.POST(NetRequestURL.checkFreePassword, mNetworkCallback, params, "checkFreePassword");
    }

    private void showConfirmDialog(String dialogText) {
        // Confirm opens MenuActivity as a new task and closes this screen without reporting a
        // payment result; cancel only dismisses the dialog.
        confirmDialog = new ConfirmDialog.Builder().setContent(dialogText).setTtile("提示").setOnCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        }).setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(XTOrderPayActivity.this, MenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        }).show(this, getFragmentManager());
    }

    /**
     * 安全密码
     */
    private void showSafePassword() {

        // The entered password is forwarded as pay_token, with no check on it here.
        inputPasswordDialog = new InputPasswordDialog.Builder().setInputPasswordCallback(new InputPasswordCallback() {
            @Override
            public void inptuPassword(String safePassword) {
                inputPasswordDialog.dismiss();
                showThirdPartyPay(safePassword);
            }
        }).show(this, getFragmentManager());

    }

    /**
     * 第三方支付窗口
     *
     * @param pay_token 安全密码
     */
    private void showThirdPartyPay(String pay_token) {
        // Whatever payMap does not cover goes to one third-party method. Example: a price of 100
        // with voucher 20, coupon 10, discount 14 and balance 30 leaves 26 for the picker. A
        // remainder of 0 or less skips the picker and pays at once.
        double allPayAmount = 0.0;
        for (Map.Entry<String, XTPayTypeBean> entry : payMap.entrySet()) {
            allPayAmount = Utils.addDouble(allPayAmount, Double.parseDouble(entry.getValue().getPay_amount()));
        }
        double needPayMoney = Utils.subDouble(payPrice, allPayAmount);
        if (needPayMoney > 0) {
            final double paidAmount = needPayMoney;
            new PopupWindowThirdPartyPay(this, payTypeList, pay_token, new ThirdPartyPayCallback() {
                @Override
                public void thirdPartyPay(XTPayTypeBean bean, String pickerPayToken) {
                    // The chosen method is charged the remainder computed when the picker opened,
                    // and the other third-party code is removed so only one is sent.
                    bean.setPay_amount(paidAmount + "");
                    String pay_code = bean.getPay_code();
                    if (pay_code.equals(PAY_TYPE_ALIPAY)) {
                        payMap.remove(PAY_TYPE_WXPAY);
                    }
                    if (pay_code.equals(PAY_TYPE_WXPAY)) {
                        payMap.remove(PAY_TYPE_ALIPAY);
                    }
                    payMap.put(bean.getPay_code(), bean);
                    // pay uses the token the picker returns; the picker received pay_token when it
                    // was built.
                    pay(pickerPayToken);
                }
            }).showAtLocation((View) findViewById(getId("xt_ll_heand_order_pay")), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            pay(pay_token);
        }
    }

    /**
     * Reports success as 1 to the game's pay callback; failCallback below reports 0 in the same
     * way.
     */
    private void successCallback() {
        XTPayModel.Instance().getPayCallback().callback("1");
    }

    private void failCallback() {
        XTPayModel.Instance().getPayCallback().callback("0");
    }


}
