/*
 * Describes one watch: a path, an android.os.FileObserver event mask and the ObserverItem filters
 * that belong to it.
 */
package com.veltefen.messagesdk.entity;

import android.os.FileObserver;

import java.util.List;

public class FileObserverBean {
	public String path;
	/**
	 * Defaults to FileObserver.ALL_EVENTS, so a bean whose mask is never set asks for every event
	 * kind.
	 */
	public int mask=FileObserver.ALL_EVENTS;
	public List<ObserverItem> filters;

	public List<ObserverItem> getFilters() {
		return filters;
	}

	public int getMask() {
		return mask;
	}

	public String getPath() {
		return path;
	}

	public void setFilters(List<ObserverItem> filters) {
		this.filters = filters;
	}

	public void setMask(int mask) {
		this.mask = mask;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
