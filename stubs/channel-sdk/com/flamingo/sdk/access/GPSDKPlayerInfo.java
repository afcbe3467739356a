// Stand-in for the channel SDK com.flamingo.sdk.access (not served by any registry): only what BaseWebActivity uses.
package com.flamingo.sdk.access;

public class GPSDKPlayerInfo {
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public int mBalance;
    public String mGameVipLevel;
    public String mPartyName;
    public int mType;
}
