/*
 * Shows the logged-in sub-user's spend orders in a paged list inside a pull-to-refresh SpringView,
 * with a hint banner that can be closed for the day. onCreateView builds the views, wires the
 * listeners, then requests page 1. A pull-down calls initData again and a pull-up calls loadMore.
 * Both requests share getOrderCallback, which tells them apart by tag: a first-page reply replaces
 * the rows and a load-more reply appends them. The page counter and spendOrderList are shared by
 * the requests and the callback, and a row tap looks up its order in spendOrderList by position to
 * open the detail fragment in the host's frame.
 */
package com.ixtalor.paysdk.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.MyOrderListdActivity;
import com.ixtalor.paysdk.adapter.OrderListAdapter;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.SpendOrderBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.ConfigUtils;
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

public class OrderListFragment extends XTBaseFragment {

    private static final String TAG = "OrderListFragment";

    private Context mContext;
    /**
     * 1-based number of the last page asked for: initData sets it to 1, loadMore raises it, and a
     * failed load-more lowers it again.
     */
    private int page = 1;
    private SpringView springView;
    private ListView listView;
    private OrderListAdapter spendOrderAdapter;
    private LinearLayout llBack;
    /**
     * Orders in row order; the click handler indexes it by list position, so it must stay in step
     * with the adapter. First-page replies clear and refill it, and load-more replies append to
     * it.
     */
    private List<SpendOrderBean> spendOrderList = new ArrayList<SpendOrderBean>();
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    /**
     * Fragment manager used to swap this list for an order's detail screen.
     */
    private FragmentManager manager;

    //增加一个cop气泡
    private ImageView iv_close_cop_hint;
    /**
     * Hint banner; once closed it stays hidden for the rest of the day recorded under
     * "order_cop_hint".
     */
    private RelativeLayout rl_cop_hint;
    /**
     * Holds the "order_cop_hint" date; it must be built before initView reads that date.
     */
    private ConfigUtils mConfigUtils;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts and view ids are looked up by string name through the base-class helpers.
        View view = inflater.inflate(getLayout("xt_fragment_order_list"), container, false);
        mContext = getActivity();
        mConfigUtils = new ConfigUtils(mContext);
        // initView must run first because initListener attaches to the views it finds. initData
        // runs last because its callback touches springView and the list views.
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        llBack = (LinearLayout) view.findViewById(getId("ll_back"));
        springView = (SpringView) view.findViewById(getId("xt_recharge_spinner"));
        listView = (ListView) view.findViewById(getId("xt_recharge_list_view"));
        layoutNoDataRoot = (RelativeLayout) view.findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) view.findViewById(getId("xt_tv_no_data"));

        iv_close_cop_hint = (ImageView) view.findViewById(getId("xt_iv_close_cop_hint"));
        rl_cop_hint = (RelativeLayout) view.findViewById(getId("xt_rl_cop_hint"));

        // 设置刷新汇顶部尾部
        springView.setType(SpringView.Type.FOLLOW);
        // One listener drives both gestures: onRefresh reloads page 1 and onLoadmore fetches the
        // next page.
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(mContext));
        springView.setFooter(new SimpleFooter(mContext));

        // Starts empty and is filled only by getOrderCallback.
        spendOrderAdapter = new OrderListAdapter(mContext);
        listView.setAdapter(spendOrderAdapter);

        manager = getFragmentManager();

        // The banner shows when no date is stored or the stored date differs from today's, as
        // formatted by Utils.getDataYMD. It stays hidden only on the same day it was closed; a
        // date stored yesterday no longer matches today, so it shows again.
        String date = mConfigUtils.getString("order_cop_hint", "");
        if(TextUtils.isEmpty(date)){
            rl_cop_hint.setVisibility(View.VISIBLE);
        }else{
            if(date.equals(Utils.getDataYMD(System.currentTimeMillis()))){
                rl_cop_hint.setVisibility(View.GONE);
            }else{
                rl_cop_hint.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initListener() {
        iv_close_cop_hint.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Saves today's formatted date, so the check in initView hides the banner until
                // that date string changes.
                mConfigUtils.put("order_cop_hint",Utils.getDataYMD(System.currentTimeMillis()));
                rl_cop_hint.setVisibility(View.GONE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (spendOrderList != null){
                    // The row position indexes spendOrderList directly, which holds the same rows
                    // in the same order as the adapter.
                    String ordernumber = spendOrderList.get(position).getOrdernumber();
                    LogUtils.i(TAG, ordernumber);
                    FragmentTransaction transaction = manager.beginTransaction();
                    // The detail fragment replaces whatever fills the host's frame; the
                    // transaction is committed without addToBackStack.
                    transaction.replace(getId("xt_activity_my_order_frame_layout"),new OrderInforFragment(ordernumber));
                    transaction.commit();
                }else {
                    LogUtils.e(TAG, "error:spendOrderList is null!");
                }
            }
        });

        // The cast requires the host activity to be MyOrderListdActivity; any other host throws
        // ClassCastException on tap.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyOrderListdActivity) getActivity()).closeOrderActivity();
            }
        });
    }

    private void initData() {
        // The page is reset so a pull-down always restarts from the first page.
        page = 1;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel subUserModel = LoginSubUserModel.getInstance();
        // A request is sent only with a non-empty login token and a non-empty sub-user uid;
        // otherwise the user gets a login prompt and nothing is posted.
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken()) &&
                subUserModel != null && !android.text.TextUtils.isEmpty(subUserModel.getUid())){
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", loginUserModel.getToken());
            map.put("page", page + "");
            map.put("user_play", subUserModel.getUid());
            // Both requests send the same fixed order_type and differ only in page and tag.
            map.put("order_type", "1");
            // The "getSpendOrder" tag routes the reply to the branch that replaces the list.
            HttpCom.POST(NetRequestURL.getSpendOrder, getOrderCallback, map, "getSpendOrder");
            return;
        }
        ToastUtil.show(mContext, "请先登录");
    }

    private void loadMore() {
        // The page number is raised before the request and is not rolled back when the request
        // returns no rows, so the next pull-up asks for the page after that one; a failed
        // request rolls it back.
        page = page + 1;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel subUserModel = LoginSubUserModel.getInstance();
        // When this login check fails, the page number raised above is not restored.
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken()) &&
                subUserModel != null && !android.text.TextUtils.isEmpty(subUserModel.getUid())){
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", loginUserModel.getToken());
            map.put("page", page + "");
            map.put("user_play", subUserModel.getUid());
            map.put("order_type", "1");
            // The "getSpendOrderLoadMore" tag routes the reply to the branch that appends.
            HttpCom.POST(NetRequestURL.getSpendOrder, getOrderCallback, map, "getSpendOrderLoadMore");
            return;
        }
        ToastUtil.show(mContext, "请先登录");
    }

    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {

        @Override
        public void onRefresh() {
            initData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };

    NetWorkCallback getOrderCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            // Both refresh and load-more animations stop first, whichever request returned.
            springView.onFinishFreshAndLoad();
            LogUtils.i(TAG, "订单列表数据："+result);
            // The two tag checks are independent; a reply whose tag matches neither is only
            // logged.
            if (tag.equals("getSpendOrder")){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 when "code" is missing, so only an explicit 1 counts as
                    // success; any other code shows the server's msg as a toast.
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1){
                        // getJSONObject throws when "data" is missing or not an object, so such a
                        // reply ends in the JSONException catch below.
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = dataObject.optJSONArray("orderList");
                        // An empty or missing orderList shows the no-data view, and spendOrderList
                        // and the adapter keep whatever rows they held before.
                        if (jsonArray != null && jsonArray.length() > 0){
                            List<SpendOrderBean> list = new ArrayList<SpendOrderBean>();
                            // Old rows are dropped only once a non-empty page has arrived, just
                            // before the new page is parsed.
                            spendOrderList.clear();
                            for (int i = 0 ; i < jsonArray.length() ; i++){
                                // Missing string fields become "" through optString, and a missing
                                // status becomes 0 through optInt.
                                JSONObject itemObject = jsonArray.optJSONObject(i);
                                SpendOrderBean orderBean = new SpendOrderBean();
                                orderBean.setOrdernumber(itemObject.optString("ordernumber"));
                                orderBean.setGame_name(itemObject.optString("game_name"));
                                orderBean.setOrderamount(itemObject.optString("orderamount"));
                                orderBean.setStatus(itemObject.optInt("status"));
                                orderBean.setCreatetime(itemObject.optString("createtime"));
                                orderBean.setPayamount(itemObject.optString("payamount"));
                                orderBean.setNickname(itemObject.optString("nickname"));
                                JSONArray goodsArray = itemObject.optJSONArray("order_goods");
                                // Goods are attached only when order_goods is a non-empty array;
                                // otherwise setOrder_goods is never called for that order.
                                if (goodsArray != null && goodsArray.length() > 0){
                                    List<SpendOrderBean.OrderGoodsBean> goodsBeans = new ArrayList<SpendOrderBean.OrderGoodsBean>();
                                    for (int j = 0; j < goodsArray.length() ; j++){
                                        SpendOrderBean.OrderGoodsBean goodsBean = new SpendOrderBean.OrderGoodsBean();
                                        JSONObject goodsObject = goodsArray.optJSONObject(j);
                                        goodsBean.setName(goodsObject.optString("name"));
                                        goodsBean.setDetails(goodsArray.optJSONObject(j).optString("details"));
                                        goodsBeans.add(goodsBean);
                                    }
                                    orderBean.setOrder_goods(goodsBeans);
                                }
                                list.add(orderBean);
                            }
                            spendOrderList.addAll(list);
                            // The adapter gets the same parsed rows that were just put into
                            // spendOrderList, keeping row positions aligned.
                            spendOrderAdapter.setData(list);
                            layoutNoDataRoot.setVisibility(View.GONE);
                            // The refresh container and list are made visible again, undoing an
                            // earlier no-data or network-error state.
                            springView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                        }else {
                            layoutNoDataRoot.setVisibility(View.VISIBLE);
                            tvNoData.setText("暂无订单记录");
                            listView.setVisibility(View.GONE);
                        }
                    }else {
                        ToastUtil.show(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, tag + ":订单数据解析异常");
                    // A first page that can't be parsed shows the same no-data view as an empty
                    // page.
                    layoutNoDataRoot.setVisibility(View.VISIBLE);
                    tvNoData.setText("暂无订单记录");
                    listView.setVisibility(View.GONE);
                }
            }
            if (tag.equals("getSpendOrderLoadMore")){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // On load-more, a code other than 1 shows nothing and leaves the page number
                    // raised.
                    if (code == 1){
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = dataObject.optJSONArray("orderList");
                        if (jsonArray != null && jsonArray.length() > 0){
                            List<SpendOrderBean> list = new ArrayList<SpendOrderBean>();
                            for (int i = 0 ; i < jsonArray.length() ; i++){
                                JSONObject itemObject = jsonArray.optJSONObject(i);
                                SpendOrderBean orderBean = new SpendOrderBean();
                                orderBean.setOrdernumber(itemObject.optString("ordernumber"));
                                orderBean.setGame_name(itemObject.optString("game_name"));
                                orderBean.setOrderamount(itemObject.optString("orderamount"));
                                orderBean.setStatus(itemObject.optInt("status"));
                                orderBean.setCreatetime(itemObject.optString("createtime"));
                                orderBean.setPayamount(itemObject.optString("payamount"));
                                orderBean.setNickname(itemObject.optString("nickname"));
                                JSONArray goodsArray = itemObject.optJSONArray("order_goods");
                                if (goodsArray != null && goodsArray.length() > 0){
                                    List<SpendOrderBean.OrderGoodsBean> goodsBeans = new ArrayList<SpendOrderBean.OrderGoodsBean>();
                                    for (int j = 0; j < goodsArray.length() ; j++){
                                        SpendOrderBean.OrderGoodsBean goodsBean = new SpendOrderBean.OrderGoodsBean();
                                        goodsBean.setName(goodsArray.optJSONObject(j).optString("name"));
                                        goodsBean.setDetails(goodsArray.optJSONObject(j).optString("details"));
                                        goodsBeans.add(goodsBean);
                                    }
                                    orderBean.setOrder_goods(goodsBeans);
                                }
                                list.add(orderBean);
                            }
                            spendOrderList.addAll(list);
                            // Rows are appended to both spendOrderList and the adapter, so
                            // positions stay aligned.
                            spendOrderAdapter.addData(list);
                        }else {
                            // An empty page ends paging for the user; the page number stays
                            // raised, so the next pull-up asks for the page after it.
                            ToastUtil.show(mContext, "已经到底部了");
                        }
                    }
                } catch (JSONException e) {
                    // A load-more reply that can't be parsed is only logged, and the rows already
                    // shown stay.
                    e.printStackTrace();
                    LogUtils.e(TAG, tag + ":更多订单数据解析异常");
                }
            }
        }

        @Override
        public void onFailure(String error, String tag) {
            springView.onFinishFreshAndLoad();
            LogUtils.i(TAG, tag + "--->onFailure" + error);
            // A failed load-more keeps the rows shown and asks for the same page on the next
            // pull-up.
            if (tag.equals("getSpendOrderLoadMore")) {
                page = page - 1;
                return;
            }
            // A failed first page shows the network-error view; only the list is hidden, so a
            // pull-down on the SpringView can still retry.
            layoutNoDataRoot.setVisibility(View.VISIBLE);
            tvNoData.setText("网络异常");
            listView.setVisibility(View.GONE);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            // A cancelled request only stops the animations; neither the page number nor the views
            // change.
            springView.onFinishFreshAndLoad();
            LogUtils.i(TAG, "onCancelled:");
        }
    };
}
