/*
 * Checks the alpha, scale, translation and clickability that three page transformers set for given
 * positions. Position 0 is the current page, negative positions are pages to the left, and
 * positive positions are pages to the right. page() gives a View laid out 1000 wide and 500 high,
 * which is the base for the translation values.
 */
package com.calleVik.viewpagerlib.anim;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransformerTest {

    private View page() {
        // The app Robolectric runs is the one from src/main/AndroidManifest.xml.
        assertEquals("com.alibaba.zennorio", RuntimeEnvironment.getApplication().getPackageName());
        View view = new View(RuntimeEnvironment.getApplication());
        // The width of 1000 gives the translations their size, for example translationX -500 at
        // position 0.5.
        view.layout(0, 0, 1000, 500);
        return view;
    }

    @Test
    public void depthFadesAndShrinksTheRightPageAndResetsTheCurrentOne() {
        View view = page();
        DepthPageTransformer transformer = new DepthPageTransformer();
        // At 0.5 the page is half faded, and 0.875 lies halfway between full scale 1 and 0.75. The
        // translation is minus the width times the position.
        transformer.transformPage(view, 0.5f);
        assertEquals(0.5f, view.getAlpha(), 1e-4);
        assertEquals(0.875f, view.getScaleX(), 1e-4);
        assertEquals(-500f, view.getTranslationX(), 1e-3);
        transformer.transformPage(view, 0f);
        assertEquals(1f, view.getAlpha(), 1e-4);
        assertEquals(1f, view.getScaleY(), 1e-4);
        assertEquals(0f, view.getTranslationX(), 1e-3);
        // A position of -2 is outside the visible range, and the page ends up fully transparent.
        transformer.transformPage(view, -2f);
        assertEquals(0f, view.getAlpha(), 1e-4);
    }

    @Test
    public void mzScalesOnlyTheHeight() {
        View view = page();
        MzTransformer transformer = new MzTransformer();
        // Only scaleY changes: 1 at the centre, 0.95 at -0.5, and 0.9 at 3. scaleX stays at 1.
        transformer.transformPage(view, 0f);
        assertEquals(1.0f, view.getScaleY(), 1e-4);
        transformer.transformPage(view, -0.5f);
        assertEquals(0.95f, view.getScaleY(), 1e-4);
        transformer.transformPage(view, 3f);
        assertEquals(0.9f, view.getScaleY(), 1e-4);
        assertEquals(1.0f, view.getScaleX(), 1e-4);
    }

    @Test
    public void cardStacksRightPagesAndKeepsTheLastScaleOutsideTheRange() {
        View view = page();
        // With 10 as the argument, position 2 gives translationY 20 (10 × 2), translationX -2000
        // (-1000 × 2), scale 0.98, and a non-clickable page.
        CardTransformer transformer = new CardTransformer(10);
        transformer.transformPage(view, 2f);
        assertEquals(0.98f, view.getScaleX(), 1e-4);
        assertEquals(20f, view.getTranslationY(), 1e-3);
        assertEquals(-2000f, view.getTranslationX(), 1e-3);
        assertEquals(false, view.isClickable());
        // At 200 the scale is still 0.98, the value set at position 2.
        transformer.transformPage(view, 200f);
        assertEquals(0.98f, view.getScaleX(), 1e-4);
        // At -1 the horizontal offset is 0 and the page is clickable again.
        transformer.transformPage(view, -1f);
        assertEquals(0f, view.getTranslationX(), 1e-3);
        assertEquals(true, view.isClickable());
    }
}
