package com.zennorio.lpmessage;

/**
 * 提供云应用消息处理，包括：1)接收云应用被动消息 2)接收云应用主动消息的应答结果，主动消息是指主动向云应用发送消息，非被动内容
 */
public interface LPMessageHandler {

    /**
     * 消息回调，消息内容在 LPMessageInfo 中封装，包括消息id和消息内容。
     * 该回调是在被动接收云应用消息时通知给业务层。或者主动向云应用发送消息时，接收云应用的所给出的应答内容通知给业务层
     *
     */
    void onReceiveMessage(LPMessageInfo message);
}
