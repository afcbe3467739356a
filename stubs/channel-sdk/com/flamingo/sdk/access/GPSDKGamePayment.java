// Stand-in for the channel SDK com.flamingo.sdk.access (not served by any registry): only what BaseWebActivity uses.
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public String mItemName;
    public String mPaymentDes;
    public int mItemPrice;
    public int mItemCount;
    public Activity mCurrentActivity;
    public String mSerialNumber;
    public String mItemId;
    public String mReserved;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public int mRate;
}
