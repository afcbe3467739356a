/*
 * Shows the signed-in user's notices as a paged list with pull-down refresh and pull-up load-more.
 * initData requests page 1 and loadMore requests the next page. Both send a POST whose tag string
 * decides, in onSuccess, whether the result replaces the list or is appended to it. The page
 * counter and noticeList are the shared state: page is reset by a refresh, bumped by load-more and
 * rolled back by onFailure. Tapping a row passes its bean to the MessageActivity registered
 * through the static setContext.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.PecenterNoticeAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.PcenterNoticeBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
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

/**
 * 公告列表页
 */
@SuppressWarnings("deprecation")
public class NoticeActivity extends XTBaseActivity implements Serializable, NetWorkCallback {


    private static final String TAG = "NoticeActivity";
    private int page = 1;
    /**
     * Created with this activity as its parent; the saved state is passed to it in onCreate
     * through dispatchCreate.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    private SpringView xt_notice_spring;
    private ListView xt_notice_list;
    private PecenterNoticeAdapter noticeListAdapter;
    /**
     * Kept alongside the adapter's data and in the same order, so a clicked row position can index
     * into it; a page-1 result replaces it and a load-more result appends to it.
     */
    private List<PcenterNoticeBean> noticeList = new ArrayList<>();
    public FrameLayout frameLayout_notice_group;
    /**
     * Static, so every instance shares it; until setContext is called, a row tap only logs.
     */
    private static MessageActivity messageActivity;
    private PcenterNoticeBean pcenterNoticeBean;
    private RelativeLayout layoutNoDataRoot;
    private ImageView ivNoDataIcon;
    private TextView tvNoData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_notice"));
        // Must run after super.onCreate, with the same saved state the activity received.
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        frameLayout_notice_group = (FrameLayout) findViewById(getId("frameLayout_notice_group"));
        xt_notice_spring = (SpringView) findViewById(getId("xt_notice_spring"));
        xt_notice_list = (ListView) findViewById(getId("xt_notice_list"));
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        ivNoDataIcon = (ImageView) findViewById(getId("xt_iv_no_data_icon"));
        ivNoDataIcon.setImageResource(getDrawable("xt_no_data_msg"));

        xt_notice_spring.setType(SpringView.Type.FOLLOW);
        xt_notice_spring.setListener(onFreshListener);
        xt_notice_spring.setHeader(new SimpleHeader(this));
        xt_notice_spring.setFooter(new SimpleFooter(this));
        noticeListAdapter = new PecenterNoticeAdapter(this);
        xt_notice_list.setAdapter(noticeListAdapter);
        xt_notice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.e(TAG, "点击了第" + position + "个");
                if (noticeList != null) {
                    // Relies on noticeList matching the adapter row for row; if the two drift
                    // apart, the wrong bean is opened or get throws.
                    pcenterNoticeBean = noticeList.get(position);
                    if (messageActivity != null) {
                        LogUtils.e(TAG, "点notice触发第" + position + "个");
                        messageActivity.showNoticeDetActivity(pcenterNoticeBean, NoticeActivity.this);
                    }
                }
            }
        });
    }

    /**
     * 设置context
     *
     * @param context
     */
    public static void setContext(MessageActivity context) {
        messageActivity = context;
    }

    public void initData() {
        // Reset before the login check, so any later loadMore counts on from page 1 even if this
        // request is not sent.
        page = 1;

        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel subUserModel = LoginSubUserModel.getInstance();
        // Needs both a token and a sub-user uid; if either is missing, the user sees a toast and
        // nothing is sent.
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken()) || subUserModel == null || android.text.TextUtils.isEmpty(subUserModel.getUid())) {
            ToastUtil.show(NoticeActivity.this, "请先登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", loginUserModel.getToken());
        map.put("page", "" + page);
        map.put("user_play", subUserModel.getUid());
        // The "getNoticeList" tag sends the response to the branch in onSuccess that replaces the
        // list.
        HttpCom.POST(NetRequestURL.getMessageList, this, map, "getNoticeList");
    }

    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            // 下拉刷新
            initData();
        }

        @Override
        public void onLoadmore() {
            //加载
            loadMore();
        }
    };

    private void loadMore() {
        // Incremented before the request goes out; onFailure undoes it for this tag. For example,
        // with page 2 loaded, a pull-up sends page 3, and if that request fails, page returns to 2
        // so the next pull-up asks for 3 again.
        page++;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())) {
            ToastUtil.show(NoticeActivity.this, "请先登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", loginUserModel.getToken());
        map.put("page", "" + page);
        // The "getNoticeListLoadMore" tag sends the response to the branch in onSuccess that
        // appends to the list.
        map.put("user_play", LoginSubUserModel.getInstance().getUid());
        HttpCom.POST(NetRequestURL.getMessageList, this, map, "getNoticeListLoadMore");
    }


    /**
     * 显示列表
     */
    public void showFrameLayout() {
        // Making the container clickable lets it take touches while shown, so views behind it do
        // not get them.
        if (frameLayout_notice_group != null) {
            frameLayout_notice_group.setVisibility(View.VISIBLE);
            frameLayout_notice_group.setClickable(true);
        }
    }

    /**
     * 隐藏列表
     */
    public void hideFrameLayout() {
        if (frameLayout_notice_group != null) {
            // INVISIBLE keeps the container's space in the layout; setting it not clickable lets
            // touches pass to the views behind it.
            frameLayout_notice_group.setVisibility(View.INVISIBLE);
            frameLayout_notice_group.setClickable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate and onResume both call initData, so the list reloads page 1 on first start and
        // each time the activity comes back to the front, for example after a detail view.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(String result, String tag) {
        // Stops both the refresh and load-more indicators on every response, before the tag is
        // checked.
        xt_notice_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, "公告列表数据：" + result);
        if (tag.equals("getNoticeList")) {//公告列表
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                String msg = object.optString("msg");
                // A code of 1 means success; any other code shows the server's msg and leaves the
                // current list and views as they are.
                if (code == 1) {
                    JSONObject data = object.optJSONObject("data");
                    int total = data.optInt("total");//总消息个数
                    int readTotal = data.optInt("readTotal");//已读总数
                    // A new list object, so rows from earlier pages are dropped when page 1
                    // reloads.
                    noticeList = new ArrayList<>();
                    JSONArray articleList = data.optJSONArray("articleList");
                    // A missing or empty articleList shows the empty-data view in place of the
                    // list.
                    if (articleList != null && articleList.length() > 0) {
                        for (int i = 0; i < articleList.length(); i++) {
                            JSONObject article = articleList.optJSONObject(i);
                            PcenterNoticeBean bean = new PcenterNoticeBean();
                            // optInt and optString return 0 or an empty string for missing keys,
                            // so an article with missing fields still becomes a bean.
                            bean.setId(article.optInt("id"));
                            bean.setTitle(article.optString("title"));
                            bean.setDescription(article.optString("description"));
                            bean.setType(article.optInt("type"));
                            bean.setIs_read(article.optInt("is_read"));
                            bean.setCreatetime(article.optString("createtime"));
                            noticeList.add(bean);
                        }
                        noticeListAdapter.setData(noticeList);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_notice_spring.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setText("您还没有消息哦");
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        xt_notice_spring.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(NoticeActivity.this, msg);
                }
            } catch (JSONException e) {
                // Unparseable JSON is shown the same way as an empty result.
                e.printStackTrace();
                tvNoData.setText("您还没有消息哦");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                xt_notice_spring.setVisibility(View.GONE);
            }

        }
        // A separate if rather than else-if; the two tags differ, so at most one branch runs per
        // response.
        if (tag.equals("getNoticeListLoadMore")) {//加载更多
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                String msg = object.optString("msg");
                if (code == 1) {
                    JSONObject data = object.optJSONObject("data");
                    List<PcenterNoticeBean> loadMoreNoticeList = new ArrayList<>();
                    JSONArray articleList = data.optJSONArray("articleList");
                    if (articleList != null && articleList.length() > 0) {
                        for (int i = 0; i < articleList.length(); i++) {
                            JSONObject article = articleList.optJSONObject(i);
                            PcenterNoticeBean bean = new PcenterNoticeBean();
                            bean.setId(article.optInt("id"));
                            bean.setTitle(article.optString("title"));
                            bean.setDescription(article.optString("description"));
                            bean.setType(article.optInt("type"));
                            bean.setIs_read(article.optInt("is_read"));
                            bean.setCreatetime(article.optString("createtime"));
                            loadMoreNoticeList.add(bean);
                        }
                        // Appended to both the list and the adapter so click positions stay
                        // aligned.
                        noticeList.addAll(loadMoreNoticeList);
                        noticeListAdapter.addData(loadMoreNoticeList);
                    } else {
                        // An empty page means there are no more items; the user gets a toast and
                        // the list is unchanged.
                        ToastUtil.show(NoticeActivity.this, "已经到底了~");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        // A cancelled request is handled as a failure, so the indicators stop and a load-more page
        // is rolled back.
        onFailure(cex.getMessage(), tag);
    }


    @Override
    public void onFailure(String errMsg, String tag) {
        // 请求失败：收起刷新，加载更多的页码退回，下次重新请求这一页
        xt_notice_spring.onFinishFreshAndLoad();
        if (tag.equals("getNoticeListLoadMore")) {
            page--;
        }
    }
}
