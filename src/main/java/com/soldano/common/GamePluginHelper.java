/*
 * One shared instance holding a public consent flag, false until something sets it.
 */
package com.soldano.common;

/**
 * The game's consent state.
 */
public class GamePluginHelper {
    private static final GamePluginHelper instance = new GamePluginHelper();

    public boolean isAllowPrivacy;

    public static GamePluginHelper getInstance() {
        return instance;
    }
}
