/*
 * Gets the cloud message SDK for the application and asks whether the app is running in the cloud,
 * logging the answer. Only in the cloud case is a message handler installed, and that handler just
 * logs each message's id and payload. In every other case the method returns right after the
 * check.
 */
package com.soldano.cloud;

import android.app.Application;

import com.peltetra.utils.LogUtil;
import com.zennorio.lpmessage.LPMessageHandler;
import com.zennorio.lpmessage.LPMessageInfo;
import com.zennorio.lpmessage.LPMessageSDK;

/**
 * In a cloud game (the bridge service is there), sets the cloud message SDK going.
 */
public class ZennoRioEvent {
    private static final ZennoRioEvent instance = new ZennoRioEvent();

    public static ZennoRioEvent getInstance() {
        return instance;
    }

    public void onApplication(Application application) {
        LPMessageSDK sdk = LPMessageSDK.getInstance(application, "");
        boolean runningCloud = sdk.lpIsRunningCloud();
        LogUtil.c("ZennoRioEvent running cloud: " + runningCloud);
        if (!runningCloud) {
            return;
        }
        sdk.lpSetMessageHandler(new LPMessageHandler() {
            @Override
            public void onReceiveMessage(LPMessageInfo message) {
                LogUtil.c("cloud message " + message.getMid() + ": " + message.getPayload());
            }
        });
    }
}
