/*
 * Public-field settings for a rectangular indicator; both colors default to -2 and moving is
 * enabled.
 */
package com.calleVik.viewpagerlib.bean;

/**
 * 矩形指示器配置
 */

public class RectBean
{

    //宽度
    public int width;

    //高度
    public int height;

    public int normalColor = -2;

    public int selectedColor = -2;

    //是否可以移动
    public boolean isCanMove = true;

    //圆角
    public int roundRadius;

    //两点的间距
    public int horizonMargin;
}
