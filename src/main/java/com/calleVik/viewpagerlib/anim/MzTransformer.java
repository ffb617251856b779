/*
 * Scales pages vertically by distance from center: 1.0 at position 0, falling linearly to 0.9 at
 * ±1, held at 0.9 beyond.
 */
package com.calleVik.viewpagerlib.anim;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class MzTransformer implements ViewPager.PageTransformer
{

    private static final float MIN_SCALE=0.9f;
    private static final float MAX_SCALE=1.0f;

    @Override
    public void transformPage(View page, float position)
    {
       if(position<-1.0f)
       {
           page.setScaleY(MIN_SCALE);
       }
       else if(position<=1.0f)
       {
           // Example: position 0.5 gives 0.9 + 0.1 × 0.5 = 0.95.
           float scaleFactor=MIN_SCALE+(MAX_SCALE-MIN_SCALE)*(1-Math.abs(position));
           page.setScaleY(scaleFactor);
       }
       else
       {
           page.setScaleY(MIN_SCALE);
       }
    }
}
