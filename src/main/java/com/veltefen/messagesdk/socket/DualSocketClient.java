/*
 * Runs two WebSocket channels: a Link channel at a caller-given URL and a local WS server channel
 * at a fixed loopback address. mCurSocketType works as a bit mask that decides which channels
 * connect and send. startConnectTask retries a connection every second on a shared scheduled
 * executor until it is cancelled. Link text sends are resent every 2 seconds, three sends per mid
 * at most, until an ack for that mid arrives and notifySendResult completes the stored
 * SendListener. Incoming frames and connection events go to the listener set by setListener.
 */
package com.veltefen.messagesdk.socket;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.veltefen.messagesdk.util.ErrorReporter;
import com.veltefen.messagesdk.util.EventReporter;
import com.veltefen.messagesdk.util.ExecutorHolder;
import com.veltefen.messagesdk.util.Logger;
import com.veltefen.messagesdk.util.MessageSerializer;
import com.veltefen.messagesdk.entity.FutureCount;
import com.veltefen.messagesdk.entity.HMBinaryMessage;
import com.veltefen.messagesdk.entity.HMMessage;
import com.veltefen.messagesdk.entity.HMSysAbility;
import com.veltefen.messagesdk.entity.HMTxtMessage;
import com.veltefen.messagesdk.listener.SendListener;
import com.veltefen.messagesdk.socket.client.WebSocketCallback;
import com.veltefen.messagesdk.socket.client.WebSocketClient;
import com.veltefen.messagesdk.socket.client.config.WebSocketOptions;
import com.veltefen.messagesdk.socket.websocket.exceptions.WebSocketException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DualSocketClient {

    /**
     * Static, so every instance shares it. Keyed by message mid, it is filled in sendLinkMessage
     * only while futureCounts holds fewer than 100 entries. notifySendResult calls each listener
     * once and then removes it.
     */
    public static final ConcurrentHashMap<String,SendListener> sendListeners = new ConcurrentHashMap<>();
    /**
     * Static per-mid send count and pending retry future, shared by all instances. An entry is
     * removed only in notifySendResult, on an ack or when the retry limit is reached.
     */
    public static final ConcurrentHashMap<String,FutureCount> futureCounts = new ConcurrentHashMap<>();

    /**
     * A channel is enabled when (getType() & channel.getType()) != 0. LINK_WS_SERVER has value 3,
     * which covers both LINK (1) and WS_SERVER (2).
     */
    public SocketType mCurSocketType = SocketType.LINK_WS_SERVER;    //当前的通道，一开始默认为link和wsserver双通道

    public WebSocketClient mLinkSocket;

    public WebSocketClient mWsServerSocket;

    public OnWebSocketListener mOnWebSocketListener;

    /**
     * Handle of the periodic Link connect task. cancelConnectTask cancels it but never resets the
     * field to null.
     */
    public Future mLinkConnectFuture;

    public Future       mWsConnectFuture;

    /**
     * The periodic Link task reconnects with whatever this holds. Only connectLink writes it, and
     * only after the channel and connected checks pass.
     */
    public String mLinkUrl;

    /**
     * Set by stop and cleared by connectWsServer. While it is true, both startConnectTask and a
     * second stop return at once.
     */
    public boolean      mIsStop = false;

    /**
     * Together with mLastPayload this drives the 200 ms duplicate filter in sendLinkMessage. Both
     * are updated only by a message that passes the filter.
     */
    public long mLastSendTime;

    public String mLastPayload;

    /**
     * 判断WsServer是否连接了
     */
    public boolean isWsServerConnected() {
        return mWsServerSocket != null && mWsServerSocket.isConnected();
    }

    public void stop() {
        Logger.info("mIsStop:" + mIsStop);
        if (mIsStop) {
            return;
        }
        cancelConnectTask(SocketType.WS_SERVER);
        cancelConnectTask(SocketType.LINK);
        mIsStop = true;
        // A socket that reports itself as not connected is not closed here.
        if (mLinkSocket != null && mLinkSocket.isConnected()) {
            Logger.info("mName:" + mLinkSocket.getName());
            mLinkSocket.close();
        }

        if (mWsServerSocket != null && mWsServerSocket.isConnected()) {
            Logger.info("mName:" + mWsServerSocket.getName());
            mWsServerSocket.sendClose();
        }
    }


    /**
     * The result depends on message type and mode. A text message is sent only if WS_SERVER is
     * enabled, and the listener hears success only in WS_SERVER-only mode. A binary message
     * reports true when a socket exists and false when the channel is disabled. Exceptions are
     * logged and swallowed, so in that case the listener may never be called.
     */
    public void sendWsServerMessage(HMMessage message, SendListener sendListener) {
        Logger.info("mCurSocketType:" + mCurSocketType + ",message:" + message);
        try {
            Map<String,Object> eventInfo = new HashMap<>();
            eventInfo.put("channelType",SocketType.WS_SERVER.getType());
            if (message instanceof HMTxtMessage) {
                HMTxtMessage hmMessage = (HMTxtMessage)message;
                eventInfo.put("payload",hmMessage.getPayload());
                eventInfo.put("isBinary",false);
                String payload = MessageSerializer.toJson(hmMessage);
                // For example, LINK (1) & 2 is 0, so the message is skipped with no listener call,
                // while LINK_WS_SERVER (3) & 2 is 2, so it is sent.
                if ((mCurSocketType.getType() & SocketType.WS_SERVER.getType()) != 0) {
                    //如果当前的socket类型支持WS_SERVER，则发送WS_SERVER消息
                    if (mWsServerSocket != null) {

                        //判断是否需要回执，如果不需要回执则直接用payload传输

                        if (1 == hmMessage.getAck()) {

                            // With ack 1 the whole serialized message is sent; any other ack value
                            // sends only the bare payload string.
                            mWsServerSocket.sendMessage(payload);
                        } else {

                            mWsServerSocket.sendMessage(hmMessage.getPayload());
                        }
                        // In LINK_WS_SERVER mode this method reports no result for text messages.
                        if(mCurSocketType == SocketType.WS_SERVER){

                            //只有WS_SERVER通道时，在这里直接返回成功
                            if(sendListener != null){
                                sendListener.onResult(true,hmMessage.getMid());
                            }else{
                                ErrorReporter.report(hmMessage.getMid(),false,false,"sendListener is NULL");
                            }
                        }
                    } else {
                        // A missing socket is reported to ErrorReporter, but the SendListener is
                        // not called.
                        ErrorReporter.report(hmMessage.getMid(),false,false,"mWsServerSocket is NULL");
                        Logger.warn("mWsServerSocket is NULL ");
                    }
                }
            } else if (message instanceof HMBinaryMessage) {
                HMBinaryMessage hmMessage = (HMBinaryMessage)message;
                eventInfo.put("isBinary",true);
                // The binary payload is stored Base64-encoded so the event info holds text.
                eventInfo.put("payload",Base64.encodeToString(hmMessage.getPayload(),Base64.DEFAULT));
                if ((mCurSocketType.getType() & SocketType.WS_SERVER.getType()) != 0) {
                    //如果当前的socket类型支持WS_SERVER，则发送WS_SERVER消息
                    if (mWsServerSocket != null) {
                        mWsServerSocket.sendMessage(hmMessage.getPayload(),true);
                        if (sendListener != null) {
                            sendListener.onResult(true, hmMessage.getMid());
                        }
                    }
                } else {
                    Logger.warn("current socket type unsupported");
                    ErrorReporter.report(hmMessage.getMid(), true, false, "current socket type unsupported");
                    if (sendListener != null) {
                        sendListener.onResult(false, hmMessage.getMid());
                    }
                }
            }
            // Every message that reaches this point is reported, whether or not it was sent. A
            // message that is neither text nor binary reports only its channelType.
            EventReporter.getInstance().report("4015",eventInfo);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public WebSocketClient getLinkSocket() {
        return mLinkSocket;
    }

    public WebSocketClient getWsServerSocket() {
        return mWsServerSocket;
    }

    /**
     * Only HMTxtMessage is sent. Any other message type just reports the event. Each send of a
     * text message runs the duplicate filter, registers the listener, updates the retry count,
     * schedules a 2-second retry, and then sends the serialized message.
     */
    public void sendLinkMessage(HMMessage message, SendListener sendListener) {
        Logger.info("mCurSocketType:" + mCurSocketType + ",message:" + message);
        try {
            Map<String,Object> eventInfo = new HashMap<>();
            eventInfo.put("channelType",SocketType.LINK.getType());
            if (message instanceof HMTxtMessage) {
                HMTxtMessage hmMessage = (HMTxtMessage) message;
                eventInfo.put("payload",hmMessage.getPayload());
                eventInfo.put("isBinary",false);
                String payload = MessageSerializer.toJson(hmMessage);

                if ((mCurSocketType.getType() & SocketType.LINK.getType()) != 0) {

                    Logger.info("send Link MSG");


                    //如果当前的socket类型支持LINK，则发送link消息
                    //过滤200ms发送的相同的载荷
                    if (System.currentTimeMillis() - mLastSendTime < 200 && TextUtils.equals(hmMessage.getPayload(),mLastPayload)) {
                        Logger.warn("same payload in 200ms :" + hmMessage.getPayload());
                        ErrorReporter.report(hmMessage.getMid(),false,false,"same payload in 200ms");
                        if (sendListener != null) {
                            sendListener.onResult(false, hmMessage.getMid());
                        }
                        return;
                    }
                    // These are updated before the socket null check, so a message dropped for a
                    // null socket still arms the filter.
                    mLastSendTime = System.currentTimeMillis();
                    mLastPayload = hmMessage.getPayload();
                    if (mLinkSocket != null) {
                        //为了限制futureCounts和sendListeners不会因为异常堆积
                        if(futureCounts.size()<100 && sendListener != null){
                            sendListeners.put(hmMessage.getMid(),sendListener);
                        }

                        FutureCount futureCount = futureCounts.get(hmMessage.getMid());
                        // Example for mid "a": the first call sets the count to 1, the retry at 2
                        // s sets 2, at 4 s sets 3, and at 6 s the count is 3 or more, so failure
                        // is reported. That makes three sends in total.
                        if (futureCount != null) {   //如果之前因为timeout的而触发过采取了retry的话
                            //如果已经超过了最大的发送次数则报错
                            if (futureCount.getCount() >= 3) {
                                ErrorReporter.report(hmMessage.getMid(), false, false, "RETRY_SEND_MESSAGE_COUNT");
                                notifySendResult(false, hmMessage.getMid());
                                return;
                            }

                            //记录新的retry次数
                            futureCount.setCount(futureCount.getCount() + 1);
                        } else {
                            futureCount = new FutureCount();
                            futureCount.setCount(1);
                        }

                        // 2秒内没有收到回执则重发
                        // When 100 entries are already held, a new mid is not kept: it is sent once,
                        // with no retry. The entry is stored before the send, so an ack finds it.
                        if(futureCounts.size()<100 || futureCounts.containsKey(hmMessage.getMid())){
                            // Each pass schedules one fresh 2-second retry and stores its future,
                            // replacing the future of the retry that is now running.
                            futureCount.setFuture(scheduleRetry(hmMessage,sendListener));
                            futureCounts.put(hmMessage.getMid(), futureCount);
                        }
                        Logger.warn("send :" + payload);
                        // Unlike the WS server path, Link always sends the serialized message,
                        // whatever its ack value.
                        mLinkSocket.sendMessage(payload);
                    } else {
                        ErrorReporter.report(hmMessage.getMid(),false,false,"mLinkSocket is NULL");
                        Logger.warn("mLinkSocket is NULL ");
                    }
                }
            }
            // This event is not reported when the duplicate filter or the retry limit returns
            // early.
            EventReporter.getInstance().report("4015", eventInfo);
        } catch (Exception e) {
            // A retry already scheduled still fires after an exception here.
            Logger.logException(e);
        }
    }

    public void setSocketType(SocketType socketType) {
        Logger.info("curSocketType:" + socketType);
        // Changing the type neither cancels connect tasks nor closes sockets. It only affects
        // later send and connect checks.
        mCurSocketType = socketType;
        EventReporter.getInstance().report("channelCFG",socketType.getType()+"");
    }

    private Future scheduleRetry(HMTxtMessage textMessage,SendListener sendListener){
      // The retry runs sendLinkMessage again on the scheduled executor's thread, not the caller's,
      // unless notifySendResult has ended the mid; both hold this object's lock.
      return  ExecutorHolder.getInstance().getScheduledExecutor().schedule(()->{
          synchronized (this) {
              // This check skips a retry whose mid notifySendResult ended between scheduling and
              // running.
              if (futureCounts.containsKey(textMessage.getMid())) {
                  sendLinkMessage(textMessage,sendListener);
              }
          }
      }, 2L, TimeUnit.SECONDS);
    }

    public SocketType getSocketType() {
        return mCurSocketType;
    }

    /**
     * 开启连接任务
     */
    public void startConnectTask(SocketType socketType) {
        Logger.info("socketType:" + socketType + ",mIsStop:" + mIsStop);
        // After stop this does nothing until connectWsServer clears mIsStop.
        if (mIsStop) {
            return;
        }
        // The previous task for the same channel is cancelled first, so repeated calls do not
        // stack tasks. LINK_WS_SERVER matches neither branch, so it cancels and starts nothing.
        cancelConnectTask(socketType);
        if (socketType == SocketType.LINK) {
            // The first attempt runs after 1 second and then every second. connectLink returns
            // early while connected, so the task stays scheduled and only acts when the socket is
            // down.
            mLinkConnectFuture = ExecutorHolder.getInstance().getScheduledExecutor().scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    Logger.info("connectLink");
                    connectLink(mLinkUrl);
                }
            }, 1, 1, TimeUnit.SECONDS);
        } else if (socketType == SocketType.WS_SERVER) {
            mWsConnectFuture = ExecutorHolder.getInstance().getScheduledExecutor().scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    Logger.info("connectLocalWSServer");
                    connectWsServer();
                }
            }, 1, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * 取消连接任务
     */
    public void cancelConnectTask(SocketType socketType) {
        Logger.info("socketType:" + socketType);
        if (socketType == SocketType.LINK) {
            if (mLinkConnectFuture != null) {
                // cancel(true) also interrupts an attempt that is running. The future stays in the
                // field, and cancelling it again has no effect.
                mLinkConnectFuture.cancel(true);
            }
        }
        if (socketType == SocketType.WS_SERVER) {
            if (mWsConnectFuture != null) {
                mWsConnectFuture.cancel(true);
            }
        }
    }

    /**
     * 通知发送消息的结果
     * 1.取消该消息的重发任务并移除对应的futureCount
     * 2.如果有回调则回调结果并移除回调
     * @param sendMessageResult 发送结果
     * @param mid 消息id
     */
    private synchronized void notifySendResult(boolean sendMessageResult,String mid){
        Logger.debug("sendMessageResult-"+sendMessageResult+"-"+mid);
        if(futureCounts.containsKey(mid)){
            FutureCount futureCount = futureCounts.get(mid);
            Future future = futureCount.getFuture();
            if(future != null){
                future.cancel(true);
                futureCounts.remove(mid);
            }
        }
        if(sendListeners.containsKey(mid)){
            SendListener listener  = sendListeners.get(mid);
            listener.onResult(sendMessageResult,mid);
            sendListeners.remove(mid);
        }
    }

    /**
     * 连接本地WebSocket
     */
    public void connectWsServer() {
        Logger.info("mCurSocketType:" + mCurSocketType);
        // Clearing the flag here, whether from a direct call or the periodic task, lets
        // startConnectTask work again after stop.
        mIsStop = false;
        if ((mCurSocketType.getType() & SocketType.WS_SERVER.getType()) == 0) {
            //如果当前的socket类型不支持WS_SERVER，则不连接本地服务器
            Logger.warn("mCurSocketType not match");
            return;
        }

        // The client is created once and reused by every later attempt.
        if (mWsServerSocket == null) {
            mWsServerSocket = new WebSocketClient(SocketType.WS_SERVER.name());
        }
        // Returning early while connected means the once-per-second task does nothing for a live
        // socket.
        if (mWsServerSocket.isConnected()) {
            Logger.warn(SocketType.WS_SERVER.name() + " connected");
            return;
        }
        Map<String,Object> eventInfo = new HashMap<>();
        eventInfo.put("channelType",SocketType.WS_SERVER.getType());
        eventInfo.put("address", "ws://127.0.0.1:7682/token?proto=1&act=0&cli=m_master-2.3.0-6b313f27");
        // An event is reported before every connection attempt, including attempts that go on to
        // fail.
        EventReporter.getInstance().report("4010",eventInfo);
        WebSocketOptions webSocketOptions = new WebSocketOptions();
        // The WS server and Link channels use the same option values.
        webSocketOptions.setConnectTimeout(250);
        webSocketOptions.setPingInterval(5);
        webSocketOptions.setPongTimeout(5);
        webSocketOptions.setMaxRetries(3);
        applyTlsConfig(webSocketOptions);
        try {
            mWsServerSocket.setAutoReconnect(true);
            mWsServerSocket.connect("ws://127.0.0.1:7682/token?proto=1&act=0&cli=m_master-2.3.0-6b313f27", new WebSocketCallback(SocketType.WS_SERVER) {
                @Override
                public void onOpen() {
                    Logger.info(SocketType.WS_SERVER.name());
                    // On open, a serialized HMSysAbility is sent before the listener hears
                    // onConnect.
                    HMSysAbility hmSysAbility = new HMSysAbility();
                    hmSysAbility.setHm_sys_config_channelType_ability(1L);
                    String payload = MessageSerializer.toJson(hmSysAbility);
                    mWsServerSocket.sendMessage(payload);
                    if (mOnWebSocketListener != null) {
                        mOnWebSocketListener.onConnect(SocketType.WS_SERVER);
                    } else {
                        Logger.info("mOnWebSocketListener is null");
                    }
                }

                @Override
                public void onMessage(String message) {
                    // WS server text frames are forwarded as they are, with no ack parsing, so
                    // they never complete a pending Link send.
                    Logger.info(SocketType.WS_SERVER.name() + ",payload:" + message);
                    if (mOnWebSocketListener != null) {
                        mOnWebSocketListener.onMessage(SocketType.WS_SERVER,message);
                    } else {
                        Logger.info("mOnWebSocketListener is null");
                    }
                }

                @Override
                public void onMessage(byte[] payload, boolean isBinary) {
                    Logger.info(SocketType.WS_SERVER.name());
                    if (mOnWebSocketListener != null) {
                        mOnWebSocketListener.onMessage(SocketType.WS_SERVER,payload,isBinary);
                    } else {
                        Logger.info("mOnWebSocketListener is null");
                    }
                }

                @Override
                public void onClose(int code, String reason) {
                    Logger.info(SocketType.WS_SERVER.name() + " code:" + code + ",reason:" + reason);
                    if (mOnWebSocketListener != null) {
                        mOnWebSocketListener.onDisConnect(SocketType.WS_SERVER,code, reason);
                    } else {
                        Logger.info("mOnWebSocketListener is null");
                    }
                }
            },webSocketOptions);
        } catch (WebSocketException e) {
            // Only logged; if the periodic task is running, it tries again on its next tick.
            Logger.logException(e);
        }
    }

    /**
     * 连接Link
     *
     * @param url Link地址
     */
    public void connectLink(String url) {
        Logger.info("utl:" + url);
        Logger.info("curSocketType:" + mCurSocketType);
        // When LINK is disabled this returns before mLinkUrl is stored, so a later periodic task
        // still uses the earlier URL.
        if ((mCurSocketType.getType() & SocketType.LINK.getType()) == 0) {
            //如果当前的socket类型不支持LINK，则不连接LINK
            Logger.warn("mCurSocketType not match");
            return;
        }

        if (mLinkSocket == null) {
            mLinkSocket = new WebSocketClient(SocketType.LINK.name());
        }
        if (mLinkSocket.isConnected()) {
            Logger.warn(SocketType.LINK.name() + " connected");
            return;
        }

        WebSocketOptions options = new WebSocketOptions();
        options.setConnectTimeout(250);
        options.setPingInterval(5);
        options.setPongTimeout(5);
        options.setMaxRetries(3);
        applyTlsConfig(options);

        Map<String,Object> eventInfo = new HashMap<>();
        eventInfo.put("channelType",SocketType.LINK.getType());
        eventInfo.put("address",url);
        EventReporter.getInstance().report("4010",eventInfo);
        try {
            mLinkUrl = url;
            mLinkSocket.setAutoReconnect(true);
            mLinkSocket.connect(url, new WebSocketCallback(SocketType.LINK) {
                @Override
                public void onOpen() {
                    Logger.info(SocketType.LINK.name());
                    if (mOnWebSocketListener != null) {
                        mOnWebSocketListener.onConnect(SocketType.LINK);
                    } else {
                        Logger.info("mOnWebSocketListener is null");
                    }
                }

                @Override
                public void onMessage(String payload) {
                    Logger.info(SocketType.LINK.name() + ",message:" + payload);
                    try {
                        // Frames are JSON. With ack 1, the pending send for mid is completed.
                        // Otherwise type 1 forwards the "payload" string. Type 2 parses the frame
                        // as HMTxtMessage whose payload is itself JSON. Missing keys read as 0, so
                        // a frame without ack is treated as a message, and other types are
                        // dropped. Example: {"ack":1,"mid":"m1"} calls
                        // notifySendResult(true,"m1").
                        JSONObject jsonObject = new JSONObject(payload);
                        int ack = jsonObject.optInt("ack");
                        int type = jsonObject.optInt("type");
                        String mid = jsonObject.optString("mid");
                        if (ack == 1) {
                            notifySendResult(true,mid);
                        } else {
                            if (type == 1) {
                                String srcPayload = jsonObject.optString("payload");
                                if (mOnWebSocketListener != null) {
                                    mOnWebSocketListener.onMessage(SocketType.LINK,srcPayload);
                                } else {
                                    Logger.info("mOnWebSocketListener is null");
                                }
                            } else if (2 ==  type){
                               HMTxtMessage textMessage = MessageSerializer.fromJson(payload, HMTxtMessage.class);
                               if(textMessage != null){
                                   String subPayload = textMessage.getPayload();
                                   if(!TextUtils.isEmpty(subPayload)){
                                       JSONObject subJsonObject = new JSONObject(subPayload);
                                       // Only operation 201 with a "data" key is forwarded. Any
                                       // other operation is dropped without a log line.
                                       if(subJsonObject.has("operation") && 201 == subJsonObject.optInt("operation")){
                                           if(subJsonObject.has("data")){
                                               String srcPayload = subJsonObject.optString("data");
                                               if(mOnWebSocketListener != null){
                                                   mOnWebSocketListener.onMessage(SocketType.LINK,srcPayload);
                                               }else{
                                                   Logger.warn("mOnWebSocketListener is null");
                                               }
                                           }
                                       }
                                   }
                               }
                            }
                        }
                    } catch (Exception e) {
                        // Payloads that are not valid JSON end up here and are only logged as a
                        // warning.
                        Logger.warn(e.toString());
                    }
                }

                @Override
                public void onMessage(byte[] payload, boolean isBinary) {
                    Logger.info(SocketType.LINK.name());
                    if (mOnWebSocketListener != null) {
                        mOnWebSocketListener.onMessage(SocketType.LINK,payload,isBinary);
                    } else {
                        Logger.info("mOnWebSocketListener is null");
                    }
                }

                @Override
                public void onClose(int code, String reason) {
                    Logger.info(SocketType.LINK.name() + ",code:" + code + ",reason:" + reason);
                        // Code 3 with a non-empty reason reconnects at once and does not tell the
                        // listener. Every other close calls onDisConnect.
                        if(code == 3 && !TextUtils.isEmpty(reason)){
                            mLinkSocket.reconnect();
                        }else{
                            if (mOnWebSocketListener != null) {
                                mOnWebSocketListener.onDisConnect(SocketType.LINK,code, reason);
                            } else {
                                Logger.info("mOnWebSocketListener is null");
                            }
                        }
                }
            },options);
        } catch (WebSocketException e) {
            // The failure is also reported with its message. The periodic task, if running, tries
            // again on its next tick.
            Logger.logException(e);
            Map<String,Object> errMap = new HashMap<>();
            errMap.put("channelType",SocketType.LINK.getType());
            errMap.put("errorMSG",e.getMessage() );
            EventReporter.getInstance().report("4012", errMap);
        }
    }


    public void setListener(OnWebSocketListener listener) {
        Logger.info("");
        // Passing null is accepted; each callback then only logs.
        mOnWebSocketListener = listener;
    }

    private void applyTlsConfig(WebSocketOptions options) {
        // API 21 and above keep the default protocols. Older devices are limited to TLSv1.2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        options.setEnabledProtocols(new String[]{"TLSv1.2" });
    }
}
