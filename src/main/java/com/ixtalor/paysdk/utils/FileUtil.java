package com.ixtalor.paysdk.utils;

/**
 * 包内打包的渠道、游戏信息。没有打包信息时各项为空，由SdkDomain里的参数补充
 */
public class FileUtil {
    private String promoteId = "";
    private String promoteAccount = "";
    private String gameId = "";
    private String gameName = "";
    private String version = "";

    public String getPromoteId() {
        return promoteId;
    }

    public String getPromoteAccount() {
        return promoteAccount;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getVersion() {
        return version;
    }
}
