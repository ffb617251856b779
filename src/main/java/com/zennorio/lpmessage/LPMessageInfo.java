/*
 * Holds one message as its id (mid) and its text payload, with public fields plus getters and
 * setters; the SDK builds one from each decoded outgoing message.
 */
package com.zennorio.lpmessage;

public class LPMessageInfo {

    public String mid;
    public String payload;

    public LPMessageInfo() {

    }

    public LPMessageInfo(String mid, String payload) {
        this.mid = mid;
        this.payload = payload;
    }

    public String getMid() {
        return mid;
    }

    public String getPayload() {
        return payload;
    }


    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
