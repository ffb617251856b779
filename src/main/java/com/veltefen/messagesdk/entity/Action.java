/*
 * Mutable holder for an action's numeric actId and its protocol, transId and did strings. Public
 * fields and the matching getters and setters read and write the same state, so either access
 * style sees the same values.
 */
package com.veltefen.messagesdk.entity;

public class Action {
	public int actId;
	public String protocol;
	public String transId;
	public String did;

	public Action() {
	}

	public int getActId() {
		return actId;
	}

	public String getDid() {
		return did;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getTransId() {
		return transId;
	}

	public void setActId(int actId) {
		this.actId = actId;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	@Override
	public String toString() {
		// Quotes each string field in the output but leaves actId bare, so an unset string prints
		// as 'null' inside quotes and an unset actId prints as 0.
		return "Action{" +
				"actId=" + actId +
				", protocol='" + protocol + '\'' +
				", transId='" + transId + '\'' +
				", did='" + did + '\'' +
				'}';
	}
}
