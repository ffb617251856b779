/*
 * Pairs a java.util.concurrent.Future with an int count, both mutable; count starts at 0 and
 * future at null until set.
 */
package com.veltefen.messagesdk.entity;

import java.util.concurrent.Future;

public class FutureCount {
	/**
	 * Raw Future type, so the result type is not checked at compile time.
	 */
	public Future future;
	public int count;

	public int getCount() {
		return count;
	}

	public Future getFuture() {
		return future;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setFuture(Future future) {
		this.future = future;
	}

	@Override
	public String toString() {
		return "FutureCount{" +
				"count=" + count +
				", future=" + future +
				'}';
	}
}
