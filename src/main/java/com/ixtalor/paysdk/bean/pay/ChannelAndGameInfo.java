/*
 * Supplies the channel and game identifiers that get attached to each order. It takes them first
 * from FileUtil when the singleton is built and otherwise from SdkDomain. Each getter fills an
 * empty field from SdkDomain on first use and keeps that value, so later calls skip the lookup.
 * haveReadGameInfo, which XTPayModel.pay requires before paying, passes only when game id, game
 * name, channel id and channel name are all non-empty after those fallbacks.
 */
package com.ixtalor.paysdk.bean.pay;

import android.text.TextUtils;

import com.ixtalor.paysdk.bean.SdkDomain;
import com.ixtalor.paysdk.utils.FileUtil;

//优先从FileUtil读取，为空时取SdkDomain里的参数
public class ChannelAndGameInfo {
    private static final String TAG = "ChannelAndGameInfo";
    private static ChannelAndGameInfo instance;
    private String channelId;
    private String channelName;
    private String gameId;
    private String gameName;
    private String version;
    private String gameAppId;


    public static ChannelAndGameInfo getInstance() {
        if (instance == null) {
            instance = new ChannelAndGameInfo();
        }
        return instance;
    }

    /**
     * The FileUtil values are read once here. version has no SdkDomain fallback, so it stays
     * whatever FileUtil returned.
     */
    private ChannelAndGameInfo() {
        FileUtil util = new FileUtil();
        channelId = util.getPromoteId();
        channelName = util.getPromoteAccount();
        gameId = util.getGameId();
        gameName = util.getGameName();
        version = util.getVersion();
    }

    public String getChannelId() {
        if (TextUtils.isEmpty(channelId)) {
            channelId = SdkDomain.getInstance().getPromoteId();
        }
        return channelId;
    }

    /**
     * Storing null or "" makes the next getChannelId fall back to SdkDomain again; the other
     * setters here behave the same way.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        if (TextUtils.isEmpty(channelName)) {
            channelName = SdkDomain.getInstance().getPromote_account();
        }

        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getGameId() {
        if (TextUtils.isEmpty(gameId)) {
            gameId = SdkDomain.getInstance().getGame_id();
        }
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        if (TextUtils.isEmpty(gameName)) {
            gameName = SdkDomain.getInstance().getGame_name();
        }
        return gameName;
    }

    public String getVersion(){
        return version;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * 判断游戏参数是否读取成功
     */
    public boolean haveReadGameInfo() {

        // Calling the getters rather than reading the fields triggers the SdkDomain fallbacks, so
        // this check can itself fill in missing fields.
        if (TextUtils.isEmpty(getGameId()) || TextUtils.isEmpty(getGameName()) ||
        TextUtils.isEmpty(getChannelId()) || TextUtils.isEmpty(getChannelName())){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public String toString() {
        // Also goes through the getters, so printing the object can fill fields from SdkDomain.
        return "ChannelAndGameInfo{" +
                "channelId='" + getChannelId() + '\'' +
                ", channelName='" + getChannelName() + '\'' +
                ", gameId='" + getGameId() + '\'' +
                ", gameName='" + getGameName() + '\'' +
                '}';
    }
}
