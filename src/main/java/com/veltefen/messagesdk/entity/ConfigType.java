/*
 * Kinds of configuration held by ObserverItem; UN_KNOW is declared first, so its ordinal is 0.
 */
package com.veltefen.messagesdk.entity;

public enum ConfigType {
	UN_KNOW,
	CONFIG_INFO,
	PAY_INFO
}
