/*
 * Pairs a configName with its data string; with only the implicit no-argument constructor, both
 * fields start null until set.
 */
package com.veltefen.messagesdk.entity;

public class ConfigItem {
	public String configName;
	public String data;

	public String getConfigName() {
		return configName;
	}

	public String getData() {
		return data;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ConfigItem{" +
				"configName='" + configName + '\'' +
				", data='" + data + '\'' +
				'}';
	}
}
