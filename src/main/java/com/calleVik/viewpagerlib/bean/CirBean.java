/*
 * Public-field settings for a circular indicator; both colors default to -2, moving is enabled and
 * scaleFactor starts at 1.
 */
package com.calleVik.viewpagerlib.bean;

import com.calleVik.viewpagerlib.type.CircleIndicatorType;

/**
 * 圆形指示器的配置
 */
public class CirBean
{

    public CircleIndicatorType type;

    public int cirSize;

    public int normalColor = -2;

    public int selectedColor = -2;

    public boolean isCanMove = true;

    public int horizonMargin;

    public int rectWidth;

    public float scaleFactor = 1.0f;
}
