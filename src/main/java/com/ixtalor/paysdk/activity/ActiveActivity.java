/*
 * Shows a paged list of activity notices for the logged-in player, with pull-to-refresh and
 * load-more driven by a SpringView. Both gestures and onResume send a POST through HttpCom with
 * this class as the NetWorkCallback. The tag string sent with each request, "getSysActivity" or
 * "getSysActivityLoadMore", is how onSuccess and onFailure tell a fresh first page from an
 * appended one. The page field and activeList are the shared state: a refresh resets page to 1 and
 * replaces the rows, while a load-more advances page and appends. Tapping a row hands the matching
 * bean to the MessageActivity registered through the static setContext.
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

import com.ixtalor.paysdk.adapter.PecenterActiveAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.PcenterActiveBean;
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

public class ActiveActivity extends XTBaseActivity implements Serializable, NetWorkCallback {

    private static final String TAG = "ActiveActivity";

    public FrameLayout frameLayout_active_group;
    private SpringView xt_active_spring;
    private ListView xt_active_list;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    private ImageView ivNoDataIcon;

    /**
     * Holds the bean of the last tapped row; the item click handler sets it before passing it on.
     */
    PcenterActiveBean activeBean;

    /**
     * Example: after a refresh page is 1, and two pulls request pages 2 and 3. If the request for
     * 3 fails, page returns to 2, so the next pull asks for 3 again.
     */
    private int page = 1;
    /**
     * Mirrors the adapter's rows in the same order, because click positions index into it. A
     * refresh clears it before adding, and a load-more appends exactly the rows that addData
     * receives.
     */
    private List<PcenterActiveBean> activeList = new ArrayList<>();
    private PecenterActiveAdapter activeListAdapter;

    /**
     * Created with this activity as parent and with single mode on; onCreate forwards the saved
     * state to it through dispatchCreate.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    /**
     * Static, so every instance shares it and it outlives any one of them. It stays null until
     * setContext is called, and until then a tap only clears the frame.
     */
    private static MessageActivity messageActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_active"));
        localActivityManager.dispatchCreate(savedInstanceState);
        //初始化视图与数据
        initView();
        // Android calls onResume right after onCreate, and onResume calls initData too, so a fresh
        // start sends the page-1 request twice.
        initData();
    }

    private void initView() {
        frameLayout_active_group = (FrameLayout) findViewById(getId("frameLayout_active_group"));
        xt_active_spring = (SpringView) findViewById(getId("xt_active_spring"));
        xt_active_list = (ListView) findViewById(getId("xt_active_list"));
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        ivNoDataIcon = (ImageView) findViewById(getId("xt_iv_no_data_icon"));
        // 设置无数据图标
        ivNoDataIcon.setImageResource(getDrawable("xt_no_data_msg"));
        xt_active_spring.setType(SpringView.Type.FOLLOW);
        // Pulls are routed to onFreshListener: a refresh reloads page 1 and a load-more fetches
        // the next page.
        xt_active_spring.setListener(onFreshListener);
        xt_active_spring.setHeader(new SimpleHeader(this));
        xt_active_spring.setFooter(new SimpleFooter(this));

        activeListAdapter = new PecenterActiveAdapter(this);
        xt_active_list.setAdapter(activeListAdapter);
        // 消息中心点击详情
        xt_active_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.e(TAG, "点击了第" + i + "个");
                //跳转详情界面
                frameLayout_active_group.removeAllViews();

                if (activeList != null) {
                    activeBean = activeList.get(i);
                    //设置要跳转Activity实体
                    if (messageActivity != null) {
                        messageActivity.showActiveDetActivity(activeBean, ActiveActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Must be called before rows are tapped. The reference is kept statically until another call
     * replaces it.
     */
    public static void setContext(MessageActivity messageContext) {
        messageActivity = messageContext;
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

    /**
     * 获取活动列表
     */
    public void initData() {
        // Reset first so that a refresh after several load-mores starts again from the first page.
        page = 1;
        // 获取登录状态
        LoginUserModel uModel = LoginUserModel.getInstance();

        LoginSubUserModel sModel = LoginSubUserModel.getInstance();

        // Both a game token and a sub-user uid are required. Without either one, no request goes
        // out and a login toast appears instead.
        if (uModel != null && !(TextUtils.isEmpty(uModel.getToken()))
                && sModel != null && !(android.text.TextUtils.isEmpty(sModel.getUid()))) {
            // 设置请求参数
            Map<String, String> params = new HashMap<>();
            // 游戏token
            params.put("token", uModel.getToken());
            // 页码
            params.put("page", page + "");
            // 用户id
            params.put("user_play", sModel.getUid());
            //执行业务
            HttpCom.POST(NetRequestURL.getSysActivity, this, params, "getSysActivity");
        } else {
            ToastUtil.show(this, "请先登录");
        }
    }

    /**
     * 获取more活动列表
     */
    private void loadMore() {
        // The page number goes up before the request is sent and is lowered again if the call
        // fails, not if it returns nothing.
        page++;
        // 获取登录状态
        LoginUserModel model = LoginUserModel.getInstance();
        // Unlike initData, only the token is checked before sending; the uid is taken directly
        // from the current LoginSubUserModel instance.
        if (model != null && !(TextUtils.isEmpty(model.getToken()))) {
            // 设置请求参数
            Map<String, String> params = new HashMap<>();
            // 游戏token
            params.put("token", model.getToken());
            // 页码
            params.put("page", page + "");
            // 用户id
            params.put("user_play", LoginSubUserModel.getInstance().getUid());
            //执行业务
            HttpCom.POST(NetRequestURL.getSysActivity, this, params, "getSysActivityLoadMore");
        } else {
            ToastUtil.show(this, "请先登录");
        }
    }


    /**
     * 显示FrameLayout
     */
    public void showFrameLayout() {
        if (frameLayout_active_group != null) {
            frameLayout_active_group.setVisibility(View.VISIBLE);
            frameLayout_active_group.setClickable(true);
        }
    }

    /**
     * 隐藏
     */
    public void hideFrameLayout() {
        if (frameLayout_active_group != null) {
            // INVISIBLE keeps the frame's layout space, unlike GONE. showFrameLayout reverses both
            // the visibility change and the clickable change.
            frameLayout_active_group.setVisibility(View.INVISIBLE);
            frameLayout_active_group.setClickable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page each time the screen returns to the foreground, replacing any
        // rows added by load-more.
        initData();
        LogUtils.e(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
    }

    @Override
    public void onSuccess(String result, String URL) {
        // Runs before any tag check, so the refresh or load indicator stops for every reply,
        // including replies that fail to parse or carry a code other than 1.
        xt_active_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, "活动列表数据：" + result);

        // 1. 获取列表
        if (URL.equals("getSysActivity")) {
            try {
                // 将结果封装入jsonObject
                JSONObject jsonObject = new JSONObject(result);
                // The server signals success with code 1. Any other code leaves the list untouched
                // and shows msg, which optString turns into an empty string when it is absent.
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                // 如果返回code为1，及获取到公告列表
                if (code == 1) {
                    // 在单独建立列表上数据前首先清空列表
                    activeList.clear();
                    JSONObject data = jsonObject.optJSONObject("data");
                    // 公告列表总数
                    int total = data.optInt("total");
                    // 已读公告数
                    int readTotal = data.optInt("readTotal");
                    // 建立temp临时集合，将返回的消息列表数据进行封装存入
                    List<PcenterActiveBean> temp = new ArrayList<>();
                    // optJSONArray gives null for an absent list or one that is not an array, and
                    // that case is handled the same as an empty list.
                    JSONArray data1 = data.optJSONArray("list");
                    if (data1 != null && data1.length() > 0) {
                        for (int i = 0; i < data1.length(); i++) {
                            JSONObject jsonObject1 = data1.optJSONObject(i);
                            PcenterActiveBean activeBean = new PcenterActiveBean();
                            // 消息id
                            activeBean.setId(jsonObject1.optInt("id"));
                            // 消息标题(标题)
                            activeBean.setTitle(jsonObject1.optString("title"));
                            // 消息描述(描述)
                            activeBean.setDescription(jsonObject1.optString("description"));
                            //公告类型(0:普通公告,1:福利公告)
                            activeBean.setType(jsonObject1.optInt("type"));
                            // 是否已读(1为已读  0为未读)
                            activeBean.setIs_read(jsonObject1.optInt("is_read"));
                            // 创建时间(精确到秒)
                            activeBean.setCreatetime(jsonObject1.optString("createtime"));
                            temp.add(activeBean);
                        }
                        // 将消息列表存入
                        activeList.addAll(temp);
                        // setData replaces the adapter's rows, matching the cleared and refilled
                        // activeList.
                        activeListAdapter.setData(temp);
                        // 隐藏无数据提示
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_active_spring.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setText("您还没有消息哦");
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        // Hiding the SpringView also hides its header, so a pull-to-refresh is
                        // impossible until another initData call, such as the one in onResume,
                        // returns rows.
                        xt_active_spring.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(this, msg);
                }
            } catch (JSONException err) {
                // A malformed reply is shown the same way as an empty list.
                err.printStackTrace();
                tvNoData.setText("您还没有消息哦");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                xt_active_spring.setVisibility(View.GONE);
            }
        }
        // 2. 公告列表more更多地址
        if (URL.equals("getSysActivityLoadMore")) {
            try {
                // 将结果封装入jsonObject
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                // 如果返回code为1，及获取到公告列表
                if (code == 1) {
                    // Unlike the refresh branch, activeList is not cleared here, and a code other
                    // than 1 shows nothing.
                    JSONObject data = jsonObject.optJSONObject("data");
                    // 公告列表总数
                    int total = data.optInt("total");
                    // 已读公告数
                    int readTotal = data.optInt("readTotal");
                    // 建立temp临时集合，将返回的消息列表数据进行封装存入
                    List<PcenterActiveBean> temp = new ArrayList<>();
                    JSONArray data1 = data.optJSONArray("list");
                    if (data1 != null && data1.length() > 0) {
                        for (int i = 0; i < data1.length(); i++) {
                            JSONObject jsonObject1 = data1.optJSONObject(i);
                            PcenterActiveBean activeBean = new PcenterActiveBean();
                            // 消息id
                            activeBean.setId(jsonObject1.optInt("id"));
                            // 消息标题(标题)
                            activeBean.setTitle(jsonObject1.optString("title"));
                            // 消息描述(描述)
                            activeBean.setDescription(jsonObject1.optString("description"));
                            //公告类型(0:普通公告,1:福利公告)
                            activeBean.setType(jsonObject1.optInt("type"));
                            // 是否已读(1为已读  0为未读)
                            activeBean.setIs_read(jsonObject1.optInt("is_read"));
                            // 创建时间(精确到秒)
                            activeBean.setCreatetime(jsonObject1.optString("createtime"));
                            temp.add(activeBean);
                        }
                        // 将消息列表存入
                        activeList.addAll(temp);
                        // addData appends, so adapter positions keep matching activeList after the
                        // addAll above.
                        activeListAdapter.addData(temp);
                    } else {
                        ToastUtil.show(this, "已经到底了~");
                    }
                }
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String msg, String UrlTAG) {
        // 请求失败：收起刷新，加载更多的页码退回，下次重新请求这一页
        xt_active_spring.onFinishFreshAndLoad();
        if (UrlTAG.equals("getSysActivityLoadMore")) {
            page--;
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String UrlTAG) {
        // Because cancellation goes through onFailure, a cancelled load-more also lowers page and
        // stops the indicator.
        onFailure(cex.getMessage(), UrlTAG);
    }
}
