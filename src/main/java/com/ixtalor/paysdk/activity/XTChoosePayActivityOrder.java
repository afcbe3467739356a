/*
 * Runs the pay-method selection screen for an order taken from the XTPayModel singleton. On
 * creation it asks the server to create a spend order, then fills the list with the pay methods it
 * returns. The user can pick vouchers for entries whose has_choose is 1 through
 * XTChooseVoucherActivity, whose result lowers the amount left to pay, and can toggle entries
 * whose has_choose is 0 in place. Three maps hold the picks: coupon entries, third-party entries,
 * and their union sent on payment. A tap on pay checks the picks, fetches user info and asks for a
 * security password when a coupon entry is picked, then posts the order. All requests share one
 * callback and are told apart by a string tag.
 */
package com.ixtalor.paysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtalor.open.OrderInfo;
import com.ixtalor.paysdk.adapter.PayTypeListAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.PayTypeBean;
import com.ixtalor.paysdk.bean.VoucherBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.PayInfo;
import com.ixtalor.paysdk.bean.pay.XTPayModel;
import com.ixtalor.paysdk.callback.InputPasswordCallback;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.dialog.InputPasswordDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ProgressUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 选择支付方式页面
 */

public class XTChoosePayActivityOrder extends XTBaseActivity implements Serializable {

    /**
     * Log tag used by every LogUtils call in this activity.
     */
    private static String TAG = "XTChoosePayActivityOrder";

    /**
     * Set to this in onCreate and used for toasts, dialogs and the intent that opens MenuActivity.
     */
    private Context mContext;

    /**
     * 返回按钮
     */
    private TextView tvBack;
    /**
     * 订单号
     */
    private TextView tvOrderId;
    /**
     * 商品ＩＤ
     */
    private TextView tvCommodityId;
    /**
     * 价格
     */
    private TextView tvPrice;
    /**
     * 游戏名称
     */
    private TextView tvGameName;
    /**
     * 支付方式列表
     */
    private ListView payTypeListView;
    /**
     * 立即支付
     */
    private TextView tvPay;

    /**
     * Created only once analyzeCreateOrder gets a non-empty payList; refreshed from
     * onActivityResult after voucher changes.
     */
    private PayTypeListAdapter payTypeAdapter;

    /**
     * 支付类型列表
     */
    private List<PayTypeBean> payTypeBeans;

    /**
     * 要支付的价格
     */
    private double payPrice;
    /**
     * Read from XTPayModel in initView; supplies the price, names and cp number sent to
     * createOrder.
     */
    private OrderInfo orderInfo;

    /**
     * Request code for XTChooseVoucherActivity; onActivityResult acts on it only when the result
     * code is 1.
     */
    private static int START_ACTIVITY_CODE = 100;
    /**
     * Request code for XTPayActivity, which is started when some pay items in the pay response are
     * not done.
     */
    private static int START_PAY_ACTIVITY_CODE = 200;


    /**
     * 平台订单号
     */
    private String orderNumber = "";
    /**
     * 记录所有选中的支付方式
     */
    private ConcurrentHashMap<PayTypeBean, List<VoucherBean>> mapVoucher = new ConcurrentHashMap<>();
    /**
     * 记录第三方支付的支付方式
     */
    private ConcurrentHashMap<PayTypeBean,List<VoucherBean>> mapVoucherforthird = new ConcurrentHashMap<>();
    /**
     * 记录抵用券支付方式集合
     */
    private ConcurrentHashMap<PayTypeBean,List<VoucherBean>>mapVoucherforcoupon = new ConcurrentHashMap<>();

    /**
     * Shows a progress dialog while the PayOrder request runs; both its success and failure
     * branches close it.
     */
    private ProgressUtils progressUtils;

    /**
     * Refreshed from the login singletons in initData and payProcess; getUserInfo reads these
     * fields as last stored.
     */
    private String token="";
    private String uid="";

    /**
     * Kept in a field so its own button listeners can dismiss it.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Kept in a field so the password callback can dismiss it after a valid entry.
     */
    private InputPasswordDialog inputPasswordDialog;

    /**
     * Time of the last accepted pay tap; starts at 0, so the first tap is always at least 1000 ms
     * later and is accepted.
     */
    private long lastTiem=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by name through the base class, not through R
        // constants.
        setContentView(getLayout("xt_activity_choose_pay_order"));
        mContext = this;
        progressUtils = new ProgressUtils(this);

        // initView must run before initData, because createOrder reads orderInfo, which initView
        // loads.
        initView();
        initListener();
        initData();

    }

    /**
     * Binds the views and shows the order; the order number is filled in later by
     * analyzeCreateOrder.
     */
    private void initView() {
        tvBack = findViewById(getId("xt_order_tv_back"));
        tvOrderId = findViewById(getId("xt_order_tv_order_id"));
        tvCommodityId = findViewById(getId("xt_order_tv_commodity_id"));
        tvPrice = findViewById(getId("xt_order_tv_price"));
        tvGameName = findViewById(getId("xt_order_tv_game_name"));
        payTypeListView = findViewById(getId("xt_order_list_view"));
        tvPay = findViewById(getId("xt_order_tv_pay"));

        // payPrice starts at the full product price and is lowered only by vouchers chosen in
        // onActivityResult.
        orderInfo = XTPayModel.Instance().order();
        payPrice = orderInfo.getProductPrice();
        tvCommodityId.setText(orderInfo.getProductName());
        tvPrice.setText("￥" + orderInfo.getProductPrice());

        tvGameName.setText(orderInfo.getGameName());
        tvPay.setText("￥" + payPrice + "去支付");

    }

    /**
     * Wires the pay button, list taps and back button; the list handler reads payTypeBeans, which
     * exists only after the order is created.
     */
    private void initListener() {

        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps less than 1000 ms apart are ignored; for example, taps at 5000 ms and 5600
                // ms give a gap of 600, so the second does nothing.
                long tiem = System.currentTimeMillis();
                long lessTime = tiem-lastTiem;
                if (lessTime>1000){
                    lastTiem=System.currentTimeMillis();
                    // mapVoucher is the union of the third-party and coupon picks, so an empty map
                    // means nothing is picked.
                    if (mapVoucher != null && mapVoucher.size() > 0) {

                        // checkPayType shows its own toast when two picks share a pay_type; the
                        // result is only acted on after the price check.
                        boolean payTypeUnique = checkPayType(mapVoucher);
                        // When vouchers cover the whole price, payPrice is 0 and no third-party
                        // entry is needed; otherwise one must be picked or the tap stops with a
                        // toast.
                        if(payPrice>0) {
                            boolean isValidate = checkPrice(mapVoucher);
                            if (!isValidate) {
                                ToastUtil.show(mContext, "抵用券金额不足,请选择第三方支付");
                                return;
                            }
                        }
                        if (payTypeUnique) {
                            // A picked entry with has_choose above 0 means vouchers are used,
                            // which sends the flow through getUserInfo and the password dialog
                            // before payProcess.
                            boolean needSecurityPwd = securityCode(mapVoucher);
                            if (needSecurityPwd) {
                                getUserInfo();
                            } else {
                                payProcess(mapVoucher);
                            }

                        }
                    } else {
                        // Reached when nothing is picked; the tap still counts toward the 1000 ms
                        // guard.
                        ToastUtil.show(mContext, "请选择至少一种支付方式");
                    }
                }



            }
        });

        // Handles taps on the pay-method list; position i indexes payTypeBeans, which backs the
        // adapter.
        payTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The row holder from the view tag gives direct access to the row's check box,
                // which is changed here without refreshing the adapter.
                PayTypeListAdapter.PayTypeListHolder holder = (PayTypeListAdapter.PayTypeListHolder) view.getTag();
                PayTypeBean payTypeBean = payTypeBeans.get(i);
                // has_choose is parsed as an int, so a non-numeric value throws
                // NumberFormatException; values other than 0 and 1 make a tap do nothing.
                int hasChoose = Integer.parseInt(payTypeBean.getHas_choose());
                if (hasChoose == 1) {
                    //1表示抵用券
                    List<VoucherBean> voucherBeans = mapVoucherforcoupon.get(payTypeBean);
                    // Passes the row position so onActivityResult can find the same bean, and
                    // passes any vouchers already picked so the picker can show them.
                    startActivityForResult(new Intent(XTChoosePayActivityOrder.this, XTChooseVoucherActivity.class)
                            .putExtra("position", i)
                            .putExtra("orderNumber", orderNumber)
                            .putExtra("payTypeBean", payTypeBean)
                            .putExtra("max_choose_num", payTypeBean.getMax_choose_num())
                            .putExtra("voucherBeans", (Serializable) voucherBeans)
                            .putExtra("sub_type", payTypeBean.getPay_code()), START_ACTIVITY_CODE);


                } else if (hasChoose == 0) {
                    //0表示第三方支付
                    if (payPrice > 0) {
                        // The tapped entry is compared by pay_type with one key already in
                        // mapVoucherforthird, once: a key of the same type if there is one (the
                        // tapped entry itself while it is selected), otherwise any key.
                        if (mapVoucherforthird.size() != 0) { //判断是否存在第三方支付
                            Set<PayTypeBean> payTypeBeanSet = mapVoucherforthird.keySet();
                            // The first key is a fallback used when no picked key shares the
                            // tapped entry's pay_type.
                            PayTypeBean typeBean = payTypeBeanSet.iterator().next();
                            for (PayTypeBean selectedBean : payTypeBeanSet) {
                                if (payTypeBean.getPay_type().equals(selectedBean.getPay_type())) {
                                    typeBean = selectedBean;
                                }
                            }
                            String pay_type = typeBean.getPay_type();

                            // Equal pay_type here means the tapped entry or another of its type is
                            // already picked.
                            if (payTypeBean.getPay_type().equals(pay_type)) {

                                if (holder.cbPayTypeCheckBox.isChecked()) {
                                    holder.cbPayTypeCheckBox.setChecked(false);
                                    mapVoucherforthird.remove(payTypeBean);
                                } else {
                                    // A same-type entry that is not checked is another method of
                                    // an already picked type, so it stays unchecked and the user
                                    // is told to clear the other first.
                                    holder.cbPayTypeCheckBox.setChecked(false);
                                    ToastUtil.show(XTChoosePayActivityOrder.this, "请先取消同类型的支付方式");

                                }

                            } else {
                                // A different pay_type from the picked ones, so this entry simply
                                // toggles and several third-party types can be picked together.
                                if (holder.cbPayTypeCheckBox.isChecked()) {
                                    holder.cbPayTypeCheckBox.setChecked(false);
                                    mapVoucherforthird.remove(payTypeBean);
                                } else {
                                    holder.cbPayTypeCheckBox.setChecked(true);
                                    // pay_amount is set to payPrice as it is at tap time;
                                    // onActivityResult updates it when vouchers change later.
                                    payTypeBean.setPay_amount("" + payPrice);
                                    // Third-party entries carry an empty voucher list so
                                    // payProcess sends an empty pay_extend_id for them.
                                    mapVoucherforthird.put(payTypeBean, new ArrayList<VoucherBean>());
                                }
                            }
                        } else {
                            //表示没有第三方支付
                            if (holder.cbPayTypeCheckBox.isChecked()) {
                                holder.cbPayTypeCheckBox.setChecked(false);
                                mapVoucherforthird.remove(payTypeBean);
                            } else {
                                holder.cbPayTypeCheckBox.setChecked(true);
                                payTypeBean.setPay_amount("" + payPrice);
                                mapVoucherforthird.put(payTypeBean, new ArrayList<VoucherBean>());
                            }
                        }

                        }else{
                        // With payPrice at 0 the vouchers already cover the order, so the check
                        // box is forced off and disabled.
                        holder.cbPayTypeCheckBox.setChecked(false);
                        holder.cbPayTypeCheckBox.setEnabled(false);
                    }
                    // The union is rebuilt after every third-party tap, even when nothing changed,
                    // so the pay button always sees current picks.
                    mapVoucher.clear();
                    mapVoucher.putAll(mapVoucherforthird);
                    mapVoucher.putAll(mapVoucherforcoupon);

                    }
            }

        });

        // Back from the toolbar reports a failed payment to the host through the pay callback.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                failCallback();
            }
        });

    }

    /**
     * Creates the spend order only when both the token and sub-user uid are present; otherwise
     * only a toast shows and the list stays empty.
     */
    private void initData() {

        LoginUserModel userInfo = LoginUserModel.getInstance();
         token = userInfo.getToken();
         uid = LoginSubUserModel.getInstance().getUid();
        // The null checks come first so TextUtils.isEmpty is never handed a null here.
        if (token != null && uid != null && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            createOrder(uid, token);
        } else {
            ToastUtil.show(this, "用户未登录");
        }

    }
    /**
     * Builds and posts the PayOrder request from the picked entries; the response is handled by
     * analyzePayOrder through mNetWorkCallback.
     */
    private void payProcess(Map<PayTypeBean, List<VoucherBean>> map) {
        LoginUserModel userInfo = LoginUserModel.getInstance();
        token = userInfo.getToken();
        uid = LoginSubUserModel.getInstance().getUid();

        if (token != null && uid != null && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {

            // An empty map only logs, so no request is sent and no progress dialog shows.
            if (map != null && map.size() > 0) {
                Map<String, String> param = new HashMap<>();
                param.put("ordernumber", orderNumber);
                param.put("token", userInfo.getToken());
                // order_type is fixed to spend, matching the createSpendOrder request that
                // produced orderNumber.
                param.put("order_type", "spend");

                List<Map<String, String>> payList = new ArrayList<>(); //创建一个集合

                Set<PayTypeBean> payTypeBeanSet = map.keySet();
                for(PayTypeBean payTypeBean: payTypeBeanSet) {
                    int hasChoose = Integer.parseInt(payTypeBean.getHas_choose());
                    // pay_password is a single top-level parameter, so with several coupon entries
                    // the last one visited sets it; the value comes from showInpurSecondaryPwd.
                    if (hasChoose==1){//说明使用抵用券，需要安全密码
                        String secondaryPwd = payTypeBean.getSecondaryPwd();
                        param.put("pay_password",secondaryPwd);
                    }
                    List<VoucherBean> voucherBeans = map.get(payTypeBean);
                    String select_id = "";//抵用券id
                    // Voucher ids are joined with commas, for example ids 3 and 7 give "3,7";
                    // third-party entries give an empty string.
                    if (voucherBeans != null && voucherBeans.size() > 0) {
                        for (int i = 0; i < voucherBeans.size(); i++) {
                            if (i == 0) {
                                select_id = select_id + voucherBeans.get(i).getId();
                            } else {
                                select_id = select_id + "," + voucherBeans.get(i).getId();
                            }
                        }

                    }
                    // Each pick becomes one item with its code, amount and voucher ids; pay_amount
                    // is what the item click or onActivityResult last stored on the bean.
                    Map<String, String> payItem = new HashMap<>();
                    payItem.put("pay_code", payTypeBean.getPay_code());
                    payItem.put("pay_amount", ""+payTypeBean.getPay_amount());
                    payItem.put("pay_extend_id", select_id);

                    payList.add(payItem);

                }

                // The item list is sent as one JSON array string under payList, for example
                // [{"pay_code":"x","pay_amount":"15.0","pay_extend_id":""}].
                Gson gson = new Gson();
                String jsonStrings = gson.toJson(payList);
                param.put("payList", jsonStrings);

                HttpCom.POST(NetRequestURL.payOrder, mNetWorkCallback, param, "PayOrder");
                // The dialog is shown after the request is started and closed in either callback
                // branch for PayOrder.
                if (progressUtils != null) {
                    progressUtils.showProgressDialog();
                }
            } else {
                LogUtils.i(TAG, "请选择支付方式");
            }
        } else {
            ToastUtil.show(this, "用户未登录");
        }
    }

    /**
     * Returns true as soon as any picked entry has has_choose above 0, meaning vouchers are in
     * use.
     */
    private boolean securityCode(Map<PayTypeBean, List<VoucherBean>> map) {
        boolean needSecurityPwd = false;
        Set<PayTypeBean> payTypeBeanSet = map.keySet();
        // 遍历key的集合
        for (PayTypeBean payTypeBean : payTypeBeanSet) {

            String hasChoose = payTypeBean.getHas_choose();
            if (Integer.parseInt(hasChoose) > 0) {
                needSecurityPwd =true;
                break;
            }

        }
        return needSecurityPwd;
    }

    /**
     * 判断是否支付类型是否重复
     * @param map
     * @return
     */
    private boolean checkPayType(Map<PayTypeBean, List<VoucherBean>> map){
        // Walks the picked keys, collecting each pay_type; the first repeat shows a toast and
        // stops with false.
        boolean payTypeUnique =true;

        List<String> supportCodes = new ArrayList<>();

        // 遍历key的集合
        for (PayTypeBean payTypeBean : map.keySet()){
            //获取支付类型，然后判断list集合是否有此类型，如果有则提示只能选一种此类型的支付方式
            String payType = payTypeBean.getPay_type();
            // For example, picks with types a, b, a give false on the third key; types a, b give
            // true.
            if (!supportCodes.contains(payType)){
                supportCodes.add(payType);
            }else{
                payTypeUnique=false;
                ToastUtil.show(mContext,"同一类型支付方式只能选一种");
                break;
            }
            // Resetting to true is harmless because a false result always leaves the loop through
            // break first.
            payTypeUnique=true;
        }
        return payTypeUnique;
    }

    /**
     * 判断是否选择了第三方支付方式
     */
    private boolean checkPrice(Map<PayTypeBean, List<VoucherBean>> map){
        // Returns true if any picked entry has has_choose 0, that is, a third-party method; the
        // pay button uses it when a balance remains.
        boolean hasThirdParty =false;
        for (PayTypeBean payTypeBean : map.keySet()) {
            String hasChoose = payTypeBean.getHas_choose();
            if (Integer.parseInt(hasChoose) ==0) { //表示使用的是第三方支付
                hasThirdParty =true;
                break;
            }

        }
        return  hasThirdParty;
    }
/**
 * 提示对话框，确认后跳转到菜单页面
 */
private void showConfirmDialog(String content){

     // The confirm button opens MenuActivity and closes this screen; cancel only dismisses,
     // leaving the order screen as it was.
     confirmDialog = new ConfirmDialog.Builder()
            .setContent(content)
            .setTtile("提示")
            .setOnCancleListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmDialog!=null){
                        confirmDialog.dismiss();
                    }
                }
            }).setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(mContext, MenuActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets the start go through mContext regardless of how
                    // it was created.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    finish();
                    if (confirmDialog!=null){
                        confirmDialog.dismiss();
                    }

                }
            }).show(mContext, getFragmentManager());
}

    /**
     * Asks for the security password and then pays; it opens only after analyzeUserInfor confirms
     * a bound phone and has_password 1.
     */
    private void showInpurSecondaryPwd(){

        inputPasswordDialog = new InputPasswordDialog.Builder()
                .setInputPasswordCallback(new InputPasswordCallback() {
                    @Override
                    public void inptuPassword(String password) {
                        // Input must be non-empty and at least six characters; otherwise a toast
                        // shows and the dialog stays open for another try.
                        if (!TextUtils.isEmpty(password)&&password.length()>=6){

                            // The password is stored on every picked coupon entry, where
                            // payProcess reads it back into pay_password.
                            for (PayTypeBean payTypeBean : mapVoucher.keySet()) {
                                String hasChoose = payTypeBean.getHas_choose();
                                if (Integer.parseInt(hasChoose) > 0) {
                                    payTypeBean.setSecondaryPwd(password);
                                }
                            }
                            // payProcess runs before the dismiss, so the request is already
                            // started when the dialog closes.
                            payProcess(mapVoucher);
                            if (inputPasswordDialog!=null){
                                inputPasswordDialog.dismiss();
                            }
                        }else{
                            ToastUtil.show(mContext,"安全密码格式错误");
                        }
                    }
                }).show(mContext,getFragmentManager());
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Uses the token and uid fields as last stored by initData or payProcess rather than
        // reading the login singletons again.
        if (token != null && uid != null && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, params, "GetUserInfo");
        }else{
            LogUtils.e(TAG,"用户未登录");
            ToastUtil.show(mContext,"用户未登录");
        }

    }

    /**
     * 创建预支付订单
     */
    private void createOrder(String uid, String token) {
        // Sends the order details with the login data; the reply gives orderNumber and the list of
        // pay methods.
        Map<String, String> params = new HashMap<>();
        params.put("cpnumber", orderInfo.getCpNumber());
        // The price is sent as the string form of the double, for example 30.0 becomes "30.0".
        params.put("orderamount", ""+orderInfo.getProductPrice());
        params.put("goods_name", orderInfo.getProductName());
        params.put("goods_desc", orderInfo.getProductDesc());
        params.put("uid", uid);
        params.put("token", token);

        HttpCom.POST(NetRequestURL.createSpendOrder, mNetWorkCallback, params, "CreateSpendOrder");
    }

    /**
     * One callback serves all three requests; the tag string passed to HttpCom.POST picks the
     * branch in each method.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String response, String req) {
            LogUtils.i(TAG, req + ":请求成功:" + response);
            if (req.equals("CreateSpendOrder")) {
                analyzeCreateOrder(response);
            }

            if (req.equals("GetUserInfo")) {
                analyzeUserInfor(response);
            }

            // Only PayOrder shows the progress dialog, so only its branches close it.
            if (req.equals("PayOrder")) {
                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }

                analyzePayOrder(response);
            }
        }

        // Failures only toast and log; no pay callback is sent, so the host hears nothing until
        // the user leaves or pays again.
        @Override
        public void onFailure(String err, String req) {
            if (req.equals("CreateSpendOrder")) {
                ToastUtil.show(mContext, "网络异常");
                LogUtils.i(TAG, "onFailure:  创建预支付订单失败:" + err);
            }
            if (req.equals("GetUserInfo")) {
                ToastUtil.show(mContext, "网络异常");
                LogUtils.i(TAG, "onFailure:  获取个人信息失败:" + err);
            }

            if (req.equals("PayOrder")) {
                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }
                ToastUtil.show(mContext, "网络异常");
                LogUtils.i(TAG, "onFailure:  支付失败:" + err);
            }
        }

        // Cancelled requests are logged only.
        @Override
        public void onCancelled(Callback.CancelledException e, String req) {
            LogUtils.i(TAG, req + "---onCancelled:");
        }
    };

    /**
     * 解析创建订单返回数据
     *
     * @param response
     */

    private void analyzeCreateOrder(String response) {
        LogUtils.i(TAG, "创建预支付订单返回数据:" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);


            // Code 1 means success; any other code goes with its msg to ResponseCodeUtil.
            int code = jsonObject.optInt("code");
            if (code == 1) {

                // A code of 1 without a data object would make dataObj null and the next call
                // would throw, since only JSONException is caught.
                JSONObject dataObj = jsonObject.optJSONObject("data");
                //获取平台订单号
                orderNumber = dataObj.optString("ordernumber");

                // orderNumber is kept for the voucher picker, the PayOrder request and
                // XTPayActivity.
                tvOrderId.setText("订单号：" + orderNumber);

                //遍历支付类型列表

                JSONArray paylists = dataObj.optJSONArray("payList");
                // A missing or empty payList leaves payTypeBeans null and shows a toast, so the
                // list stays empty.
                if (paylists != null && paylists.length() > 0) {
                    payTypeBeans = new ArrayList<>();
                    for (int i = 0; i < paylists.length(); i++) {
                        JSONObject payObject = paylists.optJSONObject(i);
                        PayTypeBean payTypeBean = new PayTypeBean();
                        payTypeBean.setPay_code(payObject.optString("pay_code"));
                        payTypeBean.setPay_code_name(payObject.optString("pay_code_name"));
                        payTypeBean.setPay_type(payObject.optString("pay_type"));
                        payTypeBean.setMust_pwd(payObject.optString("must_pwd"));
                        // has_choose is stored as a string and parsed on each use; 1 marks voucher
                        // entries and 0 third-party ones.
                        payTypeBean.setHas_choose(payObject.optString("has_choose"));
                        payTypeBean.setMax_choose_num(payObject.optString("max_choose_num"));
                        payTypeBean.setIcon(payObject.optString("icon"));
                        payTypeBean.setTotal(payObject.optInt("total"));
                        // The subtitle starts as the count of usable vouchers and is swapped for
                        // the picked count in onActivityResult.
                        payTypeBean.setStrSelect(payTypeBean.getTotal()+"张可使用劵");
                        payTypeBeans.add(payTypeBean);
                    }
                    // The adapter gets the same list object, so beans changed later in
                    // onActivityResult show after refreshData.
                    payTypeAdapter = new PayTypeListAdapter(this, payTypeBeans, orderNumber);
                    payTypeListView.setAdapter(payTypeAdapter);
                } else {
                    ToastUtil.show(this, "没有可用支付方式");
                }

            } else {
                // Non-success codes are handed to ResponseCodeUtil with the server message.
                String msg = jsonObject.optString("msg");
                ResponseCodeUtil.getInstance().responseDealWith(this, code, msg);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "创建预支付订单返回数据解析异常");
        }


    }

    /**
     * Decides what happens after a pay tap that uses vouchers: bind a phone, set a password, or
     * enter the password.
     */
    private void analyzeUserInfor(String response) {
        LogUtils.i(TAG, "用户信息数据:" + response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject dataObj = jsonObject.optJSONObject("data");

            // code is read after data, so a null data object matters only on the success branch.
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject userInfo = dataObj.optJSONObject("userInfo");
                String mobile = userInfo.optString("mobile");
                int hasPassword = userInfo.optInt("has_password");
                // An empty mobile takes precedence, so an account without a phone is never asked
                // for a password even when has_password is 1.
                if (TextUtils.isEmpty(mobile)) {
                    showConfirmDialog("还未绑定手机号，现在去绑定？");
                } else if(hasPassword==1){
                    showInpurSecondaryPwd();
                }else{
                    showConfirmDialog("还未设置安全密码，现在去设置？");
                    }

            } else {
                String msg = jsonObject.optString("msg");
                // Only code 1001 is passed to ResponseCodeUtil; every other failing code is just
                // logged.
                if (code == 1001) {
                    ResponseCodeUtil.getInstance().responseDealWith(this, code, msg);
                }
                LogUtils.e(TAG, "个人信息获取失败" + msg);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "个人信息获取异常");
            e.printStackTrace();
        }

    }

    /**
     * Turns the PayOrder reply into either finishing with success or a follow-up pay screen for
     * items still pending.
     */
    private void analyzePayOrder(String response) {
        LogUtils.i(TAG, "订单支付请求返回数据:" + response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            JSONArray dataArr = jsonObject.optJSONArray("data");

            // Success needs both code 1 and a non-empty data array; either failing sends the fail
            // callback and shows the server msg.
            if (code == 1) {
                if (dataArr != null && dataArr.length() > 0) {
                    List<PayInfo> payInfoList = new ArrayList<>();
                    for (int i = 0; i < dataArr.length(); i++) {
                        JSONObject payObject = dataArr.optJSONObject(i);
                        if (payObject != null) {
                            String result = payObject.optString("result");
                            String name = payObject.optString("name");
                            // Items whose result is the string "true" are done; any other result,
                            // such as a pay URL, is kept with its name for XTPayActivity.
                            if (!result.equals("true")) {
                                PayInfo payInfo = new PayInfo();
                                payInfo.setName(name);
                                payInfo.setResult(result);
                                payInfoList.add(payInfo);
                            }
                        }
                    }
                    // For example, two items with results "true" and a URL give a list of one and
                    // open XTPayActivity; two "true" results report success.
                    if (payInfoList!=null&&!payInfoList.isEmpty()&&payInfoList.size()>0){
                        Intent intent = new Intent(this,XTPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("payUrlList", (Serializable) payInfoList);
                        intent.putExtras(bundle);
                        intent.putExtra("ordernumber", orderNumber);
                        // This screen stays open; onActivityResult closes it only when
                        // XTPayActivity returns pay_result "1".
                        startActivityForResult(intent,START_PAY_ACTIVITY_CODE);
                    }else{
                        // Success is reported to the host before this screen finishes.
                        successCallback();
                        finish();

                    }

                } else {
                    failCallback();
                    String msg = jsonObject.optString("msg");
                    ToastUtil.show(mContext, msg);
                }
            } else {
                failCallback();
                String msg = jsonObject.optString("msg");
                ToastUtil.show(mContext, msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "支付结果解析异常");
        }
    }
    /**
     * Reports "1" to the pay callback held by XTPayModel; the callback must be set there before
     * this screen runs.
     */
    private void successCallback(){
        XTPayModel.Instance().getPayCallback().callback("1");
    }

    /**
     * Reports "0" through the same callback; sent on back, on a bad pay reply, and alongside a
     * server error.
     */
    private void failCallback(){
        XTPayModel.Instance().getPayCallback().callback("0");
    }


    /**
     * Handles two results: voucher picks, which recompute the amount due and the maps, and the pay
     * screen, which may end this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //requestCode标示请求的标示   resultCode表示有数据
        if (requestCode == START_ACTIVITY_CODE&&resultCode == 1) {
            // position is the row index sent with the request, so it points back into the same
            // payTypeBeans list.
            int position = data.getIntExtra("position",-1);
            ArrayList<VoucherBean> listbeans  = (ArrayList<VoucherBean>)data.getSerializableExtra("voucher_info");
            PayTypeBean payTypeBean = payTypeBeans.get(position);
            // A non-empty pick replaces any earlier vouchers for this entry; an empty one clears
            // the entry from the coupon map.
            if (listbeans!=null&&listbeans.size()>0) {
                payTypeBean.setStrSelect("选中"+listbeans.size()+"张劵");
                mapVoucherforcoupon.put(payTypeBean,listbeans);
              }else{
                payTypeBean.setStrSelect(payTypeBean.getTotal()+"张可使用劵");
                mapVoucherforcoupon.remove(payTypeBean);
            }

            // The remainder is the full product price minus all picked vouchers, not the previous
            // payPrice, so repeated picks do not stack.
            double totalAmount = totalAmount(mapVoucherforcoupon);
            // For example, price 30 with vouchers 10 and 5 gives 15, so payPrice becomes 15;
            // vouchers totalling 40 give -10, so payPrice becomes 0.
            double amount = Utils.getFormat(orderInfo.getProductPrice() - totalAmount);
            if (amount>0){ //表示抵扣不全
                payPrice =amount;
                //将抵用券转成第三方支付
                for (int i=0;i<payTypeBeans.size();i++){
                    PayTypeBean itemBean = payTypeBeans.get(i);
                    int hasChoose = Integer.parseInt(itemBean.getHas_choose());
                    // Entries with has_choose 0 or below, third-party ones included, are re-enabled
                    // and given the new remaining amount.
                    if (hasChoose<=0){
                        itemBean.setEnabled(true);
                        itemBean.setPay_amount(""+payPrice);

                    }
                }

            }else{ //表示多余抵用券支付
                // Vouchers cover the whole price, so every entry with has_choose of 0 or less is
                // disabled and removed from the third-party map.
                payPrice = 0;
                for (int i=0;i<payTypeBeans.size();i++){
                    PayTypeBean itemBean = payTypeBeans.get(i);
                    int hasChoose = Integer.parseInt(itemBean.getHas_choose());

                    if (hasChoose<=0){
                    itemBean.setEnabled(false);
                   mapVoucherforthird.remove(itemBean);
                 }
                }
            }
            // Rebuilt from both maps so third-party entries dropped above also leave the union the
            // pay button reads.
            mapVoucher.clear();
            mapVoucher.putAll(mapVoucherforcoupon);
            mapVoucher.putAll(mapVoucherforthird);

            // The button label always shows the amount still due after vouchers.
            tvPay.setText("￥"+ payPrice +"去支付");
            // Pushes the changed enabled flags, amounts and subtitles to the list rows.
            payTypeAdapter.refreshData(payTypeBeans);
        }
        // Only a result with XTPayActivity's RESULT_CODE_PAY is read; a pay_result other than "1"
        // leaves this screen open.
        if (requestCode == START_PAY_ACTIVITY_CODE&&resultCode==XTPayActivity.RESULT_CODE_PAY){
            String payResult = data.getStringExtra("pay_result");
            if (payResult.equals("1")){
                finish();
            }
        }

    }
//计算抵用券总额
    private double totalAmount(ConcurrentHashMap<PayTypeBean, List<VoucherBean>> map){
            // Sums voucher money across every coupon entry; for example, vouchers of 10 and 5
            // under one entry give 15.
            double totalMoney =0;
            Set<PayTypeBean> payTypeBeanSet = map.keySet();
            for (PayTypeBean payTypeBean : payTypeBeanSet) {
                int hasChoose = Integer.parseInt(payTypeBean.getHas_choose());
                // Only entries with has_choose above 0 count, so third-party entries never add to
                // the total.
                if (hasChoose > 0) {
                    List<VoucherBean> voucherBeans = map.get(payTypeBean);
                    if (voucherBeans!=null&&voucherBeans.size()>0) {
                        for (int j = 0; j < voucherBeans.size(); j++) {
                            totalMoney += voucherBeans.get(j).getMoney();
                        }
                    }
                }
            }
            return totalMoney;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //表示点击同一级此界面的返回键
        // Hardware back reports a failed payment, like the toolbar back button, before the default
        // handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            failCallback();
        }
        // Returning the superclass result keeps the normal back behaviour, so the activity still
        // finishes.
        return super.onKeyDown(keyCode, event);
    }
}
