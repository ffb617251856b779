/*
 * Channels as bit flags: LINK is 1, WS_SERVER is 2, and LINK_WS_SERVER is 3, which sets both.
 * Callers test channel support with a bitwise AND.
 */
package com.veltefen.messagesdk.socket;

public enum SocketType {

    /**
     * Link服务器
     */
    LINK(1),

    /**
     * 本地WS服务器
     */
    WS_SERVER(2),

    LINK_WS_SERVER(3);

    public final int mType;

    SocketType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Any value other than 1 or 2, for example 0 or 7, maps to LINK_WS_SERVER.
     */
    public static SocketType fromType(int type) {
        switch (type) {
            case 1:
                return LINK;
            case 2:
                return WS_SERVER;
            default:
                return LINK_WS_SERVER;
        }
    }
}
