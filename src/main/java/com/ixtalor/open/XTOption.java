/*
 * Holds the fixed settings an SDK start-up needs: two promotion values, the game's id, name and
 * key, a server root address and a debug flag. Values arrive either through the chained Builder or
 * through fromJson, which parses a JSON text, checks each string field and then passes them to the
 * Builder. checkOptionParams runs the same string checks on an object that is already built and
 * returns it. Once built, the object cannot change, and only the getters and toString read it.
 */
package com.ixtalor.open;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化SDK所需参数类
 */
public class XTOption {

    // 推广编号
    private final String promoteId;
    // 推广账号
    private final String promoteAccount;
    // 游戏唯一标识编号
    private final String gameId;
    // 游戏名称
    private final String gameName;
    // 游戏密钥
    private final String accessKey;
    // 游戏平台通信所使用公网应用API域名，填写到根目录
    private final String ipAddress;
    // 调试模式开关
    private final boolean isDebug;


    /**
     * Copies each Builder field as it stands at this moment, so later setter calls on the same
     * Builder do not reach this object. Nothing is checked here, so null or blank values pass
     * through.
     */
    public XTOption(Builder builder) {
        this.promoteId = builder.promoteId;
        this.promoteAccount = builder.promoteAccount;
        this.gameId = builder.gameId;
        this.gameName = builder.gameName;
        this.accessKey = builder.accessKey;
        this.ipAddress = builder.ipAddress;
        this.isDebug = builder.isDebug;
    }

    /**
     * Returns null only when the text is not valid JSON. A missing or blank string field instead
     * throws a NullPointerException naming the key. The JSONException catch below does not handle
     * that exception, so it reaches the caller.
     */
    public static XTOption fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            // optString gives an empty string for an absent key, so a missing key and an empty
            // value fail the same check. replaceAll strips ordinary spaces only: "  " fails, but a
            // value made only of tabs passes.
            String promoteId = jsonObject.optString("promoteId");
            if (promoteId.isEmpty() || promoteId.replaceAll(" +", "").length() <= 0)
                throw new NullPointerException("配置文件缺少promoteId值");
            String promoteAccount = jsonObject.optString("promoteAccount");
            if (promoteAccount.isEmpty() || promoteAccount.replaceAll(" +", "").length() <= 0)
                throw new NullPointerException("配置文件缺少promoteAccount值");
            String gameId = jsonObject.optString("gameId");
            if (gameId.isEmpty() || gameId.replaceAll(" +", "").length() <= 0)
                throw new NullPointerException("配置文件缺少gameId值");
            String gameName = jsonObject.optString("gameName");
            if (gameName.isEmpty() || gameName.replaceAll(" +", "").length() <= 0)
                throw new NullPointerException("配置文件缺少gameName值");
            String accessKey = jsonObject.optString("accessKey");
            if (accessKey.isEmpty() || accessKey.replaceAll(" +", "").length() <= 0)
                throw new NullPointerException("配置文件缺少accessKey值");
            String ipAddress = jsonObject.optString("ipAddress");
            if (ipAddress.isEmpty() || ipAddress.replaceAll(" +", "").length() <= 0)
                throw new NullPointerException("配置文件缺少ipAddress值");
            // optBoolean returns false when the key is absent or cannot be read as a boolean, so
            // debug mode stays off unless the JSON sets it.
            boolean isDebug = jsonObject.optBoolean("isDebug");

            return XTOption.newBuilder()
                    .setPromoteId(promoteId)
                    .setPromoteAccount(promoteAccount)
                    .setGameId(gameId)
                    .setGameName(gameName)
                    .setAccessKey(accessKey)
                    .setIpAddress(ipAddress)
                    .setDebug(isDebug)
                    .build();
        } catch (JSONException e) {
            return null;
        }
    }


    /**
     * 验证XTOption是否合法
     */
    public static XTOption checkOptionParams(XTOption xtOption) {

        // Checks run in field order and stop at the first failure, so only one missing value is
        // reported. For example, a blank gameId is named even when accessKey is blank too.
        if (xtOption == null)
            throw new NullPointerException("请填写SDK初始化参数");
        // A field left unset on the Builder is null here, so the isEmpty call itself throws a
        // NullPointerException, without the descriptive message.
        if (xtOption.getPromoteId().isEmpty() || xtOption.getPromoteId().replaceAll(" +", "").length() <= 0)
            throw new NullPointerException("配置文件缺少promoteId值");
        if (xtOption.getPromoteAccount().isEmpty() || xtOption.getPromoteAccount().replaceAll(" +", "").length() <= 0)
            throw new NullPointerException("配置文件缺少promoteAccount值");
        if (xtOption.getGameId().isEmpty() || xtOption.getGameId().replaceAll(" +", "").length() <= 0)
            throw new NullPointerException("配置文件缺少gameId值");
        if (xtOption.getGameName().isEmpty() || xtOption.getGameName().replaceAll(" +", "").length() <= 0)
            throw new NullPointerException("配置文件缺少gameName值");
        if (xtOption.getAccessKey().isEmpty() || xtOption.getAccessKey().replaceAll(" +", "").length() <= 0)
            throw new NullPointerException("配置文件缺少accessKey值");
        if (xtOption.getIpAddress().isEmpty() || xtOption.getIpAddress().replaceAll(" +", "").length() <= 0)
            throw new NullPointerException("配置文件缺少ipAddress值");

        return xtOption;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each field starts null, and isDebug starts false. Setters may be called in any order or more
     * than once, and the last value wins. build performs no checks.
     */
    public static class Builder {
        private String promoteId;
        private String promoteAccount;
        private String gameId;
        private String gameName;
        private String accessKey;
        private String ipAddress;
        private boolean isDebug;

        public Builder setPromoteId(String promoteId) {
            this.promoteId = promoteId;
            return this;
        }

        public Builder setPromoteAccount(String promoteAccount) {
            this.promoteAccount = promoteAccount;
            return this;
        }

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setGameName(String gameName) {
            this.gameName = gameName;
            return this;
        }

        public Builder setAccessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public Builder setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
            return this;
        }

        public Builder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public XTOption build() {
            return new XTOption(this);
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

    public String getAccessKey() {
        return accessKey;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public String toString() {
        return "XTOption{" +
                "promoteId='" + promoteId + '\'' +
                ", promoteAccount='" + promoteAccount + '\'' +
                ", gameId='" + gameId + '\'' +
                ", gameName='" + gameName + '\'' +
                ", accessKey='" + accessKey + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", isDebug=" + isDebug +
                '}';
    }
}
