/*
 * Shows a paged, pull-to-refresh list of activities fetched from the server, and hands a tapped
 * row to the GameActivity given through setContext. The first load and a pull-down ask for page 1,
 * while a pull-up asks for the page after the current one. loadData records the requested page and
 * tags the request, so onSuccess can tell a first page, which replaces the rows, from a later
 * page, which is appended. Each reply, failure or cancel ends the spring view's refresh or
 * load-more animation.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtalor.paysdk.adapter.MovableAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.MovableBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏中心 活动列表，点击在游戏中心的全屏层打开活动详情
 */
public class MovableActivity extends XTBaseActivity implements NetWorkCallback {

    private static final String TAG = "MovableActivity";
    /**
     * Static and set from outside through setContext; while it is null, taps on rows are ignored.
     */
    private static GameActivity gameActivity;
    private SpringView springView;
    private MovableAdapter movableAdapter;
    /**
     * Mirrors the adapter's rows so a tap position maps back to its bean; it is replaced on page 1
     * and appended to on later pages.
     */
    private List<MovableBean> list = new ArrayList<>();
    /**
     * Last page requested; a load-more that comes back empty steps it back by one.
     */
    private int page = 1;

    public static void setContext(GameActivity context) {
        gameActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_movable"));
        springView = (SpringView) findViewById(getId("xt_movable_spring_view"));
        ListView listView = (ListView) findViewById(getId("xt_movable_list_view"));
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                loadData(1);
            }

            @Override
            public void onLoadmore() {
                loadData(page + 1);
            }
        });
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        movableAdapter = new MovableAdapter(this);
        listView.setAdapter(movableAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list.get(position) relies on list and the adapter holding the same rows in the
                // same order, which onSuccess keeps by updating both together.
                if (gameActivity != null) {
                    gameActivity.showMovableInfoActivity(list.get(position));
                }
            }
        });
        loadData(1);
    }

    private void loadData(int toPage) {
        LoginUserModel model = LoginUserModel.getInstance();
        // With no token, the animation is stopped and nothing is sent, so page keeps its old
        // value.
        if (model == null || TextUtils.isEmpty(model.getToken())) {
            springView.onFinishFreshAndLoad();
            ToastUtil.show(this, "请先登录");
            return;
        }
        // page moves before the reply arrives. For example, from page 3 a pull-up sets 4, and an
        // empty reply makes onSuccess set it back to 3.
        page = toPage;
        Map<String, String> map = new HashMap<>();
        map.put("token", model.getToken());
        map.put("page", "" + page);
        // The selected sub-user's uid is sent only with page-1 requests.
        if (page == 1 && LoginSubUserModel.getInstance() != null) {
            map.put("user_play", LoginSubUserModel.getInstance().getUid());
        }
        // The tag is the only thing onSuccess uses to decide between replacing and appending.
        HttpCom.POST(NetRequestURL.getSysActivity, this, map, page == 1 ? "getSysActivity" : "getSysActivityLoadMore");
    }

    @Override
    public void onSuccess(String result, String tag) {
        springView.onFinishFreshAndLoad();
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject object = new JSONObject(result);
            // Any code other than 1 shows the server's msg and leaves the current rows untouched.
            if (object.optInt("code") != 1) {
                ToastUtil.show(this, object.optString("msg"));
                return;
            }
            JSONArray array = object.optJSONObject("data").optJSONArray("list");
            List<MovableBean> pageList = new ArrayList<>();
            // A missing list array leaves pageList empty because of the null check in the loop
            // condition.
            for (int i = 0; array != null && i < array.length(); i++) {
                MovableBean bean = new MovableBean();
                bean.setId(array.optJSONObject(i).optInt("id"));
                bean.setTitle(array.optJSONObject(i).optString("title"));
                pageList.add(bean);
            }
            if (tag.equals("getSysActivity")) {
                list = pageList;
                movableAdapter.setData(list);
                if (list.isEmpty()) {
                    ToastUtil.show(this, "暂无活动");
                }
            } else if (pageList.isEmpty()) {
                // Undoes the advance made in loadData, so the next pull-up asks for the same page
                // again.
                page--;
                ToastUtil.show(this, "没有更多了~");
            } else {
                // Both the local list and the adapter receive the new rows, which keeps tap
                // positions aligned.
                list.addAll(pageList);
                movableAdapter.addData(pageList);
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
