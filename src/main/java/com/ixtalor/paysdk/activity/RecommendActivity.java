/*
 * Shows recommended games fetched from the server: the first five backgrounds form an image
 * banner, and the remaining games fill a pull-to-refresh list. Initial load, pull-down refresh and
 * pull-up load-more all post to the same game-list endpoint with different tags. One shared
 * callback picks its parsing branch by that tag. Each successful, non-empty response updates the
 * shared list field, then rebuilds the banner from its head and the adapter from index 5 onward,
 * so banner taps and row taps both index back into that one list. The page counter is also shared:
 * load and refresh reset it to 1, and load-more advances it.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ixtalor.paysdk.adapter.RecommendAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.RecommendGameBean;
import com.ixtalor.paysdk.callback.ImageClickCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.view.ImageBannerFragemntLayout;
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
 * FileName: RecommendActivity.java
 * Profile: 游戏页 - 推荐游戏界面
 */
public class RecommendActivity extends XTBaseActivity {

    private static String TAG = "RecommendActivity";
    /**
     * Static, so one value is shared by every instance. It stays null until setContext runs, and
     * while it is null, tapping a list row does nothing.
     */
    private static GameActivity gameActivity;
    private FrameLayout frameLayoutGroup;
    private ImageBannerFragemntLayout imageBannerFragemntLayout;
    private SpringView springView;
    private ListView listView;
    private RecommendAdapter recommendAdapter;
    /**
     * 1-based page of the last game-list request; it is sent to the server as a decimal string.
     */
    private int page = 1;
    /**
     * Every game fetched so far, in server order. Indexes 0 to 4 feed the banner and indexes 5 and
     * up feed the adapter, so a banner position maps to the same index here and list row n maps to
     * index n + 5.
     */
    private List<RecommendGameBean> list = new ArrayList<>();
    /**
     * Created with this activity as parent and with single mode on (the second argument is true);
     * onCreate forwards the saved state to it.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView looks up views by id.
        setContentView(getLayout("xt_activity_recommend"));
        localActivityManager.dispatchCreate(savedInstanceState);
        // initView must run before initListener, which attaches listeners to the banner and list
        // view it finds. Both must run before initData, whose response handler touches springView,
        // the banner and the adapter.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        frameLayoutGroup = findViewById(getId("frameLayout_recommend_group"));
        imageBannerFragemntLayout = findViewById(getId("xt_image_banner_fl"));

        // Banner keeps a 16:9 aspect ratio based on its measured width
        imageBannerFragemntLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this until after the view's first layout pass, so getWidth
                // returns the measured width instead of 0.
                int width = imageBannerFragemntLayout.getWidth();
                int height = imageBannerFragemntLayout.getHeight();
                LogUtils.e(TAG, "width:" + width + "    height:" + height);
                ViewGroup.LayoutParams lp = imageBannerFragemntLayout.getLayoutParams();
                // The measured pixel width is written back as a fixed value, replacing whatever
                // width mode the layout declared.
                lp.width = width;
                // 0.5625 is 9/16; a measured width of 1080 px gives 1080 * 0.5625 = 607.5, which
                // the int cast truncates to 607.
                lp.height = (int) (width * 0.5625);
                imageBannerFragemntLayout.setLayoutParams(lp);

                LogUtils.e(TAG, "width2222:" + lp.width + "    height2222:" + lp.height);
            }
        });
        springView = findViewById(getId("xt_recommend_spring_view"));
        listView = findViewById(getId("xt_recommend_list_view"));

        // onFreshListener, set next, routes the spring view's onRefresh to refrshData and its
        // onLoadmore to loadMore.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));

        // The adapter starts empty and is filled only by setData from the network callback, which
        // never passes it the first five games.
        recommendAdapter = new RecommendAdapter(this);
        listView.setAdapter(recommendAdapter);
    }

    /**
     * Sets the static field for every instance; list row taps open links only after this has been
     * called with a non-null activity.
     */
    public static void setContext(GameActivity context) {
        gameActivity = context;
    }

    private void initListener() {
        // For example, tapping row 0 reads list index 5 and tapping row 2 reads index 7.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first five games are shown in the banner, the list starts after them
                RecommendGameBean recommendGameBean = list.get(position + 5);
                if (gameActivity != null) {
                    String url = recommendGameBean.getUrl();
                    // An empty URL only logs; a non-empty one is parsed as-is into a VIEW intent
                    // for the system to dispatch.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } else {
                        LogUtils.e(TAG, "该游戏暂无详情跳转链接");
                    }
                }
            }
        });
        // which is the banner position and is used directly as a list index; this works because
        // the banner shows list[0..4] in order. Empty URLs are ignored without a log, unlike list
        // rows, and this path does not check gameActivity.
        imageBannerFragemntLayout.setImageClick(new ImageClickCallback() {
            @Override
            public void imageClick(int which) {
                String url = list.get(which).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Only starts the first-page request through loadData.
     */
    private void initData() {
        loadData();
    }

    /**
     * 首次加载数据
     */
    private void loadData() {
        // Resets to page 1 so this request always asks for the first page; the gameList tag routes
        // the response to the branch that replaces list.
        page = 1;
        Map<String, String> map = new HashMap<>();
        // game_type is fixed to 1 for every request in this class.
        map.put("game_type", "1");
        map.put("page", "" + page);
        HttpCom.POST(NetRequestURL.gameList, mNetworkCallback, map, "gameList");
    }

    /**
     * 下拉刷新数据
     */
    private void refrshData() {
        // Sends exactly the same parameters as loadData and differs only in the tag; the two tags'
        // response branches do the same work, replacing the whole list.
        page = 1;
        Map<String, String> map = new HashMap<>();
        map.put("game_type", "1");
        map.put("page", "" + page);
        HttpCom.POST(NetRequestURL.gameList, mNetworkCallback, map, "gameListRefresh");
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        // The page is incremented before the request is sent. It is rolled back on failure, not on
        // an empty result, so only an empty load-more moves the next one ahead a page.
        page++;
        Map<String, String> map = new HashMap<>();
        map.put("game_type", "1");
        map.put("page", "" + page);
        // The gameListLoadMore tag selects the branch that appends to list instead of replacing
        // it. It is also the only tag whose failure or cancellation rolls page back.
        HttpCom.POST(NetRequestURL.gameList, mNetworkCallback, map, "gameListLoadMore");
    }

    /**
     * Shared by all three requests; each method compares tag against gameList, gameListRefresh and
     * gameListLoadMore. In onSuccess, a tag matching none of them is ignored once the spring view
     * is finished.
     */
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            // Finished before any parsing, so the refresh or load indicator stops even when the
            // code is not 1, the list is empty or parsing throws.
            springView.onFinishFreshAndLoad();
            if (tag.equals("gameList")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when code is missing or not numeric, which takes the else
                    // branch and shows msg; optString gives an empty string when msg is missing.
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // A success response without a "data" object throws JSONException, which
                        // the handler below logs.
                        JSONArray listArray = dataObject.optJSONArray("list");
                        // A null or empty list leaves list, banner and adapter as they were and
                        // only shows a toast.
                        if (listArray != null && listArray.length() > 0) {
                            List<RecommendGameBean> dataList = new ArrayList<>();
                            for (int i = 0; i < listArray.length(); i++) {
                                // Missing fields become empty strings through optString, and a
                                // missing id becomes 0 through optInt.
                                JSONObject itemObject = listArray.optJSONObject(i);
                                RecommendGameBean recommendGameBean = new RecommendGameBean();
                                recommendGameBean.setId(itemObject.optInt("id"));
                                recommendGameBean.setName(itemObject.optString("name"));
                                recommendGameBean.setFeatures(itemObject.optString("features"));
                                recommendGameBean.setIcon(itemObject.optString("icon"));
                                recommendGameBean.setIntroduction(itemObject.optString("introduction"));
                                recommendGameBean.setFilesize(itemObject.optString("filesize"));
                                recommendGameBean.setBackground(itemObject.optString("background"));
                                recommendGameBean.setUrl(itemObject.optString("url"));
                                dataList.add(recommendGameBean);
                            }
                            // Replaces the list wholesale, dropping any pages appended by earlier
                            // load-mores; loadData has already reset page to 1.
                            list.clear();
                            list.addAll(dataList);
                            // The banner is rebuilt from the whole list but only takes its first
                            // five backgrounds.
                            initBanner(list);

                            // Copies every game from index 5 on into fresh beans for the adapter.
                            // With 8 games the adapter gets 3 rows (indexes 5, 6, 7). With 5 or
                            // fewer it gets an empty list, which clears any rows shown before.
                            List<RecommendGameBean> adapterList = new ArrayList<>();
                            if (list.size() > 5) {
                                for (int l = 5; l < list.size(); l++) {
                                    RecommendGameBean recommendGameBean = new RecommendGameBean();
                                    recommendGameBean.setId(list.get(l).getId());
                                    recommendGameBean.setName(list.get(l).getName());
                                    recommendGameBean.setFeatures(list.get(l).getFeatures());
                                    recommendGameBean.setIcon(list.get(l).getIcon());
                                    recommendGameBean.setIntroduction(list.get(l).getIntroduction());
                                    recommendGameBean.setFilesize(list.get(l).getFilesize());
                                    recommendGameBean.setBackground(list.get(l).getBackground());
                                    recommendGameBean.setUrl(list.get(l).getUrl());
                                    adapterList.add(recommendGameBean);
                                }
                            }
                            recommendAdapter.setData(adapterList);
                        } else {
                            ToastUtil.show(RecommendActivity.this, "暂无推荐游戏");
                        }
                    } else {
                        // A code other than 1 leaves the current data untouched and shows the
                        // server's msg.
                        ToastUtil.show(RecommendActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors are only logged; the spring view was already finished above.
                    LogUtils.logerE(TAG, "推荐游戏数据解析异常:" + e.getMessage());
                }
            }
            // --------------刷新成功---------------------------------------------------------------
            if (tag.equals("gameListRefresh")) {
                // Same steps as the gameList branch: a non-empty response replaces list, banner
                // and rows, and an empty one keeps the old data.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONArray listArray = dataObject.optJSONArray("list");
                        if (listArray != null && listArray.length() > 0) {
                            List<RecommendGameBean> dataList = new ArrayList<>();
                            for (int i = 0; i < listArray.length(); i++) {
                                JSONObject itemObject = listArray.optJSONObject(i);
                                RecommendGameBean recommendGameBean = new RecommendGameBean();
                                recommendGameBean.setId(itemObject.optInt("id"));
                                recommendGameBean.setName(itemObject.optString("name"));
                                recommendGameBean.setFeatures(itemObject.optString("features"));
                                recommendGameBean.setIcon(itemObject.optString("icon"));
                                recommendGameBean.setIntroduction(itemObject.optString("introduction"));
                                recommendGameBean.setFilesize(itemObject.optString("filesize"));
                                recommendGameBean.setBackground(itemObject.optString("background"));
                                recommendGameBean.setUrl(itemObject.optString("url"));
                                dataList.add(recommendGameBean);
                            }
                            list.clear();
                            list.addAll(dataList);
                            initBanner(list);

                            List<RecommendGameBean> adapterList = new ArrayList<>();
                            if (list.size() > 5) {
                                for (int l = 5; l < list.size(); l++) {
                                    RecommendGameBean recommendGameBean = new RecommendGameBean();
                                    recommendGameBean.setId(list.get(l).getId());
                                    recommendGameBean.setName(list.get(l).getName());
                                    recommendGameBean.setFeatures(list.get(l).getFeatures());
                                    recommendGameBean.setIcon(list.get(l).getIcon());
                                    recommendGameBean.setIntroduction(list.get(l).getIntroduction());
                                    recommendGameBean.setFilesize(list.get(l).getFilesize());
                                    recommendGameBean.setBackground(list.get(l).getBackground());
                                    recommendGameBean.setUrl(list.get(l).getUrl());
                                    adapterList.add(recommendGameBean);
                                }
                            }
                            recommendAdapter.setData(adapterList);
                        } else {
                            ToastUtil.show(RecommendActivity.this, "暂无推荐游戏");
                        }
                    } else {
                        ToastUtil.show(RecommendActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "推荐游戏数据解析异常:" + e.getMessage());
                }
            }
            // --------------加载更多---------------------------------------------------------------
            if (tag.equals("gameListLoadMore")) {
                // Unlike the two branches above, a non-empty response is appended to list rather
                // than replacing it, and an empty one toasts that the end has been reached.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONArray listArray = dataObject.optJSONArray("list");
                        if (listArray != null && listArray.length() > 0) {
                            List<RecommendGameBean> dataList = new ArrayList<>();
                            for (int i = 0; i < listArray.length(); i++) {
                                JSONObject itemObject = listArray.optJSONObject(i);
                                RecommendGameBean recommendGameBean = new RecommendGameBean();
                                recommendGameBean.setId(itemObject.optInt("id"));
                                recommendGameBean.setName(itemObject.optString("name"));
                                recommendGameBean.setFeatures(itemObject.optString("features"));
                                recommendGameBean.setIcon(itemObject.optString("icon"));
                                recommendGameBean.setIntroduction(itemObject.optString("introduction"));
                                recommendGameBean.setFilesize(itemObject.optString("filesize"));
                                recommendGameBean.setBackground(itemObject.optString("background"));
                                recommendGameBean.setUrl(itemObject.optString("url"));
                                dataList.add(recommendGameBean);
                            }
                            // Appended after the existing games in server order, so the list
                            // indexes of earlier games do not change.
                            list.addAll(dataList);
                            // The banner is rebuilt after each append, but since it reads indexes
                            // 0 to 4, its images only change if the list held fewer than five
                            // games before.
                            initBanner(list);

                            // Rows are rebuilt from the whole list, not just the new page: with 10
                            // games from page 1 and 10 more appended, list holds 20 and the
                            // adapter gets 15 rows.
                            List<RecommendGameBean> adapterList = new ArrayList<>();
                            if (list.size() > 5) {
                                for (int l = 5; l < list.size(); l++) {
                                    RecommendGameBean recommendGameBean = new RecommendGameBean();
                                    recommendGameBean.setId(list.get(l).getId());
                                    recommendGameBean.setName(list.get(l).getName());
                                    recommendGameBean.setFeatures(list.get(l).getFeatures());
                                    recommendGameBean.setIcon(list.get(l).getIcon());
                                    recommendGameBean.setIntroduction(list.get(l).getIntroduction());
                                    recommendGameBean.setFilesize(list.get(l).getFilesize());
                                    recommendGameBean.setBackground(list.get(l).getBackground());
                                    recommendGameBean.setUrl(list.get(l).getUrl());
                                    adapterList.add(recommendGameBean);
                                }
                            }
                            recommendAdapter.setData(adapterList);
                        } else {
                            // Shown instead of changing any data.
                            ToastUtil.show(RecommendActivity.this, "已经到底了~");
                        }
                    } else {
                        ToastUtil.show(RecommendActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "推荐游戏数据解析异常:" + e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(String error, String tag) {
            // Stops the refresh or load indicator on failure as well as on success.
            springView.onFinishFreshAndLoad();
            // A failed load-more gives its page back, so the next pull asks for the same page again.
            if (tag.equals("gameListLoadMore")) {
                page--;
            }
            LogUtils.logerI(TAG, tag + "：" + error);
        }

        @Override
        public void onCancelled(Callback.CancelledException cancelledException, String tag) {
            // Cancellation is handled like failure: the indicator is finished and a cancelled
            // load-more gives back its page.
            springView.onFinishFreshAndLoad();
            if (tag.equals("gameListLoadMore")) {
                page--;
            }
            LogUtils.logerI(TAG, tag + "请求取消");
        }
    };

    /**
     * Connects the spring view gestures to the requests: onRefresh restarts from page 1 with the
     * refresh tag, and onLoadmore requests the next page.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            refrshData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };

    /**
     * 初始化推荐图片
     */
    private void initBanner(List<RecommendGameBean> list) {
        // A shallow copy of the passed list, so the loops below read a snapshot rather than the
        // field itself.
        List<RecommendGameBean> beans = new ArrayList<>();
        beans.clear();
        beans.addAll(list);

        // removeBanner is called on every call, including when the list is empty, and always
        // before addBitmaps.
        imageBannerFragemntLayout.removeBanner();
        // With no games, nothing is added after the removal.
        if (beans.size() > 0) {
            List<String> urls = new ArrayList<>();
            // Takes at most five background URLs in list order: 8 games give backgrounds 0 to 4,
            // and 3 games give all 3. Exactly 5 games take the else branch, with the same result.
            if (beans.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    urls.add(beans.get(i).getBackground());
                }
                imageBannerFragemntLayout.addBitmaps(urls);
            } else {
                for (int i = 0; i < beans.size(); i++) {
                    urls.add(beans.get(i).getBackground());
                }
                imageBannerFragemntLayout.addBitmaps(urls);
            }
        }
    }
}
