/*
 * Shows a paged list of news items fetched from the server, with pull-down refresh and pull-up
 * load-more handled by a SpringView. onCreate builds the views, wires the item click and pull
 * listeners, then requests page 1. loadData and loadMore post to the same URL and share one
 * callback, which tells them apart only by tag: a first-page reply replaces list and the adapter's
 * rows, while a load-more reply appends to both. The page counter is shared between loadMore and
 * the callback's failure and cancel paths. Item taps go to the GameActivity stored through the
 * static setContext, so nothing opens unless that call has been made.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ixtalor.paysdk.adapter.AdvisoryAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.AdvisoryBean;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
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

public class AdvisoryActivity extends XTBaseActivity {
    private static String TAG = "AdvisoryActivity";
    /**
     * Static, so it is shared by every instance and can be set before this activity starts; while
     * it is null, item clicks do nothing.
     */
    private static GameActivity gameActivity;
    private ListView listView;
    private FrameLayout frameLayoutGroup;
    private AdvisoryAdapter advisoryAdapter;
    /**
     * Mirror of the rows the adapter shows; item clicks index into it by position, so it must
     * change in step with every setData and addData call.
     */
    private List<AdvisoryBean> list = new ArrayList<>();
    private SpringView springView;
    /**
     * 1-based page number sent to the server; loadData resets it to 1 and loadMore raises it.
     */
    private int page = 1;

    /**
     * Created with this activity as parent and single mode on; onCreate passes the saved state to
     * it through dispatchCreate.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout, like the view ids below, is chosen by its resource name string.
        setContentView(getLayout("xt_activity_advisory"));
        localActivityManager.dispatchCreate(savedInstanceState);

        // Order matters: the views must exist before listeners attach, and the adapter must be set
        // before initData's reply reaches setData.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        frameLayoutGroup = findViewById(getId("frameLayout_advisory_group"));
        springView = findViewById(getId("xt_advisory_spring_view"));
        listView = findViewById(getId("xt_advisory_list_view"));
        springView.setType(SpringView.Type.FOLLOW);
        // onFreshListener is already set here even though it is declared at the end of the class,
        // because field initializers run at construction, before onCreate.
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        advisoryAdapter = new AdvisoryAdapter(this);
        listView.setAdapter(advisoryAdapter);
    }

    public static void setContext(GameActivity context) {
        gameActivity = context;
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list rather than the adapter; the two stay aligned because
                // each adapter update is paired with the same change to list.
                AdvisoryBean advisoryBean = list.get(position);
                if (gameActivity != null) {
                    gameActivity.showAdvisoryInfoActivity(advisoryBean);
                }
            }
        });
    }

    private void initData() {
        loadData();
    }

    /*游戏资讯请求*/
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String data, String tag) {
            // The spinner is stopped before parsing, for both tags, so a parse error still leaves
            // the view idle.
            springView.onFinishFreshAndLoad();
            // This tag comes from loadData, which serves both the first load and pull-down
            // refresh.
            if (tag.equals("getInformationList")) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                        int total = jsonObject2.optInt("total");
                        // A missing or empty giftList array leaves the old list and adapter as
                        // they were and only shows a toast.
                        JSONArray jsonArray = jsonObject2.optJSONArray("giftList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // A fresh list replaces the old one, so a refresh drops any pages
                            // loaded before it.
                            list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject3 = jsonArray.optJSONObject(i);
                                // Each field uses an opt getter, so a missing key gives an empty
                                // string or 0 instead of throwing.
                                AdvisoryBean advisoryBean = new AdvisoryBean();
                                String identification = jsonObject3.optString("identification");
                                int game_id = jsonObject3.optInt("game_id");
                                String title = jsonObject3.optString("title");
                                int id = jsonObject3.optInt("id");
                                String cover = jsonObject3.optString("cover");
                                String game_name = jsonObject3.optString("game_name");
                                String introduce = jsonObject3.optString("introduce");
                                String label = jsonObject3.optString("label");
                                advisoryBean.setIdentification(identification);
                                advisoryBean.setGame_id(game_id);
                                advisoryBean.setTitle(title);
                                advisoryBean.setId(id);
                                advisoryBean.setCover(cover);
                                advisoryBean.setGame_name(game_name);
                                advisoryBean.setIntroduce(introduce);
                                advisoryBean.setLabel(label);
                                list.add(advisoryBean);
                            }
                            advisoryAdapter.setData(list);
                        } else {
                            ToastUtil.show(AdvisoryActivity.this, "暂无资讯");
                        }
                    } else {
                        // Any code other than 1 shows the server's msg text as a toast.
                        String msg = jsonObject.optString("msg");
                        ToastUtil.show(AdvisoryActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is only logged; the rows already shown stay.
                    LogUtils.logerE(TAG, "游戏咨询数据解析异常:" + e.getMessage());
                }
            }

            // A load-more reply appends to list, which is empty until a first page has arrived; a
            // failed code here is ignored without a toast.
            if (tag.equals("getInformationListLoadMore")) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                        int total = jsonObject2.optInt("total");
                        JSONArray jsonArray = jsonObject2.optJSONArray("giftList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // New items are collected separately so only they go to addData, while
                            // list receives them through addAll; with 10 rows shown and 10 new
                            // ones, list grows to 20 and positions 10 to 19 map to the new page.
                            ArrayList<AdvisoryBean> listCutPage = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject3 = jsonArray.optJSONObject(i);
                                AdvisoryBean advisoryBean = new AdvisoryBean();
                                String identification = jsonObject3.optString("identification");
                                int game_id = jsonObject3.optInt("game_id");
                                String title = jsonObject3.optString("title");
                                int id = jsonObject3.optInt("id");
                                String cover = jsonObject3.optString("cover");
                                String game_name = jsonObject3.optString("game_name");
                                String introduce = jsonObject3.optString("introduce");
                                String label = jsonObject3.optString("label");
                                advisoryBean.setIdentification(identification);
                                advisoryBean.setGame_id(game_id);
                                advisoryBean.setTitle(title);
                                advisoryBean.setId(id);
                                advisoryBean.setCover(cover);
                                advisoryBean.setGame_name(game_name);
                                advisoryBean.setIntroduce(introduce);
                                advisoryBean.setLabel(label);
                                listCutPage.add(advisoryBean);
                            }
                            list.addAll(listCutPage);
                            advisoryAdapter.addData(listCutPage);
                        } else {
                            ToastUtil.show(AdvisoryActivity.this, "没有更多了");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "咨询数据解析异常:" + e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(String data, String tag) {
            springView.onFinishFreshAndLoad();
            // A failed load-more gives its page back, so the next pull asks for the same page again.
            if (tag.equals("getInformationListLoadMore")) {
                page--;
            }
            LogUtils.logerI(TAG, tag + "：" + data);
        }

        @Override
        public void onCancelled(Callback.CancelledException exception, String tag) {
            // Cancellation is handled the same way as failure.
            springView.onFinishFreshAndLoad();
            if (tag.equals("getInformationListLoadMore")) {
                page--;
            }
            LogUtils.logerI(TAG, tag + "请求取消");
        }
    };

    private void loadData() {
        // Refresh always restarts from the first page; after pages 1 to 3 have loaded, a pull-down
        // posts page=1 and the next load-more posts 2.
        page = 1;
        Map<String, String> map = new HashMap<>();

        map.put("page", "" + page);
        // Same URL as loadMore; the tag alone decides whether the reply replaces or appends.
        HttpCom.POST(NetRequestURL.getInformationList, mNetworkCallback, map, "getInformationList");
    }

    private void loadMore() {
        // The page is raised before the request; a failed load-more lowers it again, an empty one
        // still moves the next request one page further on.
        page++;
        // For example, page 1 becomes 2 and page=2 is posted; if that request fails, onFailure
        // sets it back to 1.
        Map<String, String> map = new HashMap<>();

        map.put("page", "" + page);
        HttpCom.POST(NetRequestURL.getInformationList, mNetworkCallback, map, "getInformationListLoadMore");
    }

    /**
     * A field initializer, so the listener exists by the time initView registers it.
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
}
