/*
 * Shows a line of text above an ImageView. Each time the dialog starts, it fetches the image from
 * the host-rewritten URL on a new background thread, decodes it to a Bitmap and posts it back to
 * the UI thread. A failed download or decode is only logged, and the image stays empty.
 */
package com.calleVik.view.com;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltetra.msdk.api.HostChecker;
import com.peltetra.utils.LogUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the pay QR code, loaded from the server.
 */
public class RyAlertPictureDialog extends Dialog {
    public final String url;
    private final ImageView imageView;

    public RyAlertPictureDialog(Context context, String url) {
        super(context);
        // The host is rewritten once, at construction, so the public url field holds the rewritten
        // address.
        this.url = HostChecker.INSTANCE.replaceHost(url);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText("请扫码完成支付");
        layout.addView(text);
        imageView = new ImageView(context);
        layout.addView(imageView);
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Network access has to stay off the main thread. A new thread starts on every onStart, so
        // showing the dialog again loads the image again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream returns null for data it cannot decode, and that null is still
                    // passed on, which leaves the ImageView blank.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // View.post queues the update on the UI thread, because views may only be
                    // touched there.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Any exception ends here, such as a malformed URL or an I/O error. The image
                    // is then never set.
                    LogUtil.e("RyAlertPictureDialog", "load " + url, e);
                }
            }
        }).start();
    }
}
