/*
 * Lists the questions of one type, passed as the "typeBean" extra, in a paged pull-to-refresh
 * list, and shows a tapped question's title and description in an overlay frame above the list.
 * load sends the type id and the requested page, tagging page 1 apart from later pages so
 * onSuccess can replace or append the rows. The back button first closes an open overlay, and
 * calls CustomerActivity's static hideFrameLayout only when no overlay is showing. Each reply,
 * failure or cancel ends the spring view's refresh or load-more animation.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.QuestionListAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.QuestionTypeBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.QuestionBean;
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
 * 某一类型的常见问题列表，点击显示问题详情
 */
public class QuestionInfoListActivity extends XTBaseActivity implements NetWorkCallback {

    private static final String TAG = "QuestionInfoListActivity";
    private QuestionTypeBean typeBean;
    private SpringView springView;
    private QuestionListAdapter questionListAdapter;
    /**
     * Mirrors the adapter's rows so a tap position maps back to its question; it is replaced on
     * page 1 and appended to later.
     */
    private List<QuestionBean> list = new ArrayList<>();
    /**
     * Overlay holding one question's detail: VISIBLE while a question is open, GONE after back.
     */
    private FrameLayout frameLayoutInfo;
    /**
     * Last page requested; an empty load-more steps it back by one.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_question_info"));
        // typeBean must be present, because its name is shown at once and its id goes with every
        // request.
        typeBean = (QuestionTypeBean) getIntent().getSerializableExtra("typeBean");
        ((TextView) findViewById(getId("xt_tv_title"))).setText(typeBean.getName());
        frameLayoutInfo = (FrameLayout) findViewById(getId("xt_activity_question_info_frame_layout"));
        springView = (SpringView) findViewById(getId("xt_question_info_spring_view"));
        ListView listView = (ListView) findViewById(getId("xt_question_info_list_view"));
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                load(1);
            }

            @Override
            public void onLoadmore() {
                load(page + 1);
            }
        });
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        questionListAdapter = new QuestionListAdapter(this);
        listView.setAdapter(questionListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on list and the adapter holding the same rows, which onSuccess keeps by
                // updating both together.
                showQuestion(list.get(position));
            }
        });
        findViewById(getId("ll_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back works in two steps: an open detail closes first and leaves the list where
                // it was.
                if (frameLayoutInfo.getVisibility() == View.VISIBLE) {
                    frameLayoutInfo.removeAllViews();
                    frameLayoutInfo.setVisibility(View.GONE);
                } else {
                    CustomerActivity.hideFrameLayout();
                }
            }
        });
        load(1);
    }

    private void showQuestion(QuestionBean question) {
        // A new detail view is built on every tap. It is inflated against the frame for layout
        // params but not attached, then swapped in for any earlier one.
        View view = getLayoutInflater().inflate(getLayout("xt_fragment_question_info"), frameLayoutInfo, false);
        ((TextView) view.findViewById(getId("xt_question_info_title"))).setText(question.getTitle());
        ((TextView) view.findViewById(getId("xt_question_info_tv_content"))).setText(question.getDescription());
        frameLayoutInfo.removeAllViews();
        frameLayoutInfo.addView(view);
        frameLayoutInfo.setVisibility(View.VISIBLE);
    }

    private void load(int toPage) {
        LoginUserModel model = LoginUserModel.getInstance();
        // With no token, the animation is stopped and nothing is sent, so page is unchanged.
        if (model == null || TextUtils.isEmpty(model.getToken())) {
            springView.onFinishFreshAndLoad();
            ToastUtil.show(this, "请先登录");
            return;
        }
        // page moves before the reply arrives. For example, from page 2 a pull-up sets 3, and an
        // empty reply makes onSuccess set it back to 2.
        page = toPage;
        Map<String, String> map = new HashMap<>();
        map.put("token", model.getToken());
        map.put("type_id", typeBean.getId() + "");
        map.put("page", "" + page);
        HttpCom.POST(NetRequestURL.getQuestionList, this, map, page == 1 ? "getQuestionList" : "getQuestionListLoadMore");
    }

    @Override
    public void onSuccess(String result, String tag) {
        springView.onFinishFreshAndLoad();
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject object = new JSONObject(result);
            // Any code other than 1 shows the server's msg and keeps the current rows.
            if (object.optInt("code") != 1) {
                ToastUtil.show(this, object.optString("msg"));
                return;
            }
            JSONArray array = object.optJSONObject("data").optJSONArray("list");
            List<QuestionBean> pageList = new ArrayList<>();
            // A missing list array leaves pageList empty because of the null check in the loop
            // condition.
            for (int i = 0; array != null && i < array.length(); i++) {
                QuestionBean bean = new QuestionBean();
                bean.setTitle(array.optJSONObject(i).optString("title"));
                bean.setDescription(array.optJSONObject(i).optString("description"));
                pageList.add(bean);
            }
            // Only the page-1 tag replaces the rows, and an empty first page also shows a notice.
            if (tag.equals("getQuestionList")) {
                list = pageList;
                questionListAdapter.setData(list);
                if (list.isEmpty()) {
                    ToastUtil.show(this, "暂无数据");
                }
            } else if (pageList.isEmpty()) {
                // Undoes the advance made in load, so the next pull-up asks for the same page
                // again.
                page--;
                ToastUtil.show(this, "没有更多了~");
            } else {
                // Both the list and the adapter get the new rows, keeping tap positions aligned.
                list.addAll(pageList);
                questionListAdapter.addData(pageList);
            }
        } catch (JSONException e) {
            // A parse error is only logged, and the rows shown before stay as they were.
            e.printStackTrace();
            LogUtils.e(TAG, tag + ":数据解析异常");
        }
    }

    @Override
    public void onFailure(String error, String tag) {
        springView.onFinishFreshAndLoad();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        springView.onFinishFreshAndLoad();
    }
}
