// Stand-in for the channel SDK com.flamingo.sdk.access (not served by any registry): only what BaseWebActivity uses.
package com.flamingo.sdk.access;

import android.app.Activity;

public interface IGPApi {
    void setLogOpen(boolean open);

    void onCreate(Activity activity);

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv);

    void login(Activity activity, IGPUserObsv obsv);

    String getLoginUin();

    String getLoginToken();

    void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv);

    void buy(GPSDKGamePayment payment, IGPPayObsv obsv);

    void exit(IGPExitObsv obsv);
}
