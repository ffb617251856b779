/*
 * Wraps one MessageImpl behind a process-wide instance and exposes sending, receiving and
 * disconnecting for messages exchanged with the cloud bridge. Sending and setting a handler both
 * call connect on the MessageImpl first. Sending then stores per-message state in its maps and
 * handler queue. lpIsRunningCloud checks for the bridge service directly through the package
 * manager, apart from any connection. Logging is toggled through a static flag on MessageLog.
 */
package com.zennorio.lpmessage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.cg.sdk.MessageCodec;
import com.cg.sdk.MessageImpl;
import com.cg.sdk.MessageLog;
import com.cg.sdk.SendTask;
import com.cg.sdk.SendTimeoutTask;

/**
 * LPMessageSDK 是单例模式，采用Application 的 Context 初始化: LPMessageSDK.getInstance(context, token);
 * STEP1: 获取 LPMessageSDK 实例，并通过 lpSetMessageHandler 设置消息监听：<br> mMessageSDK.lpSetMessageHandler(new LPMessageHandler() {...});
 *
 * STEP2: 发送消息到云应用, 本地发送结果回调在 LPSendListener 中。
 * mMessageSDK.lpSendMessage(message, new LPSendListener() {
 *   @Override
 *   public void onResult(boolean success, String mid) {
 *      ...;
 *    } );
 *
 * STEP3: 接收消息 <br>接收云应用的主动上报和回调消息，在LPMessageHandler的onReceiveMessage 回调中。
 * STEP4: 程序退出时调用 <br> mMessageSDK.lpDisconnect();
 */
public class LPMessageSDK {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile LPMessageSDK sInstance;
    public Context mAppContext;
    public MessageImpl mMessageImpl;

    public LPMessageSDK(Context context) {
        // Only the application context is kept, so the SDK holds no reference to the caller's
        // shorter-lived context.
        mAppContext = context.getApplicationContext();
        mMessageImpl = new MessageImpl(mAppContext);
    }

    /**
     * 获取单例对象
     */
    public static LPMessageSDK getInstance(Context context, String token) {
        // Only the first call's context builds the instance; later calls return the existing one
        // whatever context they pass.
        if (sInstance == null) {
            synchronized (LPMessageSDK.class) {
                if (sInstance == null) {
                    sInstance = new LPMessageSDK(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取插件版本
     */
    public static String getVersion() {
        return "1.1";
    }

    /**
     * 获取配置信息
     */
    public String lpGetConfigInfo() {
        return null;
    }

    /**
     * 发送消息给云应用
     *
     * @param message 消息内容
     * @param listener 本地发送结果回调
     * @return 消息信息，包含消息ID和消息内容
     */
    public LPMessageInfo lpSendMessage(String message, LPSendListener listener) {
        MessageImpl impl = this.mMessageImpl;
        impl.connect();
        // Encodes the text to bytes, then decodes those same bytes, so the id and payload come
        // from the encoded form: parts[0] becomes the mid and parts[1] the payload.
        byte[] data = MessageCodec.encode(message);
        String[] parts = MessageCodec.decode(data);
        LPMessageInfo info = new LPMessageInfo(parts[0], parts[1]);
        MessageLog.d("MessageImpl", "sendMessage:  mid = " + info.getMid() + ", msg = " + info.getPayload());
        // Queues the send on the MessageImpl handler, records the raw bytes and the listener under
        // the mid, then schedules a timeout task for the same message 20000 ms (20 s) later.
        impl.mHandler.post(new SendTask(impl, data));
        impl.mPendingData.put(info.getMid(), data);
        impl.mSendListeners.put(info.getMid(), listener);
        impl.mHandler.postDelayed(new SendTimeoutTask(impl, info), 20000L);
        // The returned info carries the mid under which the bytes and listener were stored.
        return info;
    }

    /**
     * 消息监听
     *
     * @param messageHandler 云应用消息的回调
     */
    public void lpSetMessageHandler(LPMessageHandler messageHandler) {
        MessageImpl impl = this.mMessageImpl;
        impl.connect();
        // Stored on the MessageImpl after connecting; a later call replaces the previous handler.
        impl.mMessageHandler = messageHandler;
    }

    /**
     * 销毁 LPMessageSDK
     */
    public void lpDisconnect() {
        mMessageImpl.disconnect();
    }

    /**
     * 是否为云游戏环境
     *
     * @return 是否存在云端桥接服务
     */
    public boolean lpIsRunningCloud() {
        PackageManager pm = mAppContext.getPackageManager();
        Intent intent = new Intent();
        intent.setAction("com.vrviu.ls.bridge.BIND_CREATE");
        intent.setPackage("com.vrviu.ls.bridge");
        // True when a service matching the bridge's bind action in the bridge package is
        // installed; this neither binds nor checks that a channel is connected.
        ResolveInfo info = pm.resolveService(intent, PackageManager.GET_SERVICES);

        MessageLog.d("Utils", "info: " + info);

        if (info != null) {
            return true;
        }
        return false;
    }


    /**
     * 打开log
     *
     * @param enable 是否启动log
     */
    public void lpSetLogEnable(boolean enable) {
        // Static flag, so it switches logging for every instance and for other code that checks
        // MessageLog.enabled, such as ViuDataChannel.
        MessageLog.enabled = enable;
    }

}
