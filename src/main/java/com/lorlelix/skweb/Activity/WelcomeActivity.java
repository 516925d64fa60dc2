/*
 * Runs an intro slider over the layouts in layoutIds. A ViewPager shows the pages, a row of bullet
 * dots marks the current one, and the Next button advances until the last page, where it reads
 * Finish. Skip or Finish records the first launch in shared preferences, starts Splash and closes
 * this screen. attachBaseContext wraps the context with ViewPump.
 */
package com.lorlelix.skweb.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Utlis.APP;
import com.lorlelix.skweb.Utlis.ZoomOutPageTransformer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class WelcomeActivity extends AppCompatActivity {

   private ViewPager viewPager;
   private MyViewPagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
   private TextView[] dotViews;
   /**
    * The page order comes from this array. getCount, the dot count and the last-page check all
    * derive from its length.
    */
   private int[] layoutIds;
   private Button skipButton, nextButton;
    private LinearLayout.LayoutParams dotParams;

    Context baseContext;
    /**
     * Only page selection is handled. It redraws the dots and, on the last page, turns Next into
     * Finish and hides Skip.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            addBottomDots(position);
            // With three layouts, position 2 is the last page.
            if (position == layoutIds.length - 1) {
                nextButton.setText("Finish");
                skipButton.setVisibility(View.GONE);
            } else {
                nextButton.setText("Next");
                skipButton.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void addBottomDots(int currentPage) {
        // The dots are rebuilt from scratch on each call, so the row holds exactly
        // layoutIds.length dots with one highlighted.
        dotViews = new TextView[layoutIds.length];

       dotsLayout.removeAllViews();
       for (int i = 0; i < dotViews.length; i++) {
           dotViews[i] = new TextView(this);
           // Each dot is a bullet glyph rendered from an HTML entity at 35 sp.
           dotViews[i].setText(Html.fromHtml("&#8226;"));
           dotViews[i].setTextSize(35);
           dotViews[i].setTextColor(getResources().getColor(R.color.inactive_dots));
           dotsLayout.addView(dotViews[i]);
       }

       // The guard covers only an empty array. currentPage must still be below layoutIds.length.
       if (dotViews.length > 0)
           dotViews[currentPage].setTextColor(getResources().getColor(R.color.colorPrimaryDark));

    }

   private void makeStatusBarTransparent() {
       Window window = getWindow();
       // setStatusBarColor takes effect only while the window draws the system bar backgrounds,
       // which this flag enables.
       window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
       window.setStatusBarColor(Color.TRANSPARENT);
   }

    /**
     * Offset from the current page. Next passes 1, so on the last page (index 2 of three) it
     * yields 3 and the click finishes instead.
     */
    private int getNextIndex(int i) {
      return viewPager.getCurrentItem() + i;
    }

    private void launchSplash() {
      SharedPreferences.Editor editor;
        editor=getSharedPreferences("isFirstTimeLaunch",MODE_PRIVATE).edit();
        // The flag is stored as the string "true", not as a boolean.
        editor.putString("value","true");
        editor.apply();
        startActivity(new Intent(getApplicationContext(), Splash.class));
        // Finishing removes this screen from the back stack once Splash starts.
        finish();
    }

    @Override
  protected void onCreate(Bundle savedInstanceState) {

super.onCreate(savedInstanceState);
      APP.applyRtlLayout(this.getWindow(), this);
        baseContext = this;
        // Lets the layout extend under the status bar, which makeStatusBarTransparent then makes
        // see-through.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
     setContentView(R.layout.splash_view);
      APP.applyRtlLayout(getWindow(), this);
        viewPager = findViewById(R.id.view_pager);
       dotsLayout = findViewById(R.id.layoutDots);
       skipButton = findViewById(R.id.bt_skip);
       nextButton = findViewById(R.id.btnNext);
       dotParams = new LinearLayout.LayoutParams(80, 80);
       dotParams.setMargins(0, 0, 40, 0);
       layoutIds = new int[]{
               R.layout.slide1,
               R.layout.slide3,
               R.layout.slide2};
       // The dots are drawn for page 0 here because onPageSelected does not fire for the initial
       // page.
       addBottomDots(0);
       makeStatusBarTransparent();
       pagerAdapter = new MyViewPagerAdapter();
       viewPager.setAdapter(pagerAdapter);
       viewPager.addOnPageChangeListener(pageListener);
       viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
       skipButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               launchSplash();
           }
       });
       nextButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               int current = getNextIndex(1);
               if (current < layoutIds.length) {
                   viewPager.setCurrentItem(current);
               } else {
                   launchSplash();
               }
           }
       });

  }

    /**
     * Inflates a fresh view for each position and removes it when the pager destroys it.
     * instantiateItem returns the view itself, so isViewFromObject compares by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View)object;
            container.removeView(view);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(layoutIds[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return layoutIds.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before any view is inflated, lets ViewPump intercept inflation for this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
