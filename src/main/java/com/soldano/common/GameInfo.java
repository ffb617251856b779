/*
 * Keeps one process-wide set of SDK, game and player values behind plain getters and setters. A
 * successful login fills token, uid and age, and it opens preferences through the stored Context,
 * so setContext must run before any login succeeds. The OAID setter also marks the lookup as done.
 * clearRoleInfo sets server and role id back to empty strings.
 */
package com.soldano.common;

import android.content.Context;

/**
 * The game's and the player's current values, shared by the whole SDK.
 */
public class GameInfo {
    public static final String SDK_VERSION = "1.0.0";
    /**
     * Volatile, so the double-checked getInstance never hands a half-built object to another
     * thread.
     */
    private static volatile GameInfo instance;

    private Context context;
    private String token = "";
    /**
     * 0 until set; login stores the server's age field, or 0 when the reply lacks it.
     */
    private int age;
    private String imei = "0x00";
    private String oaId = "";
    /**
     * False until setOaId runs once; nothing here sets it back to false.
     */
    private boolean oaidOver;
    private String mac = "";
    private String unionPlatform = "0";
    private String gameId = "";
    private String pkId = "";
    private String platform = "";
    private String appId = "";
    private String channel = "";
    private String pcId = "";
    private String osid = "";
    private String server = "";
    private String roleId = "";
    private String uid = "";

    private GameInfo() {
    }

    public static GameInfo getInstance() {
        if (instance == null) {
            synchronized (GameInfo.class) {
                // Checked again under the lock, because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new GameInfo();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The Context is kept as given; RyLoginHelper opens its per-user preferences through it.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns the compiled-in SDK_VERSION constant, not a stored value.
     */
    public String getVersion() {
        return SDK_VERSION;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOaId() {
        return oaId;
    }

    /** An OAID from any source ends the lookup. */
    public void setOaId(String oaId) {
        this.oaId = oaId;
        this.oaidOver = true;
    }

    public boolean isOaidOver() {
        return oaidOver;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUnionPlatform() {
        return unionPlatform;
    }

    public void setUnionPlatform(String unionPlatform) {
        this.unionPlatform = unionPlatform;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPcId() {
        return pcId;
    }

    public void setPcId(String pcId) {
        this.pcId = pcId;
    }

    public String getOsid() {
        return osid;
    }

    public void setOsid(String osid) {
        this.osid = osid;
    }

    public String getServer() {
        return server;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Resets only server and role id to empty strings; uid, token and the other values stay.
     */
    public void clearRoleInfo() {
        server = "";
        roleId = "";
    }
}
