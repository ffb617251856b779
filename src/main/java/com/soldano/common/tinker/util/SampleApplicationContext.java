package com.soldano.common.tinker.util;

import android.app.Application;
import android.content.Context;

/**
 * The running Application, set when it starts.
 */
public class SampleApplicationContext {
    public static Application application = null;
    public static Context context = null;
}
