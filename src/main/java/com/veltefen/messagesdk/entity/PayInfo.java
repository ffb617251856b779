/*
 * Pairs an int clientType with a payStr string; the only constructor needs both and sets them
 * without checks.
 */
package com.veltefen.messagesdk.entity;

public class PayInfo {
	/**
	 * Parameter order is clientType then payStr, the reverse of the order the fields are assigned
	 * in.
	 */
	public PayInfo(int clientType, String payStr) {
		this.payStr = payStr;
		this.clientType = clientType;
	}

	public String payStr;
	public int clientType;

	public int getClientType() {
		return clientType;
	}

	public String getPayStr() {
		return payStr;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public void setPayStr(String payStr) {
		this.payStr = payStr;
	}

	@Override
	public String toString() {
		return "PayStrInfo{" +
				"payStr='" + payStr + '\'' +
				", clientType=" + clientType +
				'}';
	}
}
