/*
 * Mutable data for a registration request: cid, uid, serviceId, cpid, packageName and mtoken
 * strings. It has the same cid, mtoken and serviceId field names as CidInfo. RegistRequest pairs
 * an instance with an Action.
 */
package com.veltefen.messagesdk.entity;

/**
 * 注册请求数据
 */
public class RegistRequestData {
	public String cid;
	public String uid;
	public String serviceId;
	public String cpid;
	public String packageName;
	public String mtoken;

	/**
	 * Leaves every field null, so a caller must set each value it needs before the object is used.
	 */
	public RegistRequestData() {
	}

	public String getCid() {
		return cid;
	}

	public String getCpid() {
		return cpid;
	}

	public String getMtoken() {
		return mtoken;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getUid() {
		return uid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	public void setMtoken(String mtoken) {
		this.mtoken = mtoken;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// Prints all six fields quoted, in declaration order; unset ones appear as 'null'.
		return "RegistRequestData{" +
				"cid='" + cid + '\'' +
				", uid='" + uid + '\'' +
				", serviceId='" + serviceId + '\'' +
				", cpid='" + cpid + '\'' +
				", packageName='" + packageName + '\'' +
				", mtoken='" + mtoken + '\'' +
				'}';
	}
}
