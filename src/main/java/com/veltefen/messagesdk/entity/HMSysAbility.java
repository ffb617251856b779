/*
 * Serializable holder for a single long setting, hm_sys_config_channelType_ability, which is 0
 * until set.
 */
package com.veltefen.messagesdk.entity;

import java.io.Serializable;

/**
 * 系统支持能力配置
 */

public class HMSysAbility implements Serializable {
	/**
	 * Kept fixed at 1L; changing it makes Java serialization reject instances written before the
	 * change with InvalidClassException.
	 */
	public static final long serialVersionUID = 1L;
	public long hm_sys_config_channelType_ability;

	public long getHm_sys_config_channelType_ability() {
		return hm_sys_config_channelType_ability;
	}

	public void setHm_sys_config_channelType_ability(long hm_sys_config_channelType_ability) {
		this.hm_sys_config_channelType_ability = hm_sys_config_channelType_ability;
	}

	@Override
	public String toString() {
		return "HMSysAbility{" +
				"hm_sys_config_channelType_ability=" + hm_sys_config_channelType_ability +
				'}';
	}
}
