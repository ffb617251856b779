/*
 * Each public entry point forwards to the channel's platform method, except init. init first
 * stores the context and loads the game ids into GameInfo from the settings file, then calls
 * initPlatform. The base class handles local logout and exit itself by posting callback events
 * with code 1 and an empty bundle. The lifecycle hooks are empty, left for subclasses to override.
 * init must come first, because RequestManager builds its queue and common fields from what init
 * stores.
 */
package com.peltetra.msdk;

import android.content.Context;
import android.os.Bundle;

import com.peltetra.core.RequestManager;
import com.peltetra.utils.LogUtil;
import com.soldano.common.GameInfo;
import com.soldano.common.LiveEventBusHelper;
import com.soldano.common.MultiConfigHelper;

import java.util.HashMap;
import java.util.Properties;

/**
 * The channel core the game calls; each channel fills in the platform methods.
 */
public abstract class BaseSDKCore {
    protected Context mContext;

    /**
     * These abstract methods are package-private, so only classes in this package can implement
     * them.
     */
    abstract void initPlatform(Context context);

    abstract void loginPlatform(Context context);

    abstract void changeAccountPlatform(Context context);

    abstract void payPlatform(Context context, HashMap<String, String> payMap);

    /**
     * Keeps the game's context and sets the game's ids from the settings file.
     */
    public void init(Context context) {
        mContext = context;
        GameInfo info = GameInfo.getInstance();
        // GameInfo gets the application context, not the one passed in, so the singleton does not
        // hold on to an activity.
        info.setContext(context.getApplicationContext());
        Properties properties = MultiConfigHelper.getMultiFile(context);
        // A missing key becomes an empty string, so later requests send empty ids rather than
        // null.
        info.setGameId(properties.getProperty("game_id", ""));
        info.setPkId(properties.getProperty("pkid", ""));
        info.setPlatform(properties.getProperty("platform", ""));
        info.setAppId(properties.getProperty("app_id", ""));
        info.setChannel(properties.getProperty("channel", ""));
        info.setPcId(properties.getProperty("pcid", ""));
        info.setOsid(properties.getProperty("osid", ""));
        LogUtil.c("init " + getClass().getSimpleName());
        // This runs last, after the ids are set, so the channel's init can already read them.
        initPlatform(context);
    }

    public void login(Context context) {
        loginPlatform(context);
    }

    public void changeAccount(Context context) {
        changeAccountPlatform(context);
    }

    public void pay(Context context, HashMap<String, String> payMap) {
        payPlatform(context, payMap);
    }

    /**
     * Local logout: reports offline, clears the token and the role, and tells the game.
     */
    public void zhuxiao(Context context) {
        // Offline is reported before the token is cleared. post builds the common fields at once,
        // so this request still carries the old token.
        RequestManager.getInstance().statisticsOnline(false, context);
        GameInfo.getInstance().setToken("");
        GameInfo.getInstance().clearRoleInfo();
        // The game receives logout through the event bus with code 1 and an empty bundle.
        LiveEventBusHelper.postCallbackEvent("EVENT_LOGOUT_CALLBACK", 1, new Bundle());
    }

    /**
     * In the base class this only logs the user info.
     */
    public void closeAccountWithUserInfo(Context context, HashMap<String, String> userInfo) {
        LogUtil.c("closeAccountWithUserInfo: " + userInfo);
    }

    public void exitGame(Context context) {
        LiveEventBusHelper.postCallbackEvent("EVENT_EXIT_CALLBACK", 1, new Bundle());
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
