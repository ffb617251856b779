/*
 * Public-field banner page settings: looping flags, a loop count defaulting to -1, timings,
 * transition type and card height.
 */
package com.calleVik.viewpagerlib.bean;

import com.calleVik.viewpagerlib.type.BannerTransType;

/**
 * 页面配置类
 */

public class PageBean
{

    public boolean isAutoLoop;

    public boolean isAutoCycle;

    //轮播次数
    public int loopMaxCount = -1;

    public int loopTime;

    //页面切换时长
    public int smoothScrollTime;

    //页面切换动画类型
    public BannerTransType transFormer;

    public int cardHeight;
}
