/*
 * Serializable notification record holding four strings: hm_sys_config_notify, cli, socketId and
 * currentTimeMillis. All four are null until set, and toString prints each one quoted.
 */
package com.veltefen.messagesdk.entity;

import java.io.Serializable;

/**
 * 系统通知
 */
public class HmSysNotify implements Serializable {
	/**
	 * Kept at 1L; altering it makes streams serialized before the change fail to deserialize with
	 * InvalidClassException.
	 */
	public static final long serialVersionUID = 1L;
	public String hm_sys_config_notify;
	public String cli;
	public String socketId;
	/**
	 * Held as a String, not a long, so any numeric comparison or arithmetic on it needs parsing
	 * first, e.g. Long.parseLong.
	 */
	public String currentTimeMillis;

	public String getCli() {
		return cli;
	}

	public String getCurrentTimeMillis() {
		return currentTimeMillis;
	}

	public String getHm_sys_config_notify() {
		return hm_sys_config_notify;
	}

	public String getSocketId() {
		return socketId;
	}

	public void setCli(String cli) {
		this.cli = cli;
	}

	public void setCurrentTimeMillis(String currentTimeMillis) {
		this.currentTimeMillis = currentTimeMillis;
	}

	public void setHm_sys_config_notify(String hm_sys_config_notify) {
		this.hm_sys_config_notify = hm_sys_config_notify;
	}

	public void setSocketId(String socketId) {
		this.socketId = socketId;
	}

	@Override
	public String toString() {
		return "HmSysNotify{" +
				"hm_sys_config_notify='" + hm_sys_config_notify + '\'' +
				", cli='" + cli + '\'' +
				", socketId='" + socketId + '\'' +
				", currentTimeMillis='" + currentTimeMillis + '\'' +
				'}';
	}

}
