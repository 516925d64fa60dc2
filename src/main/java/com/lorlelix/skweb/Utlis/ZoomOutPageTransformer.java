/*
 * Shrinks pages with their offset from centre: position 0 gives scale 1, -0.5 or 0.5 gives scale
 * 0.5, and pages more than one page away get alpha 0.
 */
package com.lorlelix.skweb.Utlis;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {


    @Override
    public void transformPage(View page, float position) {

        float scale = 0f;
        if (position < 0)
            scale = position + 1f;
        else
            scale = Math.abs(1f - position);

        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setPivotX(page.getWidth() * .5f);
        page.setPivotY(page.getHeight() * .5f);
        page.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }

}
