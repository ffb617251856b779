/*
 * Receiver interface that ReportHelper creates by class name and sends events to: activity
 * lifecycle steps, application start, and register, pay and custom events carrying string maps.
 */
package com.soldano.report;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * A channel's or tracker's report: the game's activity steps and its events.
 */
public interface Report {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Called from ReportHelper.onApplication, with the Application as the Context.
     */
    void onApplication(Context context);

    void onRegisterEvent(Context context, HashMap<String, String> map);

    void onPayEvent(Context context, HashMap<String, String> map);

    void onCustomEvent(Context context, String eventId, HashMap<String, String> map);
}
