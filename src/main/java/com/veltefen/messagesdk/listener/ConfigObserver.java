package com.veltefen.messagesdk.listener;

import com.veltefen.messagesdk.entity.ConfigType;

/**
 * Told when the host's config or pay file changes.
 */
public interface ConfigObserver {
    void notify(ConfigType configType);
}
