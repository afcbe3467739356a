/*
 * Customer-service screen that, on create, requests the list of question types with the stored
 * token and fills the list adapter. Tapping a type starts QuestionInfoListActivity through a
 * LocalActivityManager, puts its decor view into a static frame layout, and shows that frame. Two
 * buttons open a contact dialog and a feedback dialog. Feedback text is posted with the token, and
 * the dialog closes on code 1. Both requests share one callback that routes each response by its
 * tag string. The lifecycle overrides forward create, resume, pause, stop and destroy to the
 * embedded activity manager.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixtalor.paysdk.adapter.QuestionTypeAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.QuestionTypeBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.FeedBackSubmitCallback;
import com.ixtalor.paysdk.dialog.CustomerDialog;
import com.ixtalor.paysdk.dialog.FeedbackDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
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

public class CustomerActivity extends XTBaseActivity implements Serializable {

    private  static  String  TAG = "CustomerActivity";

    private ListView listView;
    //提交反馈后的反馈dialog，需要关闭
    private  FeedbackDialog feedbackDialog;

    private LinearLayout  llCustomer;  //联系客服
    private LinearLayout  llFeedBack;  //意见反馈

    private QuestionTypeAdapter  typeAdapter;
    private List<QuestionTypeBean>  typeBeans;

    private CustomerDialog customerDialog;

    private SpringView springView;
    /**
     * The true argument puts the manager in single mode, so only one embedded activity is resumed
     * at a time.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_customer"));

        // The manager receives the saved state here, before any child is started from a list
        // click.
        localActivityManager.dispatchCreate(savedInstanceState);

        initView();
        initListener();
        initData();

    }

    private void initView() {
        // The field is static, so this assignment also lets the static hideFrameLayout reach the
        // view of the latest instance.
        frameLayoutGroup = findViewById(getId("xt_frameLayout_customer_group"));
        springView = findViewById(getId("xt_question_spring_view"));
        listView = findViewById(getId("xt_question_list_view"));
        llCustomer = findViewById(getId("xt_ll_customer"));
        llFeedBack = findViewById(getId("xt_ll_feedback"));

        typeAdapter = new QuestionTypeAdapter(this);
        listView.setAdapter(typeAdapter);
    }



    private void initListener() {
        llCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerDialog = new CustomerDialog
                        .Builder()
                     .show(CustomerActivity.this, getFragmentManager());
            }
        });

        llFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackDialog = new FeedbackDialog
                        .Builder()
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != feedbackDialog) {
                                    feedbackDialog.dismiss();
                                }
                            }
                        }).
                         setFeedBackSubmitCallback(new FeedBackSubmitCallback() {
                            @Override
                            public void onFeedBackSubmitCallback(String content) {

                                //如果输入不为空，提交服务器
                                if (TextUtils.isEmpty(content)){
                                    // An empty entry keeps the dialog open and sends nothing.
                                    ToastUtil.show(CustomerActivity.this,"请输入想反馈的问题");
                                    return;
                                }
                                String token = LoginUserModel.getInstance().getToken();
                                if(TextUtils.isEmpty(token)){
                                    ToastUtil.show(CustomerActivity.this,"请先登录");
                                    return;
                                }
                                Map<String,String>  params = new HashMap<>();
                                params.put("token",token);
                                params.put("message",content);
                                // The response is handled in mNeNetWorkCallback under the tag
                                // "subOpinion", which dismisses the dialog on success.
                                HttpCom.POST(NetRequestURL.subOpinion, mNeNetWorkCallback,params,"subOpinion");
                            }
                        })

                        .show(CustomerActivity.this,getFragmentManager());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                   // typeBeans stays null until a type list with at least one entry arrives, so
                   // earlier taps are ignored.
                   if(typeBeans!=null){
                      // The position indexes the same list handed to the adapter, so rows and
                      // beans line up.
                      QuestionTypeBean  typeBean = typeBeans.get(position);
                       //跳转具体问题类型列表
                       frameLayoutGroup.removeAllViews();
                       Intent intent = new Intent(CustomerActivity.this, QuestionInfoListActivity.class);
                       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       //传递参数
                       intent.putExtra("typeBean", typeBean);
                       // Clearing the frame first leaves only the newest child's view, which is
                       // always started under the fixed id "QuestionInfoListActivity".
                       frameLayoutGroup.addView(localActivityManager.startActivity("QuestionInfoListActivity", intent).getDecorView());
                       showFrameLayout();
                   }
            }
        });

    }

    private void initData() {
        //获取问题反馈问题类型列表
        String token = LoginUserModel.getInstance().getToken();
        // Without a token the list stays empty; this is the only request made on create.
        if (TextUtils.isEmpty(token)) {
            ToastUtil.show(this, "请先登录");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        HttpCom.POST(NetRequestURL.getQuestionType, mNeNetWorkCallback, params, "getQuestionType");
    }

    NetWorkCallback mNeNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            // Every response is logged in full, whatever its tag.
            LogUtils.logerI(TAG, "网络返回数据：" + result);
            if (tag.equals("subOpinion")) {
                String msg;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                      // The message is read before the code check and is shown as the toast for
                      // any code other than 1.
                      msg = jsonObject.optString("msg");
                    if (code == 1) {
                        //成功，关闭弹框
                        if (null != feedbackDialog) {
                            feedbackDialog.dismiss();
                        }
                        ToastUtil.show(CustomerActivity.this, "反馈成功");
                    }else {
                        ToastUtil.show(CustomerActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "数据解析异常:" + e.getMessage());
                }
            }
            if (tag.equals("getQuestionType")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        JSONArray array = jsonObject1.optJSONArray("typeList");
                        // A missing or empty typeList leaves typeBeans and the adapter as they
                        // were.
                        if (null != array && array.length() > 0) {
                            // A fresh list replaces the old one, so a repeated load does not add
                            // duplicate rows.
                            typeBeans = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                // Missing fields fall back to the JSON library's opt defaults
                                // instead of throwing.
                                int id = object.optInt("id");
                                String typename = object.optString("typename");
                                String icon = object.optString("icon");
                                QuestionTypeBean bean = new QuestionTypeBean();
                                bean.setId(id);
                                bean.setName(typename);
                                bean.setIcon(icon);
                                typeBeans.add(bean);
                            }
                            typeAdapter.setData(typeBeans);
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
            LogUtils.logerI(TAG, tag + "：" + result);
            // This toast appears for a failure of either request, including the type-list load.
            ToastUtil.show(CustomerActivity.this, "反馈失败，请重试");
        }

        @Override
        public void onCancelled(Callback.CancelledException ex, String tag) {
            LogUtils.logerI(TAG, tag + "请求取消");
            ToastUtil.show(CustomerActivity.this, "反馈已取消");
        }
    };

    /**
     * Static, so it is shared by all instances and can be hidden by other classes without a
     * reference to this activity.
     */
    private  static  FrameLayout frameLayoutGroup;

    public void showFrameLayout() {
        if (frameLayoutGroup != null) {
            frameLayoutGroup.setVisibility(View.VISIBLE);
            // When clickable, the visible frame takes the taps instead of the list beneath it.
            frameLayoutGroup.setClickable(true);
        }
    }

    public static void hideFrameLayout() {
        if (frameLayoutGroup != null) {
            // INVISIBLE keeps the frame's layout space, and turning off clickable lets touches
            // reach the views underneath.
            frameLayoutGroup.setVisibility(View.INVISIBLE);
            frameLayoutGroup.setClickable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG,"onResume");
        // The embedded child is resumed only after this activity's own resume.
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The manager is always told the pause is finishing, whatever this activity's own state.
        localActivityManager.dispatchPause(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the embedded child together with this activity.
        localActivityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing tells the manager whether the embedded activities should be finished as well
        // as destroyed.
        localActivityManager.dispatchDestroy(isFinishing());
    }
}
