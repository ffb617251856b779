package com.calleVik.viewpagerlib.type;

/**
 * 圆形指示器类型: plain circles (cirSize), circle to rect (rectWidth), scaled circles (scaleFactor).
 */
public enum CircleIndicatorType {
    NORMAL,
    CIRTORECT,
    SCALE
}
