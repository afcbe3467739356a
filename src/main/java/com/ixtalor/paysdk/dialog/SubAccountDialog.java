/*
 * Shows a frameless, non-cancellable dialog that lists sub-accounts parsed from a JSON string in
 * the fragment arguments, and logs the chosen one in. The Builder packs that JSON and the click
 * listeners into a new instance and commits it. onCreateView parses the list, preselects the first
 * entry and wires the buttons. The adapter callback keeps the current choice in smallAccountBean,
 * and both submit and double-click post the stored main-account token with that uid. One shared
 * NetWorkCallback closes the spinner and routes each response by its type tag: code 1 fills
 * LoginSubUserModel, notifies the login callback and finishes the host activity, and code 2 opens
 * UnopenedServiceDialog.
 */
package com.ixtalor.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTLoginCallback;
import com.ixtalor.open.XTUserResult;
import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.adapter.SmallDialogAdapter;
import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.bean.SubAccountBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.SmallManagerUpdateCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.service.PostPiService;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ProgressUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * The Context passed in is cast to TransparencyActivity by the timer tasks and by the
 * unopened-server confirm handler, so it must be that activity; the no-arg constructor leaves
 * mContent null.
 */
public class SubAccountDialog extends XTBaseDialog {
    private static final String TAG = "SubAccountDialog";
    /**
     * Bundle key shared by Builder.setSubAccountData, which writes the raw JSON, and onCreateView,
     * which reads it back with getString.
     */
    private static final String SUB_ACCOUNT_DATA = "sub_account_data";

    /**
     * Used for the adapter, the progress spinner, toasts, popup inflation and the activity casts.
     */
    private Context mContent;
    private TextView addSubAccount,tvCancel,tvSubmit,tvTips;
    private ListView listView;
    /**
     * Filled by Builder.create; the add and switch listeners are called without a null check from
     * the add-account and cancel clicks, so the caller must supply both.
     */
    private View.OnClickListener mAddSubAccountLister,mDoubleClickLister,mLongClickLister,mSwitchClickLister;

    /**
     * Built only when the response carries a non-empty subList; otherwise it stays null and the
     * adapter keeps whatever list it had.
     */
    private List<SubAccountBean> subAccountList;
    private SmallDialogAdapter smallDialogAdapter;
    /**
     * Current choice for login, set to the first parsed entry and then by the adapter callbacks;
     * while it is null, submit and double-click only show a toast.
     */
    private SubAccountBean smallAccountBean;


    private ProgressUtils progressUtils;//圆圈加载类
    /**
     * popWindow
     */
    private PopupWindow popWnd;

    public SubAccountDialog(Context content) {
        this.mContent = content;
    }

    public SubAccountDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up by name through the base dialog's getLayout and getId
        // helpers.
        View dialogView = inflater.inflate(getLayout("xt_dialog_sub_account"), container, false);
        addSubAccount = (TextView)dialogView.findViewById(getId("xt_tv_add_account"));
        listView = (ListView) dialogView.findViewById(getId("xt_list_view"));
        tvSubmit = (TextView) dialogView.findViewById(getId("xt_tv_submit"));
        tvCancel = (TextView) dialogView.findViewById(getId("xt_tv_cancel"));
        tvTips = (TextView) dialogView.findViewById(getId("xt_tv_tips"));



        smallDialogAdapter = new SmallDialogAdapter(mContent);
        listView.setAdapter(smallDialogAdapter);
        // updateSmall only records the selection, while doubleClick records it and logs in at
        // once, like submit but without the one-second guard.
        smallDialogAdapter.setSmallManagerUpdateCallback(new SmallManagerUpdateCallback() {
            @Override
            public void updateSmall(SubAccountBean subAccountBean) {
                //选中登录的小号
                smallAccountBean = subAccountBean;
            }

            @Override
            public void doubleClick(SubAccountBean subAccountBean) {
                smallAccountBean = subAccountBean;
                LoginUserModel loginUserModel = LoginUserModel.getInstance();
                if (smallAccountBean!=null){
                    // Login needs the main account's token; if there is none, nothing is sent and
                    // no message is shown.
                    if(loginUserModel!=null && !TextUtils.isEmpty(loginUserModel.getToken())){
                        String token = loginUserModel.getToken();
                        loginSubAccount(token,smallAccountBean.getUid());
                    }
                }else {
                    ToastUtil.show(mContent,"\u8bf7\u9009\u62e9\u8981\u767b\u5f55\u7684\u5c0f\u53f7");
                }
            }
        });


        // Must exist before any login request, because loginSubAccount shows it and every
        // mNetWorkCallback path closes it.
        progressUtils = new ProgressUtils(mContent);

        // Parsing runs after the adapter is set up, because analyzeSubListResponse hands the
        // parsed list straight to smallDialogAdapter.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String subAccountData = bundle.getString(SUB_ACCOUNT_DATA);
            LogUtils.i(TAG,"\u5c0f\u53f7\u5217\u8868"+subAccountData);
            analyzeSubListResponse(subAccountData);
        }

        // small_default_tips reads true until the popup's close icon stores false.
        if(mConfig.getBoolean("small_default_tips", true)){
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((TransparencyActivity)mContent).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }, 300);
        }


        // A tap opens the popup only when none is showing, but it reports to loginLayer on every
        // tap, even when no popup opens.
        tvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != popWnd){
                    if(!popWnd.isShowing()){
                        showPopWind(v);
                    }
                }else{
                    showPopWind(v);
                }
                //上报提示弹层状态
                LoginUserModel loginUserModel = LoginUserModel.getInstance();
                if(loginUserModel!=null && !TextUtils.isEmpty(loginUserModel.getToken())){
                    String token = loginUserModel.getToken();
                    Map<String, String> params = new HashMap<>();
                    params.put("token", token);
                    // The reply arrives in mNetWorkCallback under the "loginLayer" tag and is only
                    // logged by analyzeLoginLayerResponse.
                    HttpCom.POST(NetRequestURL.loginLayer,mNetWorkCallback,params,"loginLayer");
                }
            }
        });



        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hands the click to the caller's switch listener; this dialog does not
                // dismiss itself here.
                mSwitchClickLister.onClick(v);
            }
        });


        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps within 1000 ms of the last one: taps at 5000 and 5600 ms give a gap
                // of 600, so the second is dropped. lastTiem is updated before the selection
                // check, so a tap that only shows the toast also starts a new window.
                if((System.currentTimeMillis() - lastTiem)>1000){
                    lastTiem = System.currentTimeMillis();
                    LoginUserModel loginUserModel = LoginUserModel.getInstance();
                    if (smallAccountBean!=null){
                        if(loginUserModel!=null && !TextUtils.isEmpty(loginUserModel.getToken())){
                            String token = loginUserModel.getToken();
                            loginSubAccount(token,smallAccountBean.getUid());
                        }
                    }else {
                        ToastUtil.show(mContent,"\u8bf7\u9009\u62e9\u8981\u767b\u5f55\u7684\u5c0f\u53f7");
                    }
                }
            }
        });



        addSubAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddSubAccountLister.onClick(v);
            }
        });
        // Back presses and outside taps do not close the dialog; it ends only through the
        // listeners or when the activity finishes.
        setCancelable(false);
        return dialogView;
    }






    public void setAddSubAccountLister(View.OnClickListener addSubAccountLister){
        this.mAddSubAccountLister = addSubAccountLister;
    }

    public void setDoubleClickLister(View.OnClickListener doubleClickLister){
        this.mDoubleClickLister = doubleClickLister;
    }

    public void setLongClickLister(View.OnClickListener longClickLister){
        this.mLongClickLister = longClickLister;
    }

    public void setSwitchClickLister(View.OnClickListener switchClickLister){
        this.mSwitchClickLister =switchClickLister;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless, with the theme taken from the named style resource.
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Override
    public void onStart() {
        // Sets the width before super.onStart. In landscape it is 0.82 × 1.1 of the height, so
        // 2340×1080 gives 1080 × 0.82 = 885.6, × 1.1 = 974.16, giving 974 px. In portrait it is
        // 0.888 of the width, so 1080 × 0.888 = 959.04, giving 959 px.
        Window dialogWindow = getDialog().getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Point point = new Point();
        Display display = windowManager.getDefaultDisplay();
        display.getSize(point);
        if (point.x >= point.y) {
            dialogWindow.getAttributes().width = (int) ((point.y * 0.82f) * 1.1);
        } else {
            dialogWindow.getAttributes().width = (int) ((point.x * 0.888f));
        }
        dialogWindow.setGravity(Gravity.CENTER);
        super.onStart();
    }


    /**
     * Only the bundle travels as fragment arguments; the listeners and the Context are set as
     * fields on the new instance in create.
     */
    public static class Builder {
        private Bundle mmBundle;
        private View.OnClickListener mmDoubleClickLister,mmLongClickLister,mmSwitchClickLister,mmAddSubAccountLister;

        public Builder() {
            mmBundle = new Bundle();
        }

        public Builder setSubAccountData(CharSequence subAccountData) {
            mmBundle.putCharSequence(SUB_ACCOUNT_DATA, subAccountData);
            return this;
        }

        public Builder setDoubleClickLister(View.OnClickListener doubleClickLister) {
            this.mmDoubleClickLister = doubleClickLister;
            return this;
        }

        public Builder setLongClickLister(View.OnClickListener longClickLister) {
            this.mmLongClickLister = longClickLister;
            return this;
        }

        public Builder setSwitchClickLister(View.OnClickListener switchClickLister) {
            this.mmSwitchClickLister = switchClickLister;
            return this;
        }

        public Builder setmAddSubAccountLister(View.OnClickListener addSubAccountLister) {
            this.mmAddSubAccountLister = addSubAccountLister;
            return this;
        }


        /**
         * Private, so dialogs are built only through show, which always attaches the arguments and
         * all four listeners.
         */
        private SubAccountDialog create(Context content) {
            final SubAccountDialog dialog = new SubAccountDialog(content);
            dialog.setArguments(mmBundle);
            dialog.setAddSubAccountLister(mmAddSubAccountLister);
            dialog.setDoubleClickLister(mmDoubleClickLister);
            dialog.setLongClickLister(mmLongClickLister);
            dialog.setSwitchClickLister(mmSwitchClickLister);
            return dialog;
        }

        /**
         * Logs and returns null when there is no FragmentManager. Otherwise it adds the dialog
         * under TAG and uses commitAllowingStateLoss, so the commit does not throw if the activity
         * state has already been saved.
         */
        public SubAccountDialog show(Context content, FragmentManager fragmentManager) {
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            SubAccountDialog dialog = create(content);
            LogUtils.d(TAG, "show SubAccountDialog");

            FragmentTransaction tr = fragmentManager.beginTransaction();
            tr.add(dialog, TAG);
            tr.show(dialog);
            tr.commitAllowingStateLoss();
            return dialog;
        }
    }

    /**
     * Builds a fresh popup anchored under the given view; both the tips click and the first-play
     * timer call it with tvTips.
     */
    private void showPopWind(View view) {
        final View popView = LayoutInflater.from(mContent).inflate(getLayout("xt_popwind_small_tips"), null);
        ImageView imageViewClose = (ImageView) popView.findViewById(XTInflaterUtils.getId(mContent, "xt_iv_close"));
        // The anchor's parent must be a LinearLayout, or this cast throws.
        LinearLayout linearLayout = (LinearLayout) view.getParent();
        popWnd = new PopupWindow(mContent);
        popWnd.setContentView(popView);
        // The width is 65% of that parent, so a parent 800 px wide gives a 520 px popup.
        popWnd.setWidth((int) (linearLayout.getWidth() * 0.65));
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setOutsideTouchable(false);
        popWnd.setBackgroundDrawable(new BitmapDrawable());

        // The pixel offsets move the popup 240 px left and 25 px up from its drop-down spot below
        // the anchor.
        popWnd.showAsDropDown(view, -240, -25);

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores false in mConfig, reports the popup state to loginLayer, then closes the
                // popup.
                mConfig.put("small_default_tips",false);

                //上报提示弹层状态
                LoginUserModel loginUserModel = LoginUserModel.getInstance();
                if(loginUserModel!=null && !TextUtils.isEmpty(loginUserModel.getToken())){
                    String token = loginUserModel.getToken();
                    Map<String, String> params = new HashMap<>();
                    params.put("token", token);
                    HttpCom.POST(NetRequestURL.loginLayer,mNetWorkCallback,params,"loginLayer");
                }
                if (popWnd!=null){
                    popWnd.dismiss();
                }

            }
        });

    }

    /**
     * 防止重复点击登录
     */
    private long lastTiem = 0;
    /**
     * Acts only on code 1; any other code, including a missing one (optInt gives 0), leaves the
     * list empty, and a JSONException is only logged. A missing first_user_play also reads as 0,
     * so the tips popup is scheduled.
     */
    private void analyzeSubListResponse(String data) {
        try {
            JSONObject  dataObj = new JSONObject(data);
            int code = dataObj.optInt("code");
            if (code == 1) {
                JSONObject dt = dataObj.optJSONObject("data");
                JSONArray subList = dt.optJSONArray("subList");
                int firstLogin = dt.optInt("first_user_play");
                if (subList!=null && subList.length()>0){
                    subAccountList = new ArrayList<SubAccountBean>();
                    for (int i=0;i<subList.length();i++){
                        JSONObject object = subList.optJSONObject(i);
                        SubAccountBean subAccountBean = new SubAccountBean();
                        // Missing fields fall back to optInt's 0 and optString's empty string.
                        subAccountBean.setGame_id(object.optInt("game_id"));
                        subAccountBean.setNickname(object.optString("nickname"));
                        subAccountBean.setId(object.optInt("id"));
                        subAccountBean.setUser_id(object.optInt("user_id"));
                        subAccountBean.setUid(object.optString("uid"));
                        subAccountBean.setCreatetime(object.optString("createtime"));
                        int is_default = object.optInt("is_default");
                        //默认选中第一个小号
                        if (i==0){
                            // smallAccountBean now points at the same object the adapter shows as
                            // selected, so submit works without a tap.
                            subAccountBean.setIs_selected(true);
                            smallAccountBean = subAccountBean;
                        }else {
                            subAccountBean.setIs_selected(false);
                        }
                        subAccountBean.setIs_default(is_default);
                        subAccountList.add(subAccountBean);
                    }
                    // Reached only with at least one entry, so an empty subList never clears the
                    // adapter.
                    smallDialogAdapter.setList(subAccountList);
                }
                // When first_user_play is 0 or missing, the tips popup opens after 300 ms, giving
                // tvTips time to be laid out for the anchor and width, if the dialog is still shown.
                if (firstLogin==0){

                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            ((TransparencyActivity)mContent).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog may be gone by then (the game entered, the screen made again).
                                    if (isAdded()) {
                                        showPopWind(tvTips);
                                    }
                                }
                            });

                        }
                    }, 300);

                    // Logged as soon as the timer is scheduled, before the popup actually appears.
                    LogUtils.e(TAG,"\u663e\u793apop");
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "GetSubList \u6570\u636e\u89e3\u6790\u5f02\u5e38");
        }
    }

    /**
     * Handles the "UserPlayLogin" reply: code 1 finishes the login, code 2 means the server is not
     * open yet, and any other code reports failure. A JSONException is only logged, and no
     * callback is made.
     */
    private void  analyzeSubLoginResponse(String data){
        try {
            JSONObject  dataObj = new JSONObject(data);
            int code = dataObj.optInt("code");
            if (code == 1) {
                JSONObject  dt = dataObj.optJSONObject("data");
                JSONObject Info = dt.optJSONObject("Info");

                // The singleton is filled first, and the XTUserResult is then built from its
                // getters, so both hold the same values.
                LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
                loginSubUserModel.setCode(code);
                loginSubUserModel.setUid(Info.optString("uid"));
                loginSubUserModel.setNickname(Info.optString("nickname"));
                loginSubUserModel.setUser_play_token(Info.optString("user_play_token"));
                loginSubUserModel.setIdCard(Info.optString("idcard"));
                loginSubUserModel.setRealName(Info.optString("realname"));

                XTUserResult result = new XTUserResult();
                result.setCode(loginSubUserModel.getCode());
                result.setUid(loginSubUserModel.getUid());
                result.setNickname(loginSubUserModel.getNickname());
                result.setToken(loginSubUserModel.getUser_play_token());
                result.setIdCard(loginSubUserModel.getIdCard());
                result.setRealName(loginSubUserModel.getRealName());
                XTLoginCallback callback = XTApi.getInstance().getLoginCallback();
                if (callback != null) {
                    callback.onFinish(result);
                }

                PostPiService.getInstance().setLineStatus("0");
                ToastUtil.show(mContent,"\u767b\u5f55\u6210\u529f");
                XTApi.getInstance().obtainConfiguration();
                // Finishing the host activity also removes this dialog.
                this.getActivity().finish();
            }else if(code == 2){
                //未开服，提示开服时间，确认后退出
                String msg = dataObj.optString("msg");
                JSONObject  template = dataObj.optJSONObject("data");
                // first_time is in seconds; multiplying by 1000L makes it a long before it becomes
                // milliseconds, so 1700000000 gives 1700000000000 without int overflow.
                int first_time = template.optInt("first_time");

                // The pattern is applied in the device's default time zone and locale.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                String timeText = formatter.format(new Date(first_time*1000L));

                if (!android.text.TextUtils.isEmpty(timeText)) {
                    // On confirm the user is sent to the home screen, every activity in the task
                    // is finished, and System.exit(0) ends the process.
                    new UnopenedServiceDialog.Builder().setTtile(timeText)
                            .setContent(msg)
                            .setOnConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent home = new Intent(Intent.ACTION_MAIN);
                                    home.addCategory(Intent.CATEGORY_HOME);
                                    mContent.startActivity(home);
                                    ((TransparencyActivity)mContent).finishAffinity();
                                    System.exit(0);
                                }
                            }).show(mContent, getFragmentManager());
                }


            } else {
                //登录失败
                XTUserResult result = new XTUserResult();
                // Any code other than 1 or 2 reports -1 to the login callback and shows the
                // server's msg as a toast.
                result.setCode(-1);
                XTLoginCallback callback = XTApi.getInstance().getLoginCallback();
                if (callback != null) {
                    callback.onFinish(result);
                }
                String msg = dataObj.optString("msg");
                ToastUtil.show(mContent,msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "GetSubList \u6570\u636e\u89e3\u6790\u5f02\u5e38");
        }
    }

    /**
     * Only logs the outcome of the loginLayer report; nothing in the dialog changes.
     */
    private void  analyzeLoginLayerResponse(String data){
        try {
            JSONObject  dataObj = new JSONObject(data);
            int code = dataObj.optInt("code");
            String msg = dataObj.optString("msg");
            if(code == 1){
                LogUtils.e(TAG, "LoginLayer update success!");
            }else{
                LogUtils.e(TAG, "LoginLayer update fail!----->"+msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "LoginLayer \u6570\u636e\u89e3\u6790\u5f02\u5e38");
        }
    }



    /**
     * One instance serves every request this dialog sends. It dispatches on the tag passed to
     * HttpCom.POST and closes the spinner on every outcome, including loginLayer calls that never
     * opened it.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result,String typeID) {
            progressUtils.closeProgressDialog();
            LogUtils.i(TAG, typeID+":"+"\u8bf7\u6c42\u6210\u529f:" + result);
            // The tags must match the ones used in loginSubAccount and in the loginLayer posts
            // exactly; any other tag is only logged.
            if(typeID.equals("UserPlayLogin")){
                analyzeSubLoginResponse(result);
            }

            if(typeID.equals("loginLayer")){
                analyzeLoginLayerResponse(result);
            }

        }

        @Override
        public void onFailure(String msg,String typeID) {
            progressUtils.closeProgressDialog();
            LogUtils.i(TAG, typeID+"--->onFailure" + msg);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex,String typeID) {
            progressUtils.closeProgressDialog();
            LogUtils.i(TAG, "onCancelled:");
        }
    };


    /**
     * 登录小号
     * @param token
     * @param uid
     */
    private  void loginSubAccount(String token,String uid){
        // Sends the main account's token with the chosen sub-account uid; the reply is handled by
        // analyzeSubLoginResponse under the "UserPlayLogin" tag.
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        HttpCom.POST(NetRequestURL.userPlayLogin,mNetWorkCallback,params,"UserPlayLogin");
        // The spinner stays up until any mNetWorkCallback method closes it.
        progressUtils.showProgressDialog();
    }

}
