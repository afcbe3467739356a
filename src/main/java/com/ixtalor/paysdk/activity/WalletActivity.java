/*
 * Runs the wallet screen. It shows the balance and welfare amounts and a paged, type-filtered list
 * of money records, and it hosts sub-screens in a frame layout through a LocalActivityManager
 * whose lifecycle follows this activity. onCreate binds views before listeners and requests use
 * them. initData then posts the wallet-info and first-page requests, and every reply reaches
 * onSuccess, which routes it by request tag to a parser that writes the views or the adapter. The
 * frame layout and popup live in static fields so other classes can hide or dismiss them without
 * an instance.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.WalletDescriptionTypeAdapter;
import com.ixtalor.paysdk.adapter.WalletDetailsAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.WalletDetailsBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.view.spring.SimpleFooter;
import com.ixtalor.paysdk.view.spring.SimpleHeader;
import com.ixtalor.paysdk.view.spring.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class WalletActivity extends XTBaseActivity implements NetWorkCallback {
    private static String TAG = "WalletActivity";
    /**
     * Static so the static hideFrameLayout can reach it. It holds the view from whichever instance
     * last ran initView.
     */
    private static FrameLayout frameLayoutGroup;
    /**
     * Rebuilt on every showPopWind. Static so dismissPopwind can be called without an instance.
     */
    private static PopupWindow popWnd;
    /**
     * Sent as the "code" parameter of every list request. It changes only when an item in the
     * filter popup is tapped.
     */
    private String code = "all";//all 默认为所有  income 收入  expenditure 支出
    /**
     * loadWalletDetail resets this to 1 and loadMoreWalletDetail increments it before sending.
     * Nothing else lowers it, so a load-more that returns no rows still leaves it advanced.
     */
    private int page = 1;
    private TextView tvCondition;
    private TextView tvWelfareCoin;
    private TextView xtPay;

    private SpringView springView;
    private ListView listView;
    private TextView tvOver;
    private LinearLayout ll_back;
    private WalletDetailsAdapter walletDetailsAdapter;

    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    /**
     * Runs the welfare and recharge screens as embedded activities. The true argument keeps only
     * one of them resumed at a time.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    /**
     * Passed as the "money" extra to the recharge screen. A tap before the wallet-info reply
     * arrives sends this initial "0.00".
     */
    private String money = "0.00";

    /**
     * A pull-down restarts the list at page 1 and replaces the adapter's rows. A pull-up requests
     * the next page and appends.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            loadWalletDetail();
        }

        @Override
        public void onLoadmore() {
            loadMoreWalletDetail();
        }
    };

    /**
     * ------------------------------------------------- 初始化 start --------------------------------------------------
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_wallet"));
        // The hosted activities need the manager created before any button can start them.
        localActivityManager.dispatchCreate(savedInstanceState);
        // initView must run before initListener and initData, because the listeners and the
        // network callbacks use the views it binds.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        frameLayoutGroup = this.findViewById(getId("xt_frame_layout_wallet_group"));
        ll_back = findViewById(getId("ll_back"));
        tvOver = findViewById(getId("xt_tv_over"));
        tvWelfareCoin = findViewById(getId("xt_tv_welfare_coin"));
        xtPay = findViewById(getId("xt_tv_pay"));
        tvCondition = findViewById(getId("xt_tv_condition"));
        springView = findViewById(getId("xt_wallet_spring"));
        listView = findViewById(getId("xt_wallet_list"));
        layoutNoDataRoot = findViewById(getId("xt_layout_no_data_root"));
        tvNoData = findViewById(getId("xt_tv_no_data"));
        // Header and footer give the list its pull-to-refresh and pull-to-load-more indicators,
        // which onFreshListener serves.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        walletDetailsAdapter = new WalletDetailsAdapter(this);
        listView.setAdapter(walletDetailsAdapter);

    }

    private void initListener() {
        tvCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag toggles between opening and closing. The popup's own dismiss listener
                // also clears it, so closing the popup any other way keeps the flag and arrow in
                // step.
                if (isShowPopwind) {
                    if (popWnd != null) {
                        popWnd.dismiss();
                    }
                    isShowPopwind = false;
                    //改变图标方向
                    setTextDrawbale(getResources().getDrawable(getDrawable("xt_wallet_down")), tvCondition);

                } else {
                    //显示PopWind
                    showPopWind(tvCondition);
                    isShowPopwind = true;
                    //改变图标方向
                    setTextDrawbale(getResources().getDrawable(getDrawable("xt_wallet_up")), tvCondition);

                }
            }
        });

        tvWelfareCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopwind();
                // Clearing the container first leaves only the newly started screen's view in it.
                frameLayoutGroup.removeAllViews();
                Intent intent = new Intent(WalletActivity.this, WelfareDescriptionActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP the manager destroys any activity already kept
                // under this id and starts a fresh one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Window window = localActivityManager.startActivity("WelfareDescriptionActivity", intent);
                View decorView = window.getDecorView();
                frameLayoutGroup.addView(decorView);
                showFrameLayout();
            }
        });

        xtPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopwind();
                frameLayoutGroup.removeAllViews();
                Intent intent = new Intent(WalletActivity.this, BalanceRechargeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("money", money);
                // The recharge activity is given this activity before it is started, so the value
                // is in place when it is created.
                BalanceRechargeActivity.setContext(WalletActivity.this);
                Window window = localActivityManager.startActivity("BalanceRechargeActivity", intent);
                View decorView = window.getDecorView();
                frameLayoutGroup.addView(decorView);
                showFrameLayout();
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopwind();
                // Back only hides the frame layout in AccountActivity. The popup is dismissed
                // first so it does not stay on screen after this screen is hidden.
                AccountActivity.hideFrameLayout();
            }
        });
    }

    /**
     * Posts the wallet-info request, then always loads the first list page. The list request
     * checks the token itself.
     */
    protected void initData() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());
            HttpCom.POST(NetRequestURL.getWalletUserInfo, this, map, "getWalletUserInfo");
        } else {
            ToastUtil.show(this, "请先登录");
        }
        loadWalletDetail();
    }

    /**
     * 刷新加载
     */
    private void loadWalletDetail() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            page = 1;
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());
            map.put("page", page + "");
            map.put("code", code);
            // The tag "getParkingList" routes the reply to analyzeWalletDetail, which replaces the
            // list.
            HttpCom.POST(NetRequestURL.getParkingList, this, map, "getParkingList");
        } else {
            ToastUtil.show(this, "请先登录");
        }
    }

    /**
     * 加载更多
     */
    private void loadMoreWalletDetail() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            page++;
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());
            map.put("page", page + "");
            map.put("code", code);
            // A separate tag routes this reply to analyzeWalletDetailMore, which appends instead
            // of replacing.
            HttpCom.POST(NetRequestURL.getParkingList, this, map, "getParkingListMore");
        } else {
            ToastUtil.show(this, "请先登录");
        }
    }

    /**
     * 解析钱包数据
     *
     * @param result
     */
    private void analyzeWalletInfo(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // This local code is the reply's status and hides the filter field of the same name.
            // Only a status of 1 updates anything.
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                // The stored money is what the recharge button later passes on, so it is saved as
                // well as displayed.
                money = jsonObjectData.optString("money");
                String welfare = jsonObjectData.optString("welfare");
                tvWelfareCoin.setText(welfare);
                tvOver.setText(money);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析钱包详情
     */
    private void analyzeWalletDetail(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                JSONArray jsonArray = jsonObjectData.optJSONArray("list");

                // An empty page shows the "no data" panel and hides the spring view, leaving the
                // adapter's old rows in place.
                if (jsonArray == null || jsonArray.length() <= 0) {
                    layoutNoDataRoot.setVisibility(View.VISIBLE);
                    tvNoData.setText("暂无数据");
                    springView.setVisibility(View.GONE);
                    return;
                }
                List<WalletDetailsBean> walletDetailsBeans = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    WalletDetailsBean walletDetailsBean = new WalletDetailsBean();
                    JSONObject itemObject = jsonArray.optJSONObject(i);
                    walletDetailsBean.setId(itemObject.optInt("id"));
                    walletDetailsBean.setAmount(itemObject.optString("amount"));
                    walletDetailsBean.setUser_id(itemObject.optInt("user_id"));
                    walletDetailsBean.setType(itemObject.optString("type"));
                    walletDetailsBean.setTransaction_money_records_type(itemObject.optString("transaction_money_records_type"));
                    walletDetailsBean.setTransaction_money_records_id(itemObject.optInt("transaction_money_records_id"));
                    walletDetailsBean.setCreatetime(itemObject.optString("createtime"));
                    walletDetailsBean.setTitle(itemObject.optString("title"));

                    walletDetailsBeans.add(walletDetailsBean);
                }
                // Replaces all rows, which is why refreshes and filter changes restart the list.
                walletDetailsAdapter.setData(walletDetailsBeans);

                layoutNoDataRoot.setVisibility(View.GONE);
                springView.setVisibility(View.VISIBLE);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void analyzeWalletDetailMore(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            if (code == 1) {
                JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                JSONArray jsonArray = jsonObjectData.optJSONArray("list");

                // An empty later page only shows a toast. The rows already loaded stay.
                if (jsonArray == null || jsonArray.length() <= 0) {
                    ToastUtil.show(this, "没有更多了~");
                    return;
                }
                List<WalletDetailsBean> walletDetailsBeans = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    WalletDetailsBean walletDetailsBean = new WalletDetailsBean();
                    JSONObject itemObject = jsonArray.optJSONObject(i);
                    walletDetailsBean.setId(itemObject.optInt("id"));
                    walletDetailsBean.setAmount(itemObject.optString("amount"));
                    walletDetailsBean.setUser_id(itemObject.optInt("user_id"));
                    walletDetailsBean.setType(itemObject.optString("type"));
                    walletDetailsBean.setTransaction_money_records_type(itemObject.optString("transaction_money_records_type"));
                    walletDetailsBean.setTransaction_money_records_id(itemObject.optInt("transaction_money_records_id"));
                    walletDetailsBean.setCreatetime(itemObject.optString("createtime"));
                    walletDetailsBean.setTitle(itemObject.optString("title"));
                    walletDetailsBeans.add(walletDetailsBean);
                }
                // Appends to the rows loaded so far instead of replacing them.
                walletDetailsAdapter.addData(walletDetailsBeans);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * ------------------------------------------------- 初始化 end --------------------------------------------------
     */


    /**
     * ------------------------------------------------- 网络请求回调 start --------------------------------------------------
     */
    @Override
    public void onSuccess(String result, String requestTag) {
        // Stops the refresh or load-more indicator for every reply, including the wallet-info
        // reply.
        springView.onFinishFreshAndLoad();
        if (requestTag.equals("getWalletUserInfo")) {
            LogUtils.logerI(TAG, "钱包信息：" + result);
            analyzeWalletInfo(result);
        }
        // The tags are distinct, so at most one of these branches runs for a reply.
        if (requestTag.equals("getParkingList")) {
            LogUtils.logerI(TAG, "钱包明细：" + result);
            analyzeWalletDetail(result);
        }
        if (requestTag.equals("getParkingListMore")) {
            LogUtils.logerI(TAG, "更多钱包明细：" + result);
            analyzeWalletDetailMore(result);
        }
    }

    @Override
    public void onFailure(String result, String requestTage) {
        // Failures and cancellations also stop the indicator so it does not keep spinning. The
        // list is left as it was.
        springView.onFinishFreshAndLoad();
        LogUtils.e(TAG, requestTage + "--->:" + result);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String requestTag) {
        springView.onFinishFreshAndLoad();
        LogUtils.e(TAG, ":取消网络请求");
    }
    /**
     * ------------------------------------------------- 网络请求回调 end --------------------------------------------------
     */


    /**
     * ------------------------------------------------- PopWindow相关 start --------------------------------------------------
     */
    private boolean isShowPopwind = false;

    private void showPopWind(TextView tvCondition) {
        View view = LayoutInflater.from(this).inflate(getLayout("xt_popwind_wallet_type"), null);
        ListView list = (ListView) view.findViewById(getId("list"));
        setList(list);
        popWnd = new PopupWindow(this);
        popWnd.setContentView(view);
        // The popup takes the filter label's width and drops below it, offset by -20 and -30
        // pixels.
        popWnd.setWidth(tvCondition.getWidth());
        popWnd.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popWnd.setOutsideTouchable(false);
        popWnd.setBackgroundDrawable(new BitmapDrawable());
        popWnd.showAsDropDown(tvCondition, -20, -30);
        popWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for every dismissal, whether from an item tap, the label toggle or
                // dismissPopwind, so the arrow always points down again.
                isShowPopwind = false;
                //改变图标方向
                setTextDrawbale(getResources().getDrawable(getDrawable("xt_wallet_down")), tvCondition);
            }
        });
    }

    /**
     * The labels double as switch keys. Renaming an entry in labels without updating the cases
     * leaves code unchanged for that entry.
     */
    private void setList(ListView list) {
        final List<String> labels = new ArrayList<>();
        labels.add("全部");
        labels.add("收入");
        labels.add("支出");
        list.setAdapter(new WalletDescriptionTypeAdapter(this, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String label = labels.get(i);
                switch (label) {
                    case "全部":
                        code = "all";
                        break;
                    case "收入":
                        code = "income";
                        break;
                    case "支出":
                        code = "expenditure";
                        break;
                }
                // A new filter always restarts at page 1. Dismissing afterwards also resets the
                // flag and arrow through the dismiss listener.
                loadWalletDetail();
                tvCondition.setText(label);
                popWnd.dismiss();
            }
        });
    }

    private void setTextDrawbale(Drawable drawable, TextView textView) {
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
        // from its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    public void showFrameLayout() {
        if (frameLayoutGroup != null) {
            frameLayoutGroup.setVisibility(View.VISIBLE);
            // Making the container clickable lets it consume touches instead of passing them to
            // the wallet list behind it.
            frameLayoutGroup.setClickable(true);
        }
    }

    public static void hideFrameLayout() {
        if (frameLayoutGroup != null) {
            // INVISIBLE keeps the container's layout space. The hosted view stays attached until
            // the next button tap clears the container.
            frameLayoutGroup.setVisibility(View.INVISIBLE);
            frameLayoutGroup.setClickable(false);
        }
    }

    public static void dismissPopwind() {
        if (popWnd != null) {
            popWnd.dismiss();
        }
    }
    /**
     * ------------------------------------------------- PopWindow相关 end --------------------------------------------------
     */

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "WalletActivity我的钱包 onResume");
        // The hosted activities get the same lifecycle calls as this activity. dispatchPause and
        // dispatchDestroy receive isFinishing() so they can tell a final teardown from a temporary
        // one.
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG, "WalletActivity我的钱包 onPause");
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG, "WalletActivity我的钱包 onStop");
        localActivityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "WalletActivity我的钱包 onDestroy");
        localActivityManager.dispatchDestroy(isFinishing());
    }

}
