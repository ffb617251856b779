/*
 * Envelope pairing an Action with a RegistRequestData. toString nests each part's own toString
 * output and prints null for a part not set.
 */
package com.veltefen.messagesdk.entity;

public class RegistRequest {
	public Action action;
	public RegistRequestData data;

	public Action getAction() {
		return action;
	}

	public RegistRequestData getData() {
		return data;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public void setData(RegistRequestData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "RegistRequest{" +
				"action=" + action +
				", data=" + data +
				'}';
	}
}
