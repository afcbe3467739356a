/*
 * Exposes channel and game identifiers plus the host app's version name. Every field except
 * version stays an empty string. The constructor reads version from the package manager for the
 * running package through xUtils' global application, so that must be set first. A failed lookup
 * leaves version empty.
 */
package com.ixtalor.paysdk.utils;

import android.content.pm.PackageManager;

import org.xutils.x;

/**
 * 包内打包的渠道、游戏信息。没有打包信息时各项为空，由SdkDomain里的参数补充；
 * 版本取运行中游戏自己的版本名
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    private String promoteId = "";
    private String promoteAccount = "";
    private String gameId = "";
    private String gameName = "";
    private String version = "";

    public FileUtil() {
        try {
            version = x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "读取游戏版本失败");
        }
    }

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
