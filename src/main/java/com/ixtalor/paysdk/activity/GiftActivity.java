/*
 * Shows a paged list of gifts fetched from the server for the logged-in user, with pull-to-refresh
 * and pull-up-to-load. A refresh requests page 1 and replaces the entries, while a load-more
 * requests the next page and appends to them. Both requests share one NetWorkCallback, and the tag
 * string passed to HttpCom.POST picks the branch that handles the response. The list field mirrors
 * what the adapter shows, so a tapped row maps to its GiftBean. That bean is handed to the
 * GameActivity registered through the static setContext, and a click does nothing until setContext
 * has been called.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtalor.paysdk.adapter.GiftListAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.GiftBean;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class GiftActivity extends XTBaseActivity implements Serializable {

    private static final String TAG = "GiftActivity";

    private RelativeLayout layoutNoDataRoot;
    private SpringView springView;
    private ListView listView;

    private GiftListAdapter giftListAdapter;
    /**
     * Created in single-activity mode for this activity; dispatchCreate in onCreate passes it the
     * saved state.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    /**
     * One-based number of the last requested page: loadData resets it to 1, loadMore advances it,
     * and a failed or cancelled load-more steps it back.
     */
    private int page = 1;

    /**
     * Same instance that setData hands to the adapter, so click positions and rows stay aligned; a
     * refresh replaces it and a load-more appends to it.
     */
    private List<GiftBean> list = new ArrayList<>();
    /**
     * Static, so it is shared by every GiftActivity instance and outlives any single one.
     */
    private static GameActivity gameActivity;

    public static void setContext(GameActivity context) {
        gameActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are resolved by resource name through the base-class helpers
        // getLayout and getId.
        setContentView(getLayout("xt_activity_gift"));
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initListener();
        // Runs last because its response handler touches springView, the adapter and the no-data
        // layout, which must already be bound by initView.
        initData();
    }

    private void initView() {
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        springView = (SpringView) findViewById(getId("xt_gift_spring_view"));
        listView = (ListView) findViewById(getId("xt_gift_list_view"));
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));

        // getParent() is the hosting activity when this one is embedded in another, and null
        // otherwise.
        giftListAdapter = new GiftListAdapter(this, getParent());
        listView.setAdapter(giftListAdapter);

    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes into list, which stays empty until a first page has loaded; position
                // matches because the adapter is fed the same entries in the same order.
                GiftBean giftBean = list.get(position);
                if (gameActivity != null) {
                    gameActivity.showGiftInfoActivity(giftBean, GiftActivity.this);
                }
            }
        });
    }


    public void initData() {
        loadData();
    }

    private void loadData() {
        // Resetting to 1 makes the next load-more ask for page 2 no matter how far paging had gone
        // before.
        page = 1;
        LoginUserModel userInfoModel = LoginUserModel.getInstance();
        // Without a user model or token nothing is sent, so neither callback runs for this pull.
        if (userInfoModel != null && !TextUtils.isEmpty(userInfoModel.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("page", page + "");
            params.put("token", userInfoModel.getToken());
            // The "getGiftList" tag routes the reply to the branch that replaces the whole list.
            HttpCom.POST(NetRequestURL.getGiftList, mNetworkCallback, params, "getGiftList");
        }
    }

    private void loadMore() {
        // The page is advanced before the request and rolled back on failure, not on an empty
        // result, so a failed page 3 makes the next pull ask for page 3 again.
        page++;//在原有的基础上自增，得到下一页的数据
        LoginUserModel userInfoModel = LoginUserModel.getInstance();
        if (userInfoModel != null && !TextUtils.isEmpty(userInfoModel.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("page", page + "");
            params.put("token", userInfoModel.getToken());
            // The "getGiftListLoadMore" tag routes the reply to the appending branch and lets the
            // failure handlers undo the page step.
            HttpCom.POST(NetRequestURL.getGiftList, mNetworkCallback, params, "getGiftListLoadMore");
        }
    }


    /**
     * Bridges the two SpringView gestures to the loaders: pulling down reloads from page 1 and
     * pulling up fetches the next page.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {

        @Override
        public void onRefresh() {
            loadData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };


    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            // Ends both the header and footer animations first, whatever the tag or the reply.
            springView.onFinishFreshAndLoad();
            if (tag.equals("getGiftList")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt yields 0 when "code" is absent, so a reply without it goes to the
                    // error branch, and the toast shows optString's empty default if "msg" is
                    // absent too.
                    if (jsonObject.optInt("code") == 1) {
                        // If "data" is missing or not an object this throws JSONException, which
                        // the catch below logs.
                        JSONArray array = jsonObject.getJSONObject("data").optJSONArray("list");
                        if (array != null && array.length() > 0) {
                            // A fresh list drops earlier pages: after pages 1 to 3 are loaded, a
                            // refresh leaves only page 1's entries.
                            list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                GiftBean giftBean = new GiftBean();
                                // Absent keys fall back to "" or 0 through the opt getters. The
                                // icon comes from key "icon", and instructions come from the
                                // capitalised key "Instructions".
                                giftBean.setName(object.optString("name"));
                                giftBean.setGame_id(object.optInt("game_id"));
                                giftBean.setGame_name(object.optString("game_name"));
                                giftBean.setGame_icon(object.optString("icon"));
                                giftBean.setNum(object.optInt("num"));
                                giftBean.setId(object.optInt("id"));
                                giftBean.setGift_status(object.optInt("gift_status"));
                                giftBean.setInstructions(object.optString("Instructions"));
                                giftBean.setContent(object.optString("content"));
                                giftBean.setStarttime(object.optString("starttime"));
                                giftBean.setEndtime(object.optString("endtime"));
                                giftBean.setKey(object.optString("key"));
                                list.add(giftBean);
                            }
                            // The adapter gets the very list the click handler indexes, keeping
                            // row n and list.get(n) the same bean.
                            giftListAdapter.setData(list);
                            layoutNoDataRoot.setVisibility(View.GONE);
                            springView.setVisibility(View.VISIBLE);
                        } else {
                            // An empty or missing array on a refresh swaps the list view for the
                            // no-data layout; list and adapter keep their earlier entries.
                            layoutNoDataRoot.setVisibility(View.VISIBLE);
                            springView.setVisibility(View.GONE);
                        }
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        springView.setVisibility(View.GONE);
                        ToastUtil.show(GiftActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "游戏礼包数据解析异常:" + e.getMessage());
                }
            }
            if (tag.equals("getGiftListLoadMore")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 1) {
                        JSONArray array = jsonObject.getJSONObject("data").optJSONArray("list");
                        if (array != null && array.length() > 0) {
                            List<GiftBean> moreList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                GiftBean giftBean = new GiftBean();
                                giftBean.setName(object.optString("name"));
                                giftBean.setGame_id(object.optInt("game_id"));
                                giftBean.setGame_name(object.optString("game_name"));
                                giftBean.setGame_icon(object.optString("icon"));
                                giftBean.setNum(object.optInt("num"));
                                giftBean.setId(object.optInt("id"));
                                giftBean.setGift_status(object.optInt("gift_status"));
                                giftBean.setInstructions(object.optString("Instructions"));
                                giftBean.setContent(object.optString("content"));
                                giftBean.setStarttime(object.optString("starttime"));
                                giftBean.setEndtime(object.optString("endtime"));
                                giftBean.setKey(object.optString("key"));
                                moreList.add(giftBean);
                            }
                            // Both the field and the adapter are extended by the same entries in
                            // the same order: with 10 rows shown and 5 new ones, positions 10 to
                            // 14 map to the new beans.
                            list.addAll(moreList);
                            giftListAdapter.addData(moreList);
                        } else {
                            // An empty page only raises a toast, and the rows already shown stay.
                            ToastUtil.show(GiftActivity.this, "没有更多礼包数据");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "数据解析异常:" + e.getMessage());
                }
            }

        }

        @Override
        public void onFailure(String result, String tag) {
            springView.onFinishFreshAndLoad();
            // A failed load-more gives its page back, so the next pull asks for the same page again.
            if (tag.equals("getGiftListLoadMore")) {
                page--;
            }
            // Failures are only logged, so the user sees the refresh indicator stop and nothing
            // else.
            LogUtils.logerI(TAG, tag + "：" + result);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            springView.onFinishFreshAndLoad();
            // Cancellation follows the same page-rollback rule as failure.
            if (tag.equals("getGiftListLoadMore")) {
                page--;
            }
            LogUtils.logerI(TAG, tag + "请求取消");
        }
    };
}
