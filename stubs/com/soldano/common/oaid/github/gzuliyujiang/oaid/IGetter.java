/*
 * Stand-in for the OAID library's callback (a device service that can't be had here).
 */
package com.soldano.common.oaid.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
