/*
 * Shows one promotion built from intent extras: its title, text, button label, coin count and
 * banner image. It offers two ways out. Continue saves the promotion id under "YT" in private
 * preferences, unless the "review" extra is "true", and opens Home. The link button opens the link
 * with ACTION_VIEW, and after 2 seconds it saves the id the same way and sets returnedFromLink.
 * onResume reads that flag to send the user to Home when they come back. Every finish plays the
 * top_in/top_out transition.
 */
package com.lorlelix.skweb.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.lorlelix.skweb.R;
import com.squareup.picasso.Picasso;

public class Promtion extends AppCompatActivity {
    private ImageView bannerImage;
    private CardView rewardCard;
    private TextView titleText, descriptionText, linkButton, continueButton, coinsText, earnText;
    private long startTime;
    private boolean returnedFromLink = false;
    Handler handler;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.top_in, R.anim.top_out);
    }

    @Override
    public void onBackPressed() {
        if (startTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            // This branch exits through the overridden finish, so it also plays the custom
            // transition.
            finish();
        }
    }

    @SuppressLint("SuspiciousIndentation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promtion);

        // UI References
        linkButton = findViewById(R.id.goto_btn);
        bannerImage = findViewById(R.id.imgv);
        titleText = findViewById(R.id.text);
        rewardCard = findViewById(R.id.cardrewards);
        coinsText = findViewById(R.id.coins);
        earnText = findViewById(R.id.coins_btn);
        continueButton = findViewById(R.id.continue_btn);
        descriptionText = findViewById(R.id.desc);
        // A Handler built without a looper inside onCreate binds to the main thread's looper, so
        // the posted runnables run on the UI thread.
        handler = new Handler();

        // Get data
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String id = intent.getStringExtra("id");
        String link = intent.getStringExtra("link");
        String img = intent.getStringExtra("img");
        String coins = intent.getStringExtra("coins");
        String btn = intent.getStringExtra("btn");
        String review = intent.getStringExtra("review");
        String text = intent.getStringExtra("text");

        // Set data
        titleText.setText(name);
        descriptionText.setText(text);
        linkButton.setText(btn);
        coinsText.setText(coins);

        earnText.setText(btn + " and Earn");

        // Hide reward card if no coins
        int coinsInt = Integer.parseInt(coins);
        if (coinsInt < 1) {
            rewardCard.setVisibility(View.GONE);
        }

        // Load image
        Picasso.get()
                .load(img)
                .placeholder(R.drawable.gametree)   // show placeholder while loading
                .error(R.drawable.gametree)         // show fallback if error
                .into(bannerImage);

        // Click listeners
        continueButton.setOnClickListener(v -> {
            // finish() only schedules the close. The runnable posted with delay 0 still runs on
            // the main looper after this listener returns, so it still saves the id and starts
            // Home.
            finish();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The id is stored only when review is anything other than "true". Each store
                    // overwrites the previous value under the same key.
                    if (!review.equals("true")) {
                        SharedPreferences.Editor editor = getSharedPreferences("YT", MODE_PRIVATE).edit();
                        editor.putString("YT", id);
                        editor.apply();
                    }

                    Intent intent1 = new Intent(getApplicationContext(), Home.class);
                            startActivity(intent1);
                            finish();


                }
            }, 0);

        });

        // The link extra is parsed as a URI and handed to whatever app handles ACTION_VIEW for it.
        linkButton.setOnClickListener(v -> {
            // 1. Open link
            Intent openapp = new Intent(Intent.ACTION_VIEW);
            openapp.setData(Uri.parse(link));
            startActivity(openapp);

            // 2. Remember the promotion after 2 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!review.equals("true")) {
                        SharedPreferences.Editor editor = getSharedPreferences("YT", MODE_PRIVATE).edit();
                        editor.putString("YT", id);
                        editor.apply();
                    }

                    // The flag is set only after the delay. If the user comes back within 2
                    // seconds, onResume sees false and the screen stays open. If they are still
                    // away when it fires, the next onResume redirects.
                    returnedFromLink = true;
                }
            }, 2000);

        });
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    protected void onResume() {
        super.onResume();

        // The first onResume after onCreate always sees false, so the redirect happens only after
        // the link path has run.
        if (returnedFromLink) {

            Intent intent = new Intent(getApplicationContext(), Home.class);

            startActivity(intent);
            finish();
        }
    }


}
