/*
 * Base presenter holding its view through a WeakReference; attachView replaces it, detachView
 * clears and nulls it, and repeated detaches do nothing.
 */
package com.calleVik.view.presenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class RyBasePresenter<T> {


    protected Reference<T> viewRef;

    public void attachView(T view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }


}
