/*
 * Shows one feedback entry and the reply to it. onCreate reads a serialized FeedBackBean from the
 * "feedbackBean" extra and binds the views. initData then posts the token and opinion id. The
 * network layer answers through onSuccess with the tag "getFeedBackDet", which parses data.opinion
 * into a FeedBackDetBean and fills the four text views. The static references stored by setContext
 * are what the back button acts on, so they must be registered before it is tapped.
 */
package com.ixtalor.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.FeedBackBean;
import com.ixtalor.paysdk.bean.FeedBackDetBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class FeedBackDetActivity extends XTBaseActivity implements NetWorkCallback {
    private static final String TAG = "FeedBackDetActivity";
    private LinearLayout back;
    private FeedBackBean feedbackBean;

    private TextView message;
    private TextView replymessage;
    private TextView createtime;
    private TextView replycreatetime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_feedback_det"));
        Intent intent = getIntent();
        // A missing extra leaves this null, and initData then sends no request.
        feedbackBean = (FeedBackBean)intent.getSerializableExtra("feedbackBean");
        initView();
        initListener();
        initData();

    }

    /**
     * Static, so the hosting screens can register themselves before this activity exists; they
     * stay set until setContext is called again.
     */
    private static MessageActivity messageContext;
    private static FeedBackActivity feedBackContext;
    /**
     * Either argument may be null, and the back handler checks each one before use.
     */
    public static void setContext(MessageActivity messageActivity,FeedBackActivity feedBackActivity) {
        messageContext  = messageActivity;
        feedBackContext = feedBackActivity;
    }
    private void initView() {
        back        = (LinearLayout) findViewById(getId("xt_feedback_det_ll_back"));
        message     = (TextView)findViewById(getId("xt_feedback_det_tv_message"));
        replymessage= (TextView)findViewById(getId("xt_feedback_det_tv_replymessage"));
        createtime  = (TextView)findViewById(getId("xt_feedback_det_tv_createtime"));
        replycreatetime = (TextView)findViewById(getId("xt_feedback_det_tv_replycreatetime"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens unless a MessageActivity was registered. The feedback list is
                // refreshed only inside this branch, so a FeedBackActivity registered alone is
                // never refreshed here.
                if(messageContext != null){
                    MessageActivity.hideFrameLayoutFull();
                    messageContext.initData();
                    if(feedBackContext != null){
                        feedBackContext.initData();
                    }
                }
            }
        });
    }
    private void initData() {
        if(feedbackBean != null){
            LoginUserModel model = LoginUserModel.getInstance();
            // Without a token no request is sent, and the texts keep whatever the layout shows.
            if(model == null || TextUtils.isEmpty(model.getToken())){
                return;
            }else{
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("token", model.getToken());
                // Concatenating with "" turns the id into its decimal string, for example 42
                // becomes "42".
                paramsMap.put("opinion_id", feedbackBean.getId() + "");
                // The last argument is the tag that comes back as the method parameter of the
                // NetWorkCallback methods.
                HttpCom.POST(NetRequestURL.getFeedBackDet, this, paramsMap, "getFeedBackDet");
            }
        }
    }

    @Override
    public void onSuccess(String result, String method) {
        LogUtils.e(TAG, "反馈回复详情数据：" + result);
        // Only responses tagged by initData are handled; any other tag is ignored.
        if(method.equals("getFeedBackDet")) {
            try {
                JSONObject json = new JSONObject(result);
                int code = json.optInt("code");
                // Only code 1 updates the views; any other code leaves them unchanged.
                if(code == 1){
                    JSONObject data = json.optJSONObject("data");
                    JSONObject opinion = data.optJSONObject("opinion");
                    FeedBackDetBean feedBackDetBean = new FeedBackDetBean();
                    // optString yields an empty string for an absent key, so feedback without a
                    // reply shows blank reply fields.
                    feedBackDetBean.setMessage(opinion.optString("message"));
                    feedBackDetBean.setReplymessage(opinion.optString("replymessage"));
                    feedBackDetBean.setCreatetime(opinion.optString("createtime"));
                    feedBackDetBean.setReplycreatetime(opinion.optString("replycreatetime"));

                    //显示数据
                    message.setText(feedBackDetBean.getMessage());
                    replymessage.setText(feedBackDetBean.getReplymessage());
                    createtime.setText(feedBackDetBean.getCreatetime());
                    replycreatetime.setText(feedBackDetBean.getReplycreatetime());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String exception, String method) {

    }

    @Override
    public void onCancelled(Callback.CancelledException ex, String method) {

    }

    private void initListener() {

    }


}
