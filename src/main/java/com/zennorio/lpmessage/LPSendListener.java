/*
 * Receives the local send result together with the mid it refers to.
 */
package com.zennorio.lpmessage;

public interface LPSendListener {
    void onResult(boolean success, String mid);
}
