/*
 * Holds a socketUrl with its bId and sign strings; the accessors for bId keep the lowercase b, as
 * getbId and setbId.
 */
package com.veltefen.messagesdk.entity;

public class LinkBean {
	public String socketUrl;
	public String bId;
	public String sign;

	public String getSign() {
		return sign;
	}

	public String getSocketUrl() {
		return socketUrl;
	}

	/**
	 * The lowercase b matches the field name, so bean introspection reports the property as bId.
	 */
	public String getbId() {
		return bId;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSocketUrl(String socketUrl) {
		this.socketUrl = socketUrl;
	}

	public void setbId(String bId) {
		this.bId = bId;
	}

	@Override
	public String toString() {
		return "LinkBean{" +
				"socketUrl='" + socketUrl + '\'' +
				", bId='" + bId + '\'' +
				", sign='" + sign + '\'' +
				'}';
	}
}
