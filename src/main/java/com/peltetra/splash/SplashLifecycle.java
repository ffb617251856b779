/*
 * Callbacks a splash screen gets, one per Activity lifecycle step plus an init step, each handed
 * the splash Activity.
 */
package com.peltetra.splash;

import android.app.Activity;

/**
 * The splash screen's steps.
 */
public interface SplashLifecycle {
    void onSplashInit(Activity activity);

    void onSplashCreate(Activity activity);

    void onSplashStart(Activity activity);

    void onSplashResume(Activity activity);

    void onSplashPause(Activity activity);

    void onSplashStop(Activity activity);

    void onSplashRestart(Activity activity);

    void onSplashDestroy(Activity activity);
}
