/*
 * Stand-in for another payment plugin's message cache, which can't be had here. That plugin is not
 * present, so it gives its inner activities no theme (0) and the activity's default applies.
 */
package com.ipaynow.plugin.manager.cache;

public class MessageCache {
    private static final MessageCache instance = new MessageCache();

    public static MessageCache getInstance() {
        return instance;
    }

    public int getInnerActivityTheme() {
        return 0;
    }
}
