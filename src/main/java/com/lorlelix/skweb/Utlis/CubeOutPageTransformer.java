/*
 * Turns each page about its vertical axis by 90 degrees per page of offset, pivoting pages on the
 * left on their right edge and the rest on their left edge; position -0.5 gives -45 degrees.
 */
package com.lorlelix.skweb.Utlis;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CubeOutPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        int leftInScreen = position < 0 ? 1 : 0;
        page.setPivotX(leftInScreen != 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(90F * position);
    }
}
