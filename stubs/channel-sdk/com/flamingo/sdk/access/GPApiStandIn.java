// Stand-in for the channel SDK com.flamingo.sdk.access (not served by any registry): the IGPApi that
// GPApiFactory hands out. It keeps its state in memory; a test (or a user's choice) is set through its own calls.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.text.TextUtils;

import java.util.UUID;

public class GPApiStandIn implements IGPApi {

    private static GPApiStandIn sCurrent;
    private static int sNextUin = 10001;

    private IGPSDKInnerEventObserver mObserver;
    private String mUin;
    private String mToken;
    private GPSDKPlayerInfo mPlayerInfo;
    private GPSDKGamePayment mPayment;
    private boolean mPaid = false;
    private int mExitChoice = 7;

    GPApiStandIn() {
        sCurrent = this;
    }

    /** The instance GPApiFactory handed out last. */
    public static GPApiStandIn current() {
        return sCurrent;
    }

    /** A test's own call: the next payments are paid. */
    public void setPaid(boolean paid) {
        mPaid = paid;
    }

    /** A test's own call: what the user picks in the exit dialog (1 exit, 7 closed, 6 dialog failed). */
    public void setExitChoice(int resultCode) {
        mExitChoice = resultCode;
    }

    /** The user logs out in the channel SDK's own UI. */
    public void logout() {
        mUin = null;
        mToken = null;
        if (mObserver != null) {
            mObserver.onSdkLogout();
        }
    }

    public GPSDKPlayerInfo getPlayerInfo() {
        return mPlayerInfo;
    }

    public GPSDKGamePayment getPayment() {
        return mPayment;
    }

    @Override
    public void setLogOpen(boolean open) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        mObserver = observer;
    }

    @Override
    public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 2 : 0;
        obsv.onInitFinish(result);
    }

    @Override
    public void login(Activity activity, IGPUserObsv obsv) {
        mUin = String.valueOf(sNextUin++);
        mToken = UUID.randomUUID().toString().replace("-", "");
        GPUserResult result = new GPUserResult();
        result.mErrCode = 0;
        obsv.onFinish(result);
    }

    @Override
    public String getLoginUin() {
        return mUin;
    }

    @Override
    public String getLoginToken() {
        return mToken;
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        mPlayerInfo = info;
        GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
        result.mResultCode = 0;
        obsv.onUploadFinish(result);
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        mPayment = payment;
        GPPayResult result = new GPPayResult();
        result.mErrCode = mPaid ? 0 : 1;
        obsv.onPayFinish(result);
    }

    @Override
    public void exit(IGPExitObsv obsv) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = mExitChoice;
        obsv.onExitFinish(result);
    }
}
