/*
 * A vertical, centred LinearLayout that builds its image and text views in code, so a list screen
 * can set the image resource and the message for its empty or error state.
 */
package net.youmi.overseas.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

/**
 * The empty or error state of a list: an image above a message.
 */
public class YoumiEmptyView extends LinearLayout {
    public final ImageView statusImage;
    public final TextView statusText;

    /**
     * Only this two-argument constructor exists, so the view is created by layout inflation or
     * with explicit attrs.
     */
    public YoumiEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        statusImage = new ImageView(context);
        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER);
        addView(statusImage);
        addView(statusText);
    }

    public void setListStatusImg(@DrawableRes int resId) {
        statusImage.setImageResource(resId);
    }

    public void setListStatusContent(String content) {
        statusText.setText(content);
    }
}
