/*
 * Shows a reward popup as its own activity. It puts the "point" intent extra in a text view, plays
 * a 3-second rotate, scale and blink animation, and closes itself with a fade after 5 seconds. On
 * Android 8.0 with a translucent or floating window theme, it resets the recorded screen
 * orientation through reflection before super.onCreate and ignores setRequestedOrientation,
 * because that release rejects a fixed orientation for such activities.
 */
package net.youmi.overseas.android.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.youmi.overseas.android.R;

public class YoumiReceivePointDialog extends Activity {
  public ImageView starImage;
  public ImageView rpImage;
  public TextView pointText;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // The reset has to happen before super.onCreate, because that is where Android 8.0 checks the
    // orientation; a reflection failure is only logged.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentStyle()) {
      try {
        Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
        activityInfoField.setAccessible(true);
        ActivityInfo activityInfo = (ActivityInfo)activityInfoField.get(this);
        activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        activityInfoField.setAccessible(false);
      } catch (Exception e) {
        Log.e("youmiOffersWall", "reflect activity screen orientation happen an exception.", e);
      }
    }

    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_youmi_receive_point);
    setFinishOnTouchOutside(false);
    starImage = findViewById(R.id.img_star);
    rpImage = findViewById(R.id.img_rp);
    pointText = findViewById(R.id.tv_point);

    // A missing extra gives null, and the text view then shows nothing.
    String point = getIntent().getStringExtra("point");
    pointText.setText(point);

    ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(rpImage, "rotation", 0, 360);
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(rpImage, "scaleX", 0, 1.0f);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(rpImage, "scaleY", 0, 1.0f);
    // The star alpha runs through 0 and 1 three times, giving three blinks within the shared 3000
    // ms duration.
    ObjectAnimator textAlphaBlink = ObjectAnimator.ofFloat(starImage, "alpha", 0, 1, 0, 1 , 0, 1);
    AnimatorSet animationSet = new AnimatorSet();
    //给动画集合添加动画
    animationSet.play(rotateAnim).with(textAlphaBlink).with(scaleX).with(scaleY);
    //设置动画时长
    animationSet.setDuration(3000);
    //启动动画
    animationSet.start();
    // The 5000 ms delay lets the 3000 ms animation finish before the activity closes with a fade.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
    }, 5000);
  }



  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Reads the platform's internal Window style attributes and asks ActivityInfo whether they
   * describe a translucent or floating window; any reflection failure is logged and the result is
   * false, so the workaround is skipped.
   */
  public final boolean isTranslucentStyle() {
    boolean isTranslucentStyle = false;

    try {
      Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
      Field windowField = styleableClass.getField("Window");
      int[] windowStyle = (int[]) windowField.get(null);
      TypedArray typedArray = this.obtainStyledAttributes(windowStyle);
      Method method_isTranslucentOrFloating = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
      method_isTranslucentOrFloating.setAccessible(true);
      isTranslucentStyle = (Boolean)method_isTranslucentOrFloating.invoke(null, typedArray);
      method_isTranslucentOrFloating.setAccessible(false);
    } catch (Exception e) {
      Log.e("youmiOffersWall", "reflect activity style happen an exception.", e);
    }

     return  isTranslucentStyle;

  }

  @Override
  public void setRequestedOrientation(int requestedOrientation) {
    // On Android 8.0 with a translucent style, orientation requests are dropped; on every other
    // case they pass through.
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !this.isTranslucentStyle()) {
      super.setRequestedOrientation(requestedOrientation);
    }
  }
}
