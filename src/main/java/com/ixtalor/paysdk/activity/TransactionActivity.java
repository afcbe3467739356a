/*
 * Shows the logged-in user's transaction records in a pull-to-refresh list and pages through them
 * from a server endpoint. onCreate builds the views, wires the listeners, then asks for page 1.
 * Pulling down calls initData, which restarts at page 1 and replaces the list; pulling up calls
 * loadMoreData, which asks for the next page and appends it. Both requests go through HttpCom.POST
 * with this activity as the NetWorkCallback, and the tag string passed with each request decides
 * how onSuccess, onFailure and onCancelled treat the reply. Tapping a row or the open-app text
 * shows a confirm dialog that opens the app through a URI.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.TransactionAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.TransactionBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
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

/**
 * 交易记录
 */

public class TransactionActivity extends XTBaseActivity implements NetWorkCallback {

    /**
     * Prefix for every LogUtils.e call in this activity.
     */
    private static String TAG = "TransactionActivity";
    /**
     * Static, so a value set through setContext is shared by every instance of this activity.
     */
    private static GameActivity gameActivity;

    /**
     * Shown in place of the list for an empty first page, a parse error or a network failure; its
     * visibility is always set opposite to listView's.
     */
    private RelativeLayout layoutNoDataRoot;

    /**
     * 交易列表
     */
    private ListView listView;
    /**
     * One-based number of the page last requested, shared between the request methods and the
     * callbacks. Example: after the first load page is 1 and a pull-up sends 2; if that request
     * fails, page drops back to 1, so the next pull-up sends 2 again.
     */
    private int page = 1;
    private TransactionAdapter transactionAdapter;
    private SpringView springView;
    /**
     * Holds the most recently built dialog so its button listeners can dismiss it; each
     * showConfirmDialog call replaces it.
     */
    private ConfirmDialog confirmDialog;
    private TextView tvOpenAPP;

    /**
     * 暂无数据
     */
    private TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_transaction"));

        // Order matters: initView must run first, because initListener and initData use the views
        // and the adapter it creates.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));

        springView = (SpringView) findViewById(getId("xt_transaction_spring_view"));
        listView = (ListView) findViewById(getId("xt_transaction_list_view"));
        tvOpenAPP = (TextView) findViewById(getId("xt_tv_open_app"));

        springView.setType(SpringView.Type.FOLLOW);//显示类型设置
        // onFreshListener is an instance field initializer, which runs when the object is
        // constructed, so it is already set when onCreate reaches this line.
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        // One adapter serves the whole screen; onSuccess either replaces its data or appends to
        // it.
        transactionAdapter = new TransactionAdapter(this);
        listView.setAdapter(transactionAdapter);
    }

    private void initListener() {
        tvOpenAPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id of 0 and an empty order number mean no specific order, and
                // showConfirmDialog then opens the app's home page.
                showConfirmDialog(0, "");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The cast expects every adapter item to be a TransactionBean; rows that return
                // null are ignored.
                TransactionBean transactionBean = (TransactionBean) listView.getItemAtPosition(position);
                if (transactionBean != null) {
                    showConfirmDialog(transactionBean.getId(), transactionBean.getOrdernumber());
                }
            }
        });
    }

    private void initData() {
        LoginUserModel instance = LoginUserModel.getInstance();
        if (instance != null && !TextUtils.isEmpty(instance.getToken())) {
            // Resetting page makes a pull-down refresh restart from the first page rather than the
            // last page loaded.
            page = 1;
            Map<String, String> params = new HashMap<>();
            params.put("token", instance.getToken());
            params.put("page", "" + page);
            // This tag makes onSuccess replace the whole list with the reply.
            HttpCom.POST(NetRequestURL.getTransactionBannerDetil, this, params, "getTransactionBannerDetil");
        } else {
            ToastUtil.show(this, "请先登录");
        }
    }

    private void loadMoreData() {
        LoginUserModel instance = LoginUserModel.getInstance();
        if (instance != null && !TextUtils.isEmpty(instance.getToken())) {
            // Increased before sending; onFailure and onCancelled subtract it again for this tag.
            page += 1;
            Map<String, String> params = new HashMap<>();
            params.put("token", instance.getToken());
            params.put("page", "" + page);
            // A different tag makes onSuccess append the reply to the current list.
            HttpCom.POST(NetRequestURL.getTransactionBannerDetil, this, params, "getTransactionBannerDetilMore");
        } else {
            ToastUtil.show(this, "请先登录");
        }
    }


    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            initData();
        }

        @Override
        public void onLoadmore() {
            loadMoreData();
        }
    };


    /**
     * The parameters are final because the anonymous click listeners capture them. Example: id 57
     * and order number "A1" give String.format(Utils.mUri, Utils.COMMODITY_DETAILS) +
     * "&order_id=57&ordernumber=A1".
     */
    private void showConfirmDialog(final int id, final String ordernumber) {
        confirmDialog = new ConfirmDialog.Builder()
                .setTtile("提示")
                .setContent("前往APP查看该商品")
                .setOnCancleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                })
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        if (TextUtils.isEmpty(ordernumber)) {
                            //未指定订单时打开APP首页
                            Utils.openApp(TransactionActivity.this, String.format(Utils.mUri, Utils.HOME_PAGE) + "&tabstate=2");
                        } else {
                            //跳转到具体商品详情
                            Utils.openApp(TransactionActivity.this, String.format(Utils.mUri, Utils.COMMODITY_DETAILS) + "&order_id=" + id + "&ordernumber=" + ordernumber);
                        }
                    }
                })
                .show(getParent(), getParent().getFragmentManager());
    }


    public static void setContext(GameActivity context) {
        gameActivity = context;
    }

    @Override
    public void onSuccess(String result, String way) {
        // The refresh or load spinner is stopped for either tag before the reply is parsed.
        springView.onFinishFreshAndLoad();
        if (way.equals("getTransactionBannerDetil")) {
            //获取交易记录
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only a code of 1 counts as success; any other code shows the server's msg text
                // as a toast and leaves the list as it was.
                if (jsonObject.optInt("code") == 1) {
                    JSONArray jsonArray = jsonObject
                            .optJSONObject("data").optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<TransactionBean> dataList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TransactionBean bean = new TransactionBean();
                            JSONObject object = jsonArray.optJSONObject(i);
                            bean.setGame_name(object.optString("game_name"));
                            bean.setIcon(object.optString("icon"));
                            bean.setPrice(object.optString("price"));
                            bean.setPayamount(object.optString("payamount"));
                            bean.setTitle(object.optString("title"));
                            bean.setCreatetime(object.optString("createtime"));
                            bean.setOrdernumber(object.optString("ordernumber"));
                            // org.json's optString gives an empty string for a missing key, and
                            // optInt gives 0 for a missing or non-numeric id.
                            bean.setId(object.optInt("id"));
                            bean.setGame_server(object.optString("game_server"));
                            bean.setFeatures(object.optString("features"));
                            dataList.add(bean);

                        }
                        // setData replaces the contents, so a refresh does not duplicate rows
                        // already shown.
                        transactionAdapter.setData(dataList);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty first page switches to the no-data view with the no-items
                        // message.
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无上架商品");
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(this, jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, way + ":数据解析异常");
                // A parse error on the first page hides the list and shows the data-error message.
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("数据异常");
                listView.setVisibility(View.GONE);
            }
        }

        // The two tags differ, so at most one of these blocks runs for a reply.
        if (way.equals("getTransactionBannerDetilMore")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("code") == 1) {
                    JSONArray jsonArray = jsonObject
                            .optJSONObject("data").optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<TransactionBean> dataList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TransactionBean bean = new TransactionBean();
                            JSONObject object = jsonArray.optJSONObject(i);
                            bean.setGame_name(object.optString("game_name"));
                            bean.setIcon(object.optString("icon"));
                            bean.setPrice(object.optString("price"));
                            bean.setPayamount(object.optString("payamount"));
                            bean.setTitle(object.optString("title"));
                            bean.setCreatetime(object.optString("createtime"));
                            bean.setOrdernumber(object.optString("ordernumber"));
                            bean.setId(object.optInt("id"));
                            bean.setGame_server(object.optString("game_server"));
                            bean.setFeatures(object.optString("features"));
                            dataList.add(bean);

                        }
                        // addData appends, so earlier pages stay above the new rows.
                        transactionAdapter.addData(dataList);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty extra page only shows a toast; the rows already loaded stay
                        // visible.
                        ToastUtil.show(this, "没有更多了~");
                    }
                } else {
                    ToastUtil.show(this, jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                // A parse error on an extra page is only logged, and the list keeps its current
                // rows.
                e.printStackTrace();
                LogUtils.e(TAG, way + ":数据解析异常");
            }
        }

    }

    @Override
    public void onFailure(String ex, String way) {
        LogUtils.e(TAG, way + "--->:" + ex);
        springView.onFinishFreshAndLoad();
        // A failed load-more gives its page back, so the next pull asks for the same page again.
        if (way.equals("getTransactionBannerDetilMore")) {
            page -= 1;
        }
        // Any failure, a failed load-more included, hides the list and shows the network-error
        // message.
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled(Callback.CancelledException exception, String way) {
        // A cancelled request stops the spinner and leaves the list as it was; a cancelled
        // load-more gives its page back.
        springView.onFinishFreshAndLoad();
        if (way.equals("getTransactionBannerDetilMore")) {
            page -= 1;
        }
        // The tag is not logged here, only the cancel message.
        LogUtils.e(TAG, ":取消网络请求");
    }
}
