/*
 * Pages through the user's feedback with pull-to-refresh and load-more. load posts getFeedBackList
 * for page 1 and getFeedBackListLoadMore for later pages. onSuccess replaces the list for the
 * first tag and appends for the second, keeping the list field and FeedBackAdapter in step.
 * Tapping an entry passes it to the MessageActivity set through setContext to show its details.
 * Each reply path stops the SpringView's refresh or load animation.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.FeedBackAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.FeedBackBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的反馈列表，点击在消息中心的全屏层打开反馈详情
 */
public class FeedBackActivity extends XTBaseActivity implements NetWorkCallback {

    private static final String TAG = "FeedBackActivity";
    /**
     * Item taps do nothing while this is null.
     */
    private static MessageActivity messageActivity;
    private SpringView springView;
    private FeedBackAdapter feedBackAdapter;
    /**
     * Mirrors the adapter's rows so onItemClick can map a position to its bean. It is replaced on
     * refresh and extended on load-more.
     */
    private List<FeedBackBean> list = new ArrayList<>();
    private View layoutNoDataRoot;
    private TextView tvNoData;
    /**
     * Last page requested. It is set before sending, and onSuccess steps it back when a later page
     * comes back empty.
     */
    private int page = 1;

    public static void setContext(MessageActivity context) {
        messageActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_feedback"));
        springView = (SpringView) findViewById(getId("xt_feedback_spring"));
        ListView listView = (ListView) findViewById(getId("xt_feedback_list"));
        layoutNoDataRoot = findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadmore() {
                // Asks for the page after the last one; with page 2 loaded, this requests page 3.
                load(page + 1);
            }
        });
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        feedBackAdapter = new FeedBackAdapter(this);
        listView.setAdapter(feedBackAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (messageActivity != null) {
                    messageActivity.showFeedBackDetActivity(list.get(position), FeedBackActivity.this);
                }
            }
        });
        initData();
    }

    public void initData() {
        load(1);
    }

    private void load(int toPage) {
        LoginUserModel model = LoginUserModel.getInstance();
        if (model == null || TextUtils.isEmpty(model.getToken())) {
            // No request will call back here, so the animation must be stopped now.
            springView.onFinishFreshAndLoad();
            ToastUtil.show(this, "请先登录");
            return;
        }
        page = toPage;
        Map<String, String> map = new HashMap<>();
        map.put("token", model.getToken());
        map.put("page", "" + page);
        // The tag is how onSuccess tells a fresh first page from an extra page.
        HttpCom.POST(NetRequestURL.getFeedBackList, this, map, page == 1 ? "getFeedBackList" : "getFeedBackListLoadMore");
    }

    @Override
    public void onSuccess(String result, String tag) {
        // Stopped first so the animation ends whatever the reply holds.
        springView.onFinishFreshAndLoad();
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject object = new JSONObject(result);
            if (object.optInt("code") != 1) {
                ToastUtil.show(this, object.optString("msg"));
                return;
            }
            JSONArray array = object.optJSONObject("data").optJSONArray("list");
            List<FeedBackBean> pageList = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                FeedBackBean bean = new FeedBackBean();
                bean.setId(item.optInt("id"));
                bean.setMessage(item.optString("message"));
                bean.setCreatetime(item.optString("createtime"));
                bean.setIs_read(item.optInt("is_read"));
                bean.setStatus(item.optInt("status"));
                pageList.add(bean);
            }
            if (tag.equals("getFeedBackList")) {
                // A refresh replaces the field with the new page, so click positions match the
                // adapter again.
                list = pageList;
                feedBackAdapter.setData(list);
                if (list.isEmpty()) {
                    tvNoData.setText("您还没有反馈哦");
                }
                layoutNoDataRoot.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                // An empty result hides the list and shows the no-data message; otherwise the
                // reverse.
                springView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
            } else if (pageList.isEmpty()) {
                page--;
                ToastUtil.show(this, "已经到底了~");
            } else {
                // Both the field and the adapter receive the new page, keeping click positions
                // aligned.
                list.addAll(pageList);
                feedBackAdapter.addData(pageList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, tag + ":数据解析异常");
        }
    }

    @Override
    public void onFailure(String error, String tag) {
        // Failures and cancels only stop the animation, with no message.
        springView.onFinishFreshAndLoad();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        springView.onFinishFreshAndLoad();
    }
}
