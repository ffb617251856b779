/*
 * Stacks pages right of the current one as cards: each is pulled back over the current page,
 * shrunk, and lowered by mCardHeight per position step, while pages at or left of zero reset.
 */
package com.calleVik.viewpagerlib.anim;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CardTransformer implements ViewPager.PageTransformer
{
    private static final String TAG = "CardTransformer";

    private float mCardHeight = 10;

    public CardTransformer(float mCardHeight)
    {
        this.mCardHeight = mCardHeight;
    }

    @Override

    public void transformPage(View page, float position)
    {

        if (position <= 0F) // 当前页及左侧页复位
        {
            page.setTranslationX(0);
            page.setClickable(true);

        } else   // 右侧页叠成卡片
        {
            page.setTranslationX(-page.getWidth() * position);
            // Example: width 1000, mCardHeight 10, position 2 gives (1000 - 20) / 1000 = 0.98.
            float  scaleFactor = ( page.getWidth()- mCardHeight*position) /page.getWidth();
            // Outside (0,1), scale, clickability and vertical offset keep their previous values.
            if ((scaleFactor > 0F) && (scaleFactor < 1F))
            {
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setClickable(false);
                page.setTranslationY(mCardHeight  * position);
            }
        }
    }


}
