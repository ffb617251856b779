/*
 * HMMessage subtype that carries a raw byte payload and a mid string.
 */
package com.veltefen.messagesdk.entity;

import java.util.Arrays;

public class HMBinaryMessage extends HMMessage{
	public byte[] payload;
	public String mid;
	public HMBinaryMessage() {
	}

	public String getMid() {
		return mid;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each byte as a signed decimal, e.g. bytes 1 and 0xFF give [1,
		// -1], and a null payload prints null.
		return "HMBinaryMessage{" +
				"payload=" + Arrays.toString(payload) +
				", mid='" + mid + '\'' +
				'}';
	}
}
