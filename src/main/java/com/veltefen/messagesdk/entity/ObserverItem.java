/*
 * One filter entry for a FileObserverBean: a ConfigType plus configName and configFile strings,
 * all settable and printed by toString.
 */
package com.veltefen.messagesdk.entity;

public class ObserverItem {
	/**
	 * Starts null rather than UN_KNOW, so code reading it must handle a null type as well as the
	 * three enum values.
	 */
	public ConfigType configType;
	public String configName;
	public String configFile;

	public String getConfigFile() {
		return configFile;
	}

	public String getConfigName() {
		return configName;
	}

	public ConfigType getConfigType() {
		return configType;
	}

	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public void setConfigType(ConfigType configType) {
		this.configType = configType;
	}

	@Override
	public String toString() {
		return "ObserverItem{" +
				"configType=" + configType +
				", configName='" + configName + '\'' +
				", configFile='" + configFile + '\'' +
				'}';
	}
}
