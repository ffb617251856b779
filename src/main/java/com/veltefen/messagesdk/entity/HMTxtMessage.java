/*
 * HMMessage subtype that carries a text payload together with mid, to, from and uid strings and
 * two int fields, type and ack. Every field is public and mutable; the strings start null and the
 * ints start at 0 until set.
 */
package com.veltefen.messagesdk.entity;

public class HMTxtMessage extends HMMessage{
	public String mid;
	public int type;
	public String to;
	public String from;
	public String uid;
	public int ack;
	public String payload;

	public int getAck() {
		return ack;
	}

	public String getFrom() {
		return from;
	}

	public String getMid() {
		return mid;
	}

	public String getPayload() {
		return payload;
	}

	public String getTo() {
		return to;
	}

	public int getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public void setAck(int ack) {
		this.ack = ack;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order, with strings quoted and ints bare, so a fresh
		// message shows mid='null' and type=0, ack=0.
		return "HMTxtMessage{" +
				"mid='" + mid + '\'' +
				", type=" + type +
				", to='" + to + '\'' +
				", from='" + from + '\'' +
				", uid='" + uid + '\'' +
				", ack=" + ack +
				", payload='" + payload + '\'' +
				'}';
	}
}
