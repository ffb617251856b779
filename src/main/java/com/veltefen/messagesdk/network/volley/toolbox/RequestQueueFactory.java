/*
 * Builds and starts Volley request queues that cache to a "volley" folder in the app's cache
 * directory. The context-only form passes a null stack. The stack form turns a null stack into a
 * network chosen by SDK level, wraps a given stack in BasicNetwork, and hands the result to the
 * Network form. The Network form creates the disk cache and starts the queue.
 */
package com.veltefen.messagesdk.network.volley.toolbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * 帮助创建RequestQueue的助手类。
 */
public class RequestQueueFactory {

    /**
     * 创建并启动一个{@link RequestQueue}。
     *
     * @param context 用于获取磁盘缓存目录的context
     * @param httpStack 传输网络请求的{@link HttpStack}。为null时，Android版本9及以上使用
     * {@link HurlStack}，否则使用{@link HttpClientStack}。
     * @return 已启动的{@link RequestQueue}
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack httpStack) {
        Network network;
        // A null stack is resolved by API level: Gingerbread (9) and above get HurlStack, older
        // devices get HttpClientStack.
        if (httpStack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                network = new BasicNetwork(new HurlStack());
            } else {
                // 旧版本使用HttpClient，UA为"包名/版本号"
                String userAgent = "volley/0";
                try {
                    String packageName = context.getPackageName();
                    PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                    // If the package lookup throws NameNotFoundException, the "volley/0" fallback
                    // stays as the user agent; otherwise a package "com.example" with versionCode
                    // 5 gives "com.example/5".
                    userAgent = packageName + "/" + info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }

                network = new BasicNetwork(new HttpClientStack(AndroidHttpClient.newInstance(userAgent)));
            }
        } else {
            network = new BasicNetwork(httpStack);
        }

        return newRequestQueue(context, network);
    }

    /**
     * 使用默认的{@link HttpStack}创建并启动一个{@link RequestQueue}。
     *
     * @param context 用于获取磁盘缓存目录的context
     * @return 已启动的{@link RequestQueue}
     */
    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, (HttpStack) null);
    }

    /**
     * 创建并启动一个{@link RequestQueue}。
     *
     * @param context 用于获取磁盘缓存目录的context
     * @param network 传输网络请求的{@link Network}
     * @return 已启动的{@link RequestQueue}
     */
    public static RequestQueue newRequestQueue(Context context, Network network) {
        // Only the application context is captured by the cache supplier below, not the caller's
        // context.
        final Context appContext = context.getApplicationContext();
        DiskBasedCache.FileSupplier cacheSupplier = new DiskBasedCache.FileSupplier() {
            public File cacheDir = null;

            @Override
            public File get() {
                // The cache directory is resolved on the first get call and the same File is
                // returned on every later call.
                if (cacheDir == null) {
                    cacheDir = new File(appContext.getCacheDir(), "volley");
                }
                return cacheDir;
            }
        };

        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheSupplier), network);
        // The queue is started here, so callers receive it with its dispatchers already running.
        queue.start();

        return queue;
    }

}
