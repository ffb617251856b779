/*
 * Groups cid, mtoken and serviceId, which the only constructor takes together. The setters can
 * later replace any one of them alone, and toString prints all three quoted.
 */
package com.veltefen.messagesdk.entity;

public class CidInfo {
	public String cid;
	public String mtoken;
	public String serviceId;

	/**
	 * Stores the arguments as given with no checks, so null values are kept.
	 */
	public CidInfo(String cid, String mtoken, String serviceId) {
		this.cid = cid;
		this.mtoken = mtoken;
		this.serviceId = serviceId;
	}

	public String getCid() {
		return cid;
	}

	public String getMtoken() {
		return mtoken;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setMtoken(String mtoken) {
		this.mtoken = mtoken;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	@Override
	public String toString() {
		return "CidInfo{" +
				"cid='" + cid + '\'' +
				", mtoken='" + mtoken + '\'' +
				", serviceId='" + serviceId + '\'' +
				'}';
	}
}
