/*
 * Acts as the single entry point of a messaging client. init reads the run mode and cid info from
 * SdkConfigStore, attaches one socket listener to a DualSocketClient and opens the WS server
 * socket. When cid info exists, init also opens a link socket whose address comes from a stored
 * LinkBean or an HTTP request. Incoming text is searched for system config and channel notices or
 * text envelopes: envelopes are acknowledged and their payload goes to the MessageHandler, while
 * binary goes straight to the handler. The flags isInited, isFirstConnect, isNotifyConnected and
 * isRegistering are shared by the public calls and the socket and HTTP callbacks. init must run
 * before any send, and stop clears isInited so init can run again.
 */
package com.veltefen.messagesdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.veltefen.messagesdk.util.ConstantInternal;
import com.veltefen.messagesdk.util.ErrorReporter;
import com.veltefen.messagesdk.util.EventReporter;
import com.veltefen.messagesdk.util.Logger;
import com.veltefen.messagesdk.util.MessageSerializer;
import com.veltefen.messagesdk.util.SDKCache;
import com.veltefen.messagesdk.util.SdkConfigStore;
import com.veltefen.messagesdk.entity.CidInfo;
import com.veltefen.messagesdk.entity.ConfigType;
import com.veltefen.messagesdk.entity.HMBinaryMessage;
import com.veltefen.messagesdk.entity.HMSysAbility;
import com.veltefen.messagesdk.entity.HMTxtMessage;
import com.veltefen.messagesdk.entity.HmSysNotify;
import com.veltefen.messagesdk.entity.LinkBean;
import com.veltefen.messagesdk.entity.PayInfo;
import com.veltefen.messagesdk.listener.ConfigObserver;
import com.veltefen.messagesdk.listener.MessageHandler;
import com.veltefen.messagesdk.listener.SendListener;
import com.veltefen.messagesdk.network.HttpResultListener;
import com.veltefen.messagesdk.network.NetworkManager;
import com.veltefen.messagesdk.socket.OnWebSocketListener;
import com.veltefen.messagesdk.socket.SocketType;
import com.veltefen.messagesdk.socket.DualSocketClient;
import com.veltefen.messagesdk.socket.client.WebSocketClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息SDK的主类，可以获取消息SDK的instance，设置消息回调等。
 */
public final class MessageSDK {
    /**
     * volatile is needed by the double-checked locking in getInstance, so a thread never sees a
     * half-built instance through the unlocked first check.
     */
    private static volatile MessageSDK instance = null;
    /**
     * Link socket URL, set by connectWebSocket or by the requestLinkAddress response; while it is
     * empty, checkLinkConnection starts registration again.
     */
    private String linkAddress;
    private MessageHandler messageHandler; // 消息回调

    private boolean isRunningCloud = false;
    private boolean isRegistering = false;
    /**
     * Set on the first WS_SERVER connect in onConnect and cleared in stop; while false, every
     * WS_SERVER disconnect also reports event 4002.
     */
    private boolean isFirstConnect; // true 表示该 sdk 连接过中台；false 表示 sdk 一直没连接上中台
    /**
     * Makes onReady fire at most once per init cycle; only stop clears it.
     */
    private boolean isNotifyConnected;
    private boolean isInited = false;
    /**
     * Holds whether init could read cid info; when false, only the WS_SERVER socket is used and no
     * link socket is opened.
     */
    private boolean hasReadExternalStoragePermission = true;

    /**
     * cli value from the last config notify; a non-empty value stops handleMessage from calling
     * notifyStatus, and notifyStatus copies it into extraParams.
     */
    private String cli;

    private CidInfo cidInfo; // cid 信息
    private String packageName;
    private PayInfo payInfo;
    private OnWebSocketListener socketListener;
    private DualSocketClient socketManager = null;
    private ConfigObserver configObserver;
    /**
     * Whether each incoming payload is reported as an event; init reads it per cid from
     * SdkConfigStore.
     */
    private boolean mIsReportEnabled = true;

    /**
     * Parameters sent with event 4021; notifyStatus overwrites the cli entry on every call.
     */
    private final Map<String, Object> extraParams = new HashMap<>();

    /**
     * The field starts as null, so every construction creates a new DualSocketClient; being
     * public, this also allows instances besides the getInstance one.
     */
    public MessageSDK() {
        if (null == socketManager) {
            socketManager = new DualSocketClient();
        }
    }

    /**
     * 获取MessageSDK的instance
     *
     * @return MessageSDK的instance
     */
    public static MessageSDK getInstance() {
        if (instance == null) {
            synchronized (MessageSDK.class) {
                if (instance == null) {
                    instance = new MessageSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 获取消息SDK的配置信息
     *
     * @return 配置信息
     */
    public String getConfigInfo() {
        Logger.debug("");
        // Returns null until init has succeeded and found cid info.
        if (!isInited || !hasReadExternalStoragePermission) {
            Logger.debug("isInited:" + isInited + ",mHasReadExternalStoragePermission:" + hasReadExternalStoragePermission);
            return null;
        }
        return SdkConfigStore.getConfigInfo(packageName);
    }

    /**
     * SDK版本
     *
     * @return SDK版本号
     */
    public String getSDKVersion() {
        // The same identifier is built into the cli parameter of the link address in
        // connectWebSocket.
        return "master-2.3.0-6b313f27";
    }

    /**
     * 获取支付信息
     *
     * @return 支付信息
     */
    public PayInfo getPayInfo() {
        Logger.debug("");
        // When the cid is known, pay info is read again from the store on each call; otherwise the
        // last cached value is returned, which is null if it was never loaded.
        if (null != cidInfo) {
            payInfo = SdkConfigStore.getPayInfo(cidInfo.getCid());
        }
        return payInfo;
    }

    /**
     * 初始化消息SDK，应该在合适的位置调用一次，防止重复初始化，内部会从消息SDK自己的缓存来判定是否已经初始化过。
     *
     * @param context     android的上下文，Android的context，一般为activity
     * @param processName 安装包的包名
     */
    public void init(Context context, String processName) {
        Logger.debug("version:" + getSDKVersion() + ",isInited:" + isInited);
        if (null == context) {
            Logger.error("context is null");
            return;
        }
        // Later calls do nothing until stop clears isInited.
        if (this.isInited) {
            Logger.debug("inited");
            return;
        }
        // Only the "cloud" running type goes on; otherwise isInited stays false, so a later init
        // call can retry.
        this.isRunningCloud = "cloud".equals(SdkConfigStore.getRunningType());
        Logger.debug("isRunningCloud:" + isRunningCloud);
        if (!isRunningCloud) {
            Logger.error("isRunningCloud false");
            return;
        }
        // Set before the sockets are set up, because listener callbacks (reconnect in
        // onDisConnect, notifyStatus, the link response) check isInited.
        this.isInited = true;
        Context appContext = context.getApplicationContext();
        this.packageName = processName;

        NetworkManager.getInstance().init(appContext);
        this.cidInfo = SdkConfigStore.getCidInfo(packageName);
        // Whether cid info exists decides the mode: without it only the WS_SERVER socket is used.
        hasReadExternalStoragePermission = null != cidInfo;
        Logger.debug("mHasReadExternalStoragePermission:" + hasReadExternalStoragePermission);

        // Default mode uses both sockets; the no-cid branch below and channel-type notices in
        // handleMessage can change it.
        socketManager.setSocketType(SocketType.LINK_WS_SERVER);
        // One listener serves both sockets; the socketType argument tells which socket raised each
        // callback.
        socketListener = new OnWebSocketListener() {
            @Override
            public void onConnect(SocketType socketType) {
                Map<String, Object> eventParams = new HashMap<>();
                eventParams.put("channelType", socketType.getType());
                EventReporter.getInstance().report("4011", eventParams);
                Logger.debug("socketType:" + socketType + ",mIsFirstConnect:" + isFirstConnect);
                // Only the first WS_SERVER connect after init reports 4001, until stop clears the
                // flag.
                if (socketType == SocketType.WS_SERVER && !isFirstConnect) {
                    isFirstConnect = true;
                    EventReporter.getInstance().report("4001", null);
                }
                // Stops the reconnect task for this socket once it is connected; onDisConnect
                // starts that task again.
                socketManager.cancelConnectTask(socketType);
            }

            @Override
            public void onDisConnect(SocketType socketType, int errorCode, String errorMessage) {
                Map<String, Object> eventParams = new HashMap<>();
                eventParams.put("channelType", socketType.getType());
                eventParams.put("errorCode", errorCode);
                eventParams.put("errorMSG", errorMessage);
                eventParams.put("event", "onClose");
                // Error code 3 shuts down the matching socket without reconnecting; any other code
                // restarts the reconnect task while the SDK is initialized.
                if (errorCode == 3) {
                    if (socketType == SocketType.LINK) {
                        WebSocketClient webSocketClient = socketManager.getLinkSocket();
                        if (null != webSocketClient) {
                            webSocketClient.disconnect();
                        }
                    } else if (socketType == SocketType.WS_SERVER) {
                        WebSocketClient webSocketClient = socketManager.getWsServerSocket();
                        if (null != webSocketClient) {
                            webSocketClient.disconnect();
                        }
                    }
                } else if (isInited) {
                    socketManager.startConnectTask(socketType);
                }
                EventReporter.getInstance().report("4013", eventParams);
                // While the WS server has never connected since init, each of its disconnects also
                // reports 4002 with the error message.
                if (isInited && !isFirstConnect && socketType == SocketType.WS_SERVER) {
                    Map<String, Object> reportParams = new HashMap<>();
                    reportParams.put("errorMSG", errorMessage);
                    EventReporter.getInstance().report("4002", reportParams);
                }
            }

            @Override
            public void onMessage(SocketType socketType, byte[] payload, boolean isBinary) {
                // The payload is Base64-encoded so raw bytes can travel as an event parameter;
                // this is skipped when reporting is disabled for the cid.
                if (mIsReportEnabled) {
                    Map<String, Object> reportParams = new HashMap<>();
                    reportParams.put("channelType", socketType.getType());
                    reportParams.put("isBinary", true);
                    String base64Payload = Base64.encodeToString(payload, Base64.DEFAULT);
                    reportParams.put("payload", base64Payload);
                    EventReporter.getInstance().report("4013", reportParams);
                }

                if (null != messageHandler) {
                    messageHandler.onBinaryMessage(payload);
                }
            }

            @Override
            public void onMessage(SocketType socketType, String payload) {
                if (mIsReportEnabled) {
                    Map<String, Object> reportParams = new HashMap<>();
                    reportParams.put("channelType", socketType.getType());
                    reportParams.put("isBinary", false);
                    reportParams.put("payload", payload);
                    EventReporter.getInstance().report("4013", reportParams);
                }
                boolean isNotifyMsg = null != payload && payload.contains("");
                boolean isTextMsg = null != payload && payload.contains("") && payload.contains("type")
                        && payload.contains("mid");
                // A null payload matches neither test, so it skips handleMessage and reaches the
                // handler as null text.
                if (isTextMsg || isNotifyMsg) {
                    handleMessage(socketType, payload);
                } else if (null != messageHandler) {
                    messageHandler.onTextMessage(payload);
                }
            }
        };
        socketManager.setListener(socketListener);
        // Without cid info only the WS server is connected. With it, pay info, the report flag and
        // an optional report address are loaded, the config observer is registered, event 4000 is
        // reported and the link socket is started.
        if (!hasReadExternalStoragePermission) {
            socketManager.setSocketType(SocketType.WS_SERVER);
            socketManager.connectWsServer();
        } else {
            socketManager.connectWsServer();
            if (null != cidInfo) {
                payInfo = SdkConfigStore.getPayInfo(cidInfo.getCid());
                mIsReportEnabled = SdkConfigStore.isReportEnabled(cidInfo.getCid());
                // Read through ErrorReporter with an empty default; the report address is changed
                // only when the property is non-empty.
                String reportAddress = ErrorReporter.getSystemProperty("vendor.cf.address", "");
                if (!TextUtils.isEmpty(reportAddress)) {
                    EventReporter.getInstance().setReportAddress(cidInfo, reportAddress);
                }
            } else {
                Logger.error("cidInfo can not be null, make sure get cidInfo correctly!");
            }
            // Registered even when cidInfo is null, so config changes still run
            // checkLinkConnection.
            ErrorReporter.registerConfigObserver(packageName, cidInfo, internalConfigObserver);
            Map<String, Object> params = new HashMap<>();
            params.put("pkgName", packageName);
            EventReporter.getInstance().report("4000", params);
            // Either connects the link at once from the stored LinkBean or starts an HTTP request
            // for the address.
            connectWebSocket();
        }
    }

    /**
     * 返回当前运行的版本是否需求走中台
     *
     * @return true 是走中台版本
     */
    public boolean isRunningCloud() {
        Logger.debug("isRunningCloud:" + isRunningCloud);
        // A true value is cached and never read again (stop does not reset it); a false value is
        // checked again on every call.
        if (!this.isRunningCloud) {
            this.isRunningCloud = "cloud".equals(SdkConfigStore.getRunningType());
        }
        Logger.debug("isRunningCloud:" + isRunningCloud);
        return this.isRunningCloud;
    }

    /**
     * 发送二进制消息
     *
     * @param msg        二进制类型的消息
     * @param sendListener 监听器
     * @return 消息id
     */
    public String sendMessage(byte[] msg, SendListener sendListener) {
        Logger.debug("isInited:" + isInited);

        // sendListener is called directly on every failure path, so it must not be null; each
        // failure returns "" as the id.
        if (!checkSdkState(true)) {
            sendListener.onResult(false, "");
            return "";
        }
        // Binary goes only over the WS server. When that socket is down, a link check with no
        // error report runs first to start reconnection.
        if (!socketManager.isWsServerConnected()) {
            checkLinkConnection(false);
            ErrorReporter.reportSendError("", true, false,
                    "WSServer Socket is not connected");
            sendListener.onResult(false, "");
            return "";
        }
        // The message id is the decimal string of System.currentTimeMillis, returned to the caller
        // and set on the message.
        String mid = "" + System.currentTimeMillis();
        HMBinaryMessage binaryMessage = new HMBinaryMessage();
        binaryMessage.setMid(mid);
        binaryMessage.setPayload(msg);
        if (null != socketManager) {
            socketManager.sendWsServerMessage(binaryMessage, sendListener);
        } else {
            ErrorReporter.reportSendError("", true, false, "mWebSocketManager is null");
            sendListener.onResult(false, "");
            return "";
        }
        return mid;
    }

    /**
     * 发送文本类型的消息
     *
     * @param msg        文本消息
     * @param sendListener 监听器
     * @return 消息id
     */
    public String sendMessage(String msg, SendListener sendListener) {
        String cid = null;
        Logger.debug("");
        if (!checkSdkState(false)) {
            sendListener.onResult(false, "");
            return "";
        }

        if (null != cidInfo) {
            cid = cidInfo.getCid();
        }
        String mid = "" + System.currentTimeMillis();
        HMTxtMessage textMessage = new HMTxtMessage();
        textMessage.setMid(mid);
        textMessage.setPayload(msg);
        // from falls back to "" when the cid is unknown, while to keeps the possibly null cid.
        textMessage.setFrom(null == cid ? "" : cid);
        textMessage.setTo(cid);
        textMessage.setType(1);
        textMessage.setUid("");
        textMessage.setAck(0);
        WebSocketClient wsServerClient = socketManager.getWsServerSocket();
        // In WS_SERVER-only mode a connected send ends here. In other modes, control falls through
        // and the same message and listener are also sent over the link socket below.
        if (null != wsServerClient && wsServerClient.isConnected()) {
            socketManager.sendWsServerMessage(textMessage, sendListener);
            if (socketManager.getSocketType() == SocketType.WS_SERVER) {
                return mid;
            }
        } else {
            // Starts a WS server reconnect; WS_SERVER-only mode fails at once, while other modes
            // go on and try the link socket.
            socketManager.connectWsServer();
            if (socketManager.getSocketType() == SocketType.WS_SERVER) {
                ErrorReporter.reportSendError("", false, false,
                        "WS_SERVER socket not connected");
                sendListener.onResult(false, "");
                return "";
            }
        }
        if (hasReadExternalStoragePermission && null == cidInfo) {
            Logger.error("cidInfo can not be null, make sure get cidInfo correctly!");
            ErrorReporter.reportSendError("", false, false,
                    "link socket not connected");
            sendListener.onResult(false, "");
            return "";
        }
        // Besides checking, this also starts reconnection or registration, so a later send may
        // succeed.
        if (!checkLinkConnection(true)) {
            sendListener.onResult(false, "");
            ErrorReporter.reportSendError("", false, false,
                    "link socket not connected");
            return "";
        }
        // Returns the same mid whether the message went over the link alone or over both sockets.
        socketManager.sendLinkMessage(textMessage, sendListener);
        return mid;
    }

    /**
     * 设置消息回调，应该在合适的位置调用一次，多次调用后设置的回调将会覆盖前面已设置的回调。
     *
     * @param messageHandler 消息回调
     */
    public void setMessageHandler(MessageHandler messageHandler) {
        Logger.debug("");
        this.messageHandler = messageHandler;
    }

    /**
     * 设置配置文件监听器
     *
     * @param configObserver 监听器
     */
    public void setConfigObserver(ConfigObserver configObserver) {
        this.configObserver = configObserver;
    }

    /**
     * 设置sdk是否需要显示调试日志
     *
     * @param debug true - 调试模式
     */
    public void setDebug(boolean debug) {
        Logger.debug("debug:" + debug);
        // One switch controls all five log levels, so debug off also silences error logs.
        Logger.debugEnabled = debug;
        Logger.infoEnabled = debug;
        Logger.errorEnabled = debug;
        Logger.verboseEnabled = debug;
        Logger.warnEnabled = debug;
    }

    /**
     * 停止
     */
    public void stop() {
        Logger.debug("isRunningCloud:" + isRunningCloud + ",isInited:" + isInited);
        if (!isInited) {
            return;
        }
        // Flags are cleared before the run-mode check, so even a non-cloud stop lets the next init
        // start fresh.
        isFirstConnect = false;
        isNotifyConnected = false;
        isInited = false;
        if (!isRunningCloud) {
            return;
        }
        EventReporter.getInstance().report("4003", null);
        ErrorReporter.release();
        if (null != socketManager) {
            // Stops the socket clients; the next init builds and attaches a new listener.
            socketManager.stop();
            socketListener = null;
        }
    }

    /**
     * Registered in init: each config change runs checkLinkConnection without error reports, then
     * passes the change to the app observer if one is set.
     */
    private final ConfigObserver internalConfigObserver = new ConfigObserver() {
        @Override
        public void notify(ConfigType configType) {
            checkLinkConnection(false);
            if (null != configObserver) {
                configObserver.notify(configType);
            }
        }
    };

    /**
     * Sorts messages by substring, and the order of the tests matters:
     * "hm_sys_config_channelType_ability" must be tested before "hm_sys_config_channelType", which
     * it contains, or ability messages would be read as channel switches.
     */
    private void handleMessage(SocketType socketType, String msg) {
        Logger.debug("message :" + msg);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (msg.contains("hm_sys_config_notify")) { // 配置文件有变更
            HmSysNotify configNotify = MessageSerializer.fromJson(msg,
                    HmSysNotify.class);
            if (null != configNotify) {
                // Cache key is socket type name, comma, socket id, then version; for example
                // WS_SERVER with id "7" and version "v2" gives "WS_SERVER,7v2", kept for 60000 ms.
                String cacheKey = socketType.name() + ","
                        + configNotify.getSocketId();
                String version = configNotify.getHm_sys_config_notify();
                SDKCache.put(cacheKey
                        + version, configNotify, 60000L);
                cli = configNotify.getCli();
                // notifyStatus runs only when cli is empty. In cid mode the two-socket type is
                // restored first, and notifyStatus acts only when the version text equals
                // "connected".
                if (TextUtils.isEmpty(cli)) {
                    if (hasReadExternalStoragePermission && SocketType.LINK_WS_SERVER != socketManager
                            .getSocketType()) {
                        socketManager.setSocketType(SocketType.LINK_WS_SERVER);
                    }
                    notifyStatus(version);
                }
            }
        } else if (msg.contains("hm_sys_config_channelType_ability")) {
            HMSysAbility sysAbility = MessageSerializer.fromJson(
                    msg, HMSysAbility.class);
            // Only the value 1 is accepted; the object is echoed back as JSON over the WS server
            // socket, and only if that client exists.
            if (null != sysAbility && 1L == sysAbility.getHm_sys_config_channelType_ability()) {
                sysAbility.setHm_sys_config_channelType_ability(1L);
                String jsonSysAbility = MessageSerializer.toJson(sysAbility);
                if (null != socketManager.getWsServerSocket()) {
                    socketManager.getWsServerSocket().sendMessage(jsonSysAbility);
                }
            }
        } else if (msg.contains("hm_sys_config_channelType")) {
            try {
                // 输入 json 数据 {"hm_sys_config_channelType":0}
                Map<String, Object> eventParams = new HashMap<>();
                eventParams.put("payload", msg);
                EventReporter.getInstance().report("4006", eventParams);
                JSONObject jsonObject = new JSONObject(msg);
                // A missing or non-integer field gives -1 and is ignored; any other value switches
                // the socket type and sends "connected", which fires onReady once.
                int socketTypeInt = jsonObject.optInt("hm_sys_config_channelType", -1);
                if (-1 != socketTypeInt && null != socketManager) {
                    SocketType targetSocketType = SocketType.fromType(socketTypeInt);
                    socketManager.setSocketType(targetSocketType);
                    notifyStatus("connected");
                }
            } catch (JSONException exception) {
                Logger.error(exception.getMessage());
            }
        } else if (msg.contains("")
                && msg.contains("type") && msg.contains("mid")) { // 文本类型
            HMTxtMessage text = MessageSerializer.fromJson(msg, HMTxtMessage.class);
            if (null == text) {
                return;
            }
            int ack = text.getAck();
            int msgType = text.getType();
            // Only unacknowledged type-1 messages are handled: ack becomes 1, from and to are
            // swapped, the copy is echoed over the WS server with no listener, then the payload is
            // delivered. Other text envelopes are dropped.
            if (ack == 0 && msgType == 1) { // ACK 是自己回复给后端,已收到消息
                text.setAck(1);
                String tempFrom = text.getFrom();
                String tempTo = text.getTo();
                text.setFrom(tempTo);
                text.setTo(tempFrom);
                socketManager.sendWsServerMessage(text, null);
                String payload = text.getPayload(); // 消息内容
                if (null != messageHandler) {
                    messageHandler.onTextMessage(payload);
                } else {
                    Logger.debug("mMessageHandler is null");
                }
            }
        }
    }

    /**
     * 检查 SDK 是否已初始化并运行在中台版本
     * @param isBinary 是否为二进制消息
     * @return true 表示可以发送消息
     */
    private boolean checkSdkState(boolean isBinary) {
        // Logs at error level on every call, even when the state is valid.
        Logger.error("isBinary:" + isBinary);
        if (!isInited) {
            Logger.error("no init");
            ErrorReporter.reportSendError("", isBinary, false, "no init");
            return false;
        }
        if (!isRunningCloud) {
            Logger.error("isRunningCloud is false");
            ErrorReporter.reportSendError("", isBinary, false, "isRunningCloud is false");
            return false;
        }
        return true;
    }

    /**
     * 检查 Link 类型的 WebSocket 是否连接
     * @param isReport 是否需要上报错误码
     * @return true 表示连接可用
     */
    private boolean checkLinkConnection(boolean isReport) {
        Logger.debug("isReport:" + isReport);
        // The current type's value is treated as bit flags; any overlap with LINK's bits means the
        // link socket is in use.
        boolean isLinkSocket = (socketManager.getSocketType().getType()
                & SocketType.LINK.getType()) != 0;
        WebSocketClient webSocketClient = socketManager.getLinkSocket();
        // With no link address yet, the WS server is reconnected and the address is built again or
        // fetched, and the send is refused.
        if (isLinkSocket && TextUtils.isEmpty(linkAddress)) {
            Logger.error("try to register again...");
            if (isReport) {
                ErrorReporter.reportSendError("", false, false, "mLinkAddress is null");
            }
            socketManager.connectWsServer();
            connectWebSocket();
            return false;
        }
        // A client that exists but is disconnected causes both sockets to reconnect; a null link
        // client is reported as usable.
        if (null != webSocketClient && !webSocketClient.isConnected()) {
            if (isReport) {
                ErrorReporter.reportSendError("", false, false, "socket not connected ");
            }
            socketManager.connectWsServer();
            socketManager.connectLink(linkAddress);
            return false;
        }
        return true;
    }

    private void connectWebSocket() {
        // Without cid info no link connection is tried.
        if (null != cidInfo) {
            LinkBean linkBean = SdkConfigStore
                    .getLinkBean(cidInfo.getCid());
            // If any of URL, bId or sign is empty, the address is requested over HTTP instead.
            if (TextUtils.isEmpty(linkBean.getSocketUrl())
                    || TextUtils.isEmpty(linkBean.getbId())
                    || TextUtils.isEmpty(linkBean.getSign())) {
                requestLinkAddress();
            } else {
                String uid = "";
                String cidParams = "";
                String cid = cidInfo.getCid();
                String appId = linkBean.getbId();
                // uid and cidParams are empty, so the cid field holds just the cid: for cid "c1"
                // it reads "cid=c1". The address becomes socketUrl + "/websocket?" + these params
                // + the cli suffix.
                String linkParams = String.format(
                        "uid=%s&cid=%s%s&did=%s&appId=%s&packageName=%s&sign=%s", uid, cidParams, cid,
                        cidInfo.getServiceId(), appId, packageName, linkBean.getSign());
                linkAddress = String.format(
                        "%s/websocket?%s&cli=m_master-2.3.0-6b313f27", linkBean.getSocketUrl(),
                        linkParams);
                Map<String, Object> mapConnectInter = new HashMap<>();
                mapConnectInter.put("linkType", "local");
                EventReporter.getInstance().report("4005", mapConnectInter);
                socketManager.connectLink(linkAddress);
            }
        }
    }

    private void requestLinkAddress() {
        // isRegistering allows only one address request at a time; both HTTP callbacks clear it.
        if (isRegistering) {
            Logger.error("isRegistering");
            return;
        }
        if (null == cidInfo) {
            cidInfo = SdkConfigStore.getCidInfo(packageName);
        }
        if (null == cidInfo) {
            Logger.error("cidInfo can not be null, make sure get cidInfo correctly!");
            return;
        }
        isRegistering = true;

        // When the auth URL constant is empty, only event 4009 is reported and no request is sent.
        if (TextUtils.isEmpty(ConstantInternal.SAAS_AUTH_URL)) {
            Map<String, Object> mapConnectInterError = new HashMap<>();
            mapConnectInterError.put("errorMSG", "ConstantInternal.SAAS_AUTH_URL is null");
            EventReporter.getInstance().report("4009", mapConnectInterError);
        } else {
            ErrorReporter.requestLinkAddress(cidInfo, packageName, 0, new HttpResultListener() {
                @Override
                public void onError(String error) {
                    Logger.error(error);
                    isRegistering = false;
                }

                @Override
                public void onResult(String response) {
                    Logger.debug("linkAddress:" + response);
                    isRegistering = false;
                    // The response text is used as the link address; it connects only if still
                    // initialized, since stop may have run while the request was pending.
                    linkAddress = response + "";
                    if (isInited) {
                        socketManager.connectLink(linkAddress);
                    }
                }
            });
        }
    }

    private void notifyStatus(String msg) {
        Logger.debug("status:" + msg + ",mIsNotifyConnected:" + isNotifyConnected + ",isInited:" + isInited);
        // extraParams is updated on every call, but onReady and event 4021 fire only for the first
        // "connected" while initialized.
        this.extraParams.put("", cli);
        if ("connected".equals(msg) && !isNotifyConnected) {
            // Returning here leaves isNotifyConnected false, so a later "connected" after init can
            // still fire onReady.
            if (!isInited) {
                return;
            }
            isNotifyConnected = true;
            if (null != messageHandler) {
                messageHandler.onReady();
            }
            EventReporter.getInstance().report("4021", this.extraParams);
        }
    }
}
