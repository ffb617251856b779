package com.soldano.common.tinker.app;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The app's Application: Tinker loads any installed patch, then hands the start to
 * SampleApplicationLike.
 */
public class SampleApplication extends TinkerApplication {

    public SampleApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.soldano.common.tinker.app.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
