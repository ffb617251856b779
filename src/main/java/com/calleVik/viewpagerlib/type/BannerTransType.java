package com.calleVik.viewpagerlib.type;

/**
 * 页面切换动画: the transformers in viewpagerlib.anim.
 */
public enum BannerTransType {
    DEPTH,
    MZ,
    CARD
}
