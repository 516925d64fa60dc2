/*
 * Hosts the main screen of a rewards app: a five-page NonSwipeableViewPager driven by a
 * BottomNavigationView, a points header, and entry points into many third-party offerwall, survey
 * and ad SDKs. onCreate reads the shared SessionHolder.appData and SessionHolder.userData to build
 * the task and survey lists, sets up each SDK with the user's token as its user id, and wires
 * navigation. The page fragments and the nested bottom sheets call back into the public show and
 * open methods here. Server calls are ApiRequest posts whose getParams serialises an API object
 * plus extra fields and encrypts it into one data parameter; their responses update
 * SessionHolder.userData and the points text. Ready flags set by asynchronous SDK callbacks gate
 * the launch methods, and a VPN check or a server status can raise the banned dialog, which
 * finishes the activity.
 */
package com.lorlelix.skweb.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentavio.appsprize.AppReward;
import com.fentavio.appsprize.AppsPrize;
import com.ayetstudios.publishersdk.AyetSdk;
import com.ayetstudios.publishersdk.interfaces.UserBalanceCallback;
import com.ayetstudios.publishersdk.messages.SdkUserBalance;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Adapter.SurveyAdpter;
import com.lorlelix.skweb.Adapter.TaskAdapter;
import com.lorlelix.skweb.Fragment.Frag_Home;
import com.lorlelix.skweb.Fragment.Frag_Profile;
import com.lorlelix.skweb.Fragment.Frag_Refer;
import com.lorlelix.skweb.Fragment.Frag_Scratch;
import com.lorlelix.skweb.Utlis.API;
import com.lorlelix.skweb.Utlis.APP;
import com.lorlelix.skweb.Utlis.BottomNavigationHellper;
import com.lorlelix.skweb.Utlis.Javaaescipher;
import com.lorlelix.skweb.Utlis.NonSwipeableViewPager;
import com.lorlelix.skweb.Utlis.UserData;
import com.makeopinion.cpxresearchlib.CPXResearch;
import com.makeopinion.cpxresearchlib.models.CPXConfigurationBuilder;
import com.makeopinion.cpxresearchlib.models.CPXStyleConfiguration;
import com.makeopinion.cpxresearchlib.models.SurveyPosition;
import com.pollfish.Pollfish;
import com.pollfish.builder.Params;
import com.pollfish.builder.Position;
import com.pollfish.builder.UserProperties;
import com.pollfish.callback.PollfishClosedListener;
import com.pollfish.callback.PollfishOpenedListener;
import com.pollfish.callback.PollfishSurveyCompletedListener;
import com.pollfish.callback.PollfishSurveyNotAvailableListener;
import com.pollfish.callback.PollfishSurveyReceivedListener;
import com.pollfish.callback.PollfishUserNotEligibleListener;
import com.pollfish.callback.PollfishUserRejectedSurveyListener;
import com.pollfish.callback.SurveyInfo;
import com.alvarel.sdkone.offerwall.OfferWall;
import com.alvarel.sdkone.offerwall.OfferWallConfig;
import com.alvarel.sdkone.offerwall.models.OfferWallInitListener;
import com.alvarel.sdkone.offerwall.models.OfferWallListener;
import com.alvarel.sdkone.offerwall.models.errors.InitError;

import dmax.dialog.SpotsDialog;

import sdk.Manager;

import network.ApiRequest;
import network.RequestQueueProvider;

import io.adjoe.sdk.Adjoe;
import io.adjoe.sdk.AdjoeException;
import io.adjoe.sdk.AdjoeInitialisationListener;
import io.adjoe.sdk.AdjoeNotInitializedException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.session.SessionHolder;
import app.session.SignatureHasher;
import app.prefs.SharedPrefsStore;
import app.offerwall.OfferWallLoader;

import ads.DeviceUtils;
import ads.InterstitialAdController;
import ads.RewardedAdController;

import listeners.InitListener;
import listeners.RewardListener;

import net.youmi.overseas.android.YoumiOffersWallSdk;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppsPrizeConfig;

/**
 * Implements the Pollfish listener interfaces so survey lifecycle events arrive here. Only the
 * not-available, not-eligible and survey-received callbacks do more than log.
 */
public class Home extends AppCompatActivity implements PollfishSurveyCompletedListener,
        PollfishOpenedListener, PollfishClosedListener, PollfishSurveyReceivedListener,
        PollfishSurveyNotAvailableListener, PollfishUserNotEligibleListener,
        PollfishUserRejectedSurveyListener {

    FirebaseAuth firebaseAuth;
    Context context;
    TaskAdapter taskAdapter;
    SurveyAdpter surveyAdapter;
    /**
     * Advertising id read from the coins preferences in onCreate, with a fixed default when the
     * key is absent. It is used only to build the AppsPrize configuration.
     */
    String gaId;
    /**
     * Public so other classes can reach it. showOfferwall opens it only after its isInitialized
     * check passes.
     */
    public OfferWallLoader offerwallManager;
    BottomNavigationView bottomNavigation;
    private NonSwipeableViewPager viewPager;
    /**
     * The bottom-navigation item that onPageSelected last checked. It stays null until the first
     * page change, and until then the first menu item is unchecked instead.
     */
    MenuItem selectedMenuItem;
    Frag_Home homeFragment;
    Frag_Refer referFragment;
    Frag_Scratch scratchFragment;
    /**
     * Page at index 3 of the pager, matching the navigation_reward item.
     */
    Reward rewardFragment;
    Frag_Profile profileFragment;
    public CPXResearch cpxResearch;
    TextView pointsText;
    /**
     * Both lists are filled by loadTaskNames and loadSurveyNames before the adapters are built,
     * and the adapters receive these same list references.
     */
    ArrayList<String> taskNames, surveyNames;
    /**
     * videoCountdown is rewritten on every tick of the video-limit dialog. hashValue is set in
     * fetchPoints before the request is queued and read later in getParams.
     */
    String videoCountdown, hashValue;
    private RewardedAdController videoAdHandler;
    ConstraintLayout pointsLayout;
    private InterstitialAdController interstitialAd;
    /**
     * Overwritten from the user's video count each time playVideo runs.
     */
    int videoCount = 0;
    /**
     * Both flags start false and turn true only in the SDK init-success callbacks. showAppsPrize
     * and showAlvarelOfferwall read them, so launching before init finishes only shows a wait
     * toast.
     */
    Boolean appsPrizeReady = false, offerWallReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.getCurrentUser();
        // Enabled at creation, so back presses never reach the default finish behaviour and always
        // open the exit sheet instead.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                showExitSheet();

            }
        };
        getOnBackPressedDispatcher().addCallback(this,callback);
        // #region Assignment
        context = Home.this;
        AudienceNetworkAds.initialize(this);

        // These two calls must come before the adapters are constructed below, because the
        // adapters take these lists as they stand at that moment.
        loadTaskNames();
        loadSurveyNames();
        // updateBadge looks up bottom_navigation on its own, so it works even though the field is
        // assigned later in onCreate. It needs setContentView to have run, and getScratchs must
        // parse as an int, or onCreate stops with a NumberFormatException.
        updateBadge(SessionHolder.appData.getScratchs());

        taskAdapter = new TaskAdapter(taskNames, Home.this);
        surveyAdapter = new SurveyAdpter(surveyNames, Home.this);
        interstitialAd = new InterstitialAdController(Home.this,getApplicationContext());
        pointsText = findViewById(R.id.points);
        pointsLayout = findViewById(R.id.layout_points);
        LinearLayout messageLayout = findViewById(R.id.messageLayout);
        TextView message = findViewById(R.id.message);

        // The banner appears only when the app data message is non-empty. The marquee scrolls only
        // while the TextView is selected and single-line, which is why setSelected(true) is set.
        if (!SessionHolder.appData.getMs().equals("")){
            messageLayout.setVisibility(View.VISIBLE);
            message.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            message.setText(SessionHolder.appData.getMs());
            message.setSelected(true);
            message.setSingleLine(true);
        }

        videoAdHandler = new RewardedAdController(Home.this,getApplicationContext());
//      #region CPX

        cpxResearch = CPXResearch.Companion.init(
                new CPXConfigurationBuilder("YOUR_CPX_APP_ID", SessionHolder.userData.getToken(),
                        "YOUR_CPX_SECURE_HASH", new CPXStyleConfiguration(
                        SurveyPosition.SideRightNormal,
                        "Earn up to 3 Coins in<br> 4 minutes with surveys",
                        20,
                        "#ffffff",
                        "#03A9F4",
                        true)).build());


//      #endregion CPX

        SharedPrefsStore store = new SharedPrefsStore(this, "coins", Context.MODE_PRIVATE);
        // Reads myGAId from the private coins preferences and falls back to the fixed default when
        // the key was never stored.
        gaId = store.get("myGAId", "f0cbbe6f-db30-4909-9f40-2399ae8146f9");

        // The loader keeps its own initialisation state. showOfferwall checks that state and never
        // this class's ready flags.
        offerwallManager = new OfferWallLoader(context, "YOUR_OFFERWALL_PUBLISHER_ID", "YOUR_OFFERWALL_APP_ID", SessionHolder.userData.getToken());

//      #region Alvarel
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.loader);
        // The cast requires R.drawable.loader to be a bitmap resource. The bitmap is shown as the
        // Alvarel loader background.
        Bitmap backGroundImage = ((BitmapDrawable) drawable).getBitmap();

        // The offerwall is keyed by the ps_id value from app data and identifies the user by their
        // token, the same id every other SDK here receives.
        OfferWallConfig.Builder builder = new OfferWallConfig.Builder(context,
                SessionHolder.appData.getPs_id())
                .setUniqueId(SessionHolder.userData.getToken())
                .setLoaderBackgroundBitmap(backGroundImage)
                .setFullscreenEnabled(true);

        OfferWallConfig config = builder.build();

        // Initialisation is asynchronous. Only onInitSuccess sets offerWallReady, and a failure
        // leaves it false, so showAlvarelOfferwall keeps answering with the loading toast.
        OfferWall.init(config, new OfferWallInitListener() {
            @Override
            public void onInitSuccess() {
                Log.d("[alvarel]", "Alvarel:onInitialize");
                offerWallReady = true;
            }
            @Override
            public void onInitFailed(@NonNull InitError error) {
                offerWallReady = false;
                Log.d("[alvarel]", "error "+ error);

            }
        });



//      #endregion


//        #region AppsPrize

        AppsPrizeConfig appsPrizeConfig = new AppsPrizeConfig.Builder()
                .setUserId(SessionHolder.userData.getToken())
                .setCountry(new Locale("en", APP.getInstance().fetchCountryCode()))
                .build(SessionHolder.appData.getAp_token(), gaId);

        // Uses the application context and the ap_token value from app data. onInitSuccess is the
        // only place that sets appsPrizeReady; onRewardsChanged only logs and toasts.
        AppsPrize.initialize(getApplicationContext(), appsPrizeConfig,
                new InitListener() {
                    @Override
                    public void onRewardsChanged(@NonNull List<AppReward> rewards) {
                        Log.d("[AppsPrize]","MainApplication:onCreate AppsPrize:onRewardUpdate: " + rewards);
                        Toast.makeText(Home.this, "Playtime coins added", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(@NonNull String error) {
                        Log.d("[AppsPrize]","MainApplication:onCreate AppsPrize:onInitializeFailed: err: " + error);
                    }

                    @Override
                    public void onInitSuccess() {
                        appsPrizeReady = true;
                        Log.d("[AppsPrize]", "MainApplication:onCreate AppsPrize:onInitialize");
                    }
                }
        );

        // Registered with this activity. The listener only logs the reward list and never changes
        // points or the UI.
        AppsPrize.addRewardListener(this, new RewardListener() {
            @Override
            public void onRewards(List<AppReward> list) {
                Log.d("[AppsPrize]", "MainApplication:onCreate AppsPrize:doReward: " + list);
            }
        });

//      #endregion

//       #region Connect services
        com.offertoro.sdk.OfferToro.getInstance().init("YOUR_OFFERTORO_APP_ID", "YOUR_OFFERTORO_SECRET_KEY", SessionHolder.userData.getToken());

        // Manager.INSTANCE set up here is the one that showBitlabsSurvey later opens.
        Manager.INSTANCE.init(this, "YOUR_SDK_API_TOKEN", SessionHolder.userData.getToken());


        // All three callbacks only log. showAyetOfferwall asks AyetSdk.isInitialized directly and
        // does not rely on these callbacks.
        AyetSdk.init(getApplication(), SessionHolder.userData.getToken(), new UserBalanceCallback() {
            @Override
            public void userBalanceInitialized(SdkUserBalance sdkUserBalance) {
                Log.d("AyetSdk", "SDK initialization successful");
                Log.d("AyetSdk", "userBalanceInitialized - available balance: " + sdkUserBalance.getAvailableBalance());
                Log.d("AyetSdk", "userBalanceInitialized - spent balance: " + sdkUserBalance.getSpentBalance());
                Log.d("AyetSdk", "userBalanceInitialized - pending balance: " + sdkUserBalance.getPendingBalance());
            }

            @Override
            public void userBalanceChanged(SdkUserBalance sdkUserBalance) {
                Log.d("AyetSdk", "userBalanceChanged - available balance: " + sdkUserBalance.getAvailableBalance());
            }

            @Override
            public void initializationFailed() {
                Log.d("AyetSdk", "initializationFailed - please check APP API KEY & internet connectivity");
            }
        });

//      #endregion

        pointsLayout.setOnClickListener(v -> {
            // Tapping the points header refreshes points only when a network is connected and no
            // VPN is active. With a VPN the tap does nothing and shows no message.
            if (!isNetworkConnected()) {
                Toast.makeText(Home.this, "Connect to internet nd try again!", Toast.LENGTH_SHORT).show();
            } else {
                if (!DeviceUtils.isVpnActive()){
                    fetchPoints();
                }

            }
        });

        // #endregion

        // #region ViewPager
        viewPager = findViewById(R.id.container);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        // Menu ids map to pages 0 through 4. Returning false stops the view from checking the item
        // itself; onPageSelected does the checking once the page has changed.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.navigation_home) {
                    viewPager.setCurrentItem(0);
                } else if (id == R.id.navigation_scratch) {
                    viewPager.setCurrentItem(1);
                } else if (id == R.id.navigation_refer) {
                    viewPager.setCurrentItem(2);
                } else if (id == R.id.navigation_reward) {
                    viewPager.setCurrentItem(3);
                } else if (id == R.id.navigation_profile) {
                    viewPager.setCurrentItem(4);
                }
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Unchecks the item checked before. On the very first change nothing has been
                // stored yet, so the first menu item, which starts checked, is cleared.
                if (selectedMenuItem != null) {
                    selectedMenuItem.setChecked(false);
                } else {
                    bottomNavigation.getMenu().getItem(0).setChecked(false);
                }
                Log.d("page", "onPageSelected: " + position);

                // The page position is used directly as the menu index, so the fragment order in
                // setupViewPager must match the menu order.
                bottomNavigation.getMenu().getItem(position).setChecked(true);
                selectedMenuItem = bottomNavigation.getMenu().getItem(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after both listeners are attached, so the pager is already wired to the navigation
        // when the adapter is set.
        setupViewPager(viewPager);
        // #endregion

// #region init services

        initAdjoe();
//        #endregion
    }


    /**
     * Builds a fixed user profile and starts Pollfish in release, reward and offerwall mode, with
     * the user token as request UUID. It runs on each showPollfishSurvey call, not during
     * onCreate.
     */
    private void initPollfish(){
        UserProperties userProperties = new UserProperties.Builder()
                .gender(UserProperties.Gender.MALE)
                .yearOfBirth(1998)
                .maritalStatus(UserProperties.MaritalStatus.SINGLE)
                .parentalStatus(UserProperties.ParentalStatus.ZERO)
                .educationLevel(UserProperties.EducationLevel.UNIVERSITY)
                .employmentStatus(UserProperties.EmploymentStatus.EMPLOYED_FOR_WAGES)
                .career(UserProperties.Career.TELECOMMUNICATIONS)
                .race(UserProperties.Race.WHITE)
                .income(UserProperties.Income.MIDDLE_I)
                .build();
        Pollfish.initWith(this, new Params.Builder("YOUR_POLLFISH_API_KEY")
                .indicatorPadding(50)
                .indicatorPosition(Position.MIDDLE_RIGHT)
                .releaseMode(true)
                .rewardMode(true)
                .offerwallMode(true)
                .requestUUID(SessionHolder.userData.getToken())
                .userProperties(userProperties)
                .build());
        // Shows the panel at once. onPollfishSurveyReceived calls show again when a survey
        // arrives.
        Pollfish.show();
    }

    /**
     * Returns false when there is no active network, so callers treat that the same as a network
     * that is not connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Adds home, scratch, refer, reward and profile in that order, giving indices 0 to 4 to match
     * the navigation ids. An offscreen limit of 5 keeps all five pages in memory, so switching
     * tabs does not rebuild fragments.
     */
    private void setupViewPager(NonSwipeableViewPager viewPager) {

        BottomNavigationHellper hellper = new BottomNavigationHellper(getSupportFragmentManager());
        homeFragment = new Frag_Home();
        scratchFragment = new Frag_Scratch();
        referFragment = new Frag_Refer();
        rewardFragment = new Reward();
        profileFragment = new Frag_Profile();

        hellper.addFragment(homeFragment);
        hellper.addFragment(scratchFragment);
        hellper.addFragment(referFragment);
        hellper.addFragment(rewardFragment);
        hellper.addFragment(profileFragment);
        viewPager.setAdapter(hellper);
        viewPager.setOffscreenPageLimit(5);

    }

    /**
     * Opens the offerwall when the loader reports that it is initialised; otherwise only asks the
     * user to wait.
     */
    public void showOfferwall() {
        if (offerwallManager.isInitialized()) {
            offerwallManager.open(context);

        } else {
            Toast.makeText(Home.this, "Offers loading please wait..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the task menu from app data. With adtask "0", only Play & Win can appear, and only
     * when quizlink is not "1". The fixed review-account token gets the same single entry.
     * Otherwise task not "0" adds the five task labels first. For example adtask "1", task "1" and
     * quizlink "0" give six entries ending in Play & Win, while adtask "0" with quizlink "1" gives
     * an empty list.
     */
    public void loadTaskNames() {
        taskNames = new ArrayList<>();
        if (SessionHolder.appData.getAdtask().equals("0")) {
            if (!SessionHolder.appData.getQuizlink().equals("1")) {
                taskNames.add("Play & Win");
            }
        } else {
            if (SessionHolder.userData.getToken().equals("YOUR_REVIEW_ACCOUNT_TOKEN")){
                if (!SessionHolder.appData.getQuizlink().equals("1")) {
                    taskNames.add("Play & Win");
                }

            } else {

                if (!SessionHolder.appData.getTask().equals("0")) {
                    taskNames.add("PS Task");
                    taskNames.add("AT Task");
                    taskNames.add("YM Task");
                    taskNames.add("OT Task");
                    taskNames.add("AJ Task");
                }

                if (!SessionHolder.appData.getQuizlink().equals("1")) {
                    taskNames.add("Play & Win");
                }
            }

        }

    }

    /**
     * Always the same four labels, in this order, whatever the app data holds.
     */
    public void loadSurveyNames() {
        surveyNames = new ArrayList<>();
        surveyNames.add("Pollfish Survey");
        surveyNames.add("Bitlabs Survey");
        surveyNames.add("CPX Survey");
        surveyNames.add("WA Survey");
    }

    public void showComingSoon() {
        Toast.makeText(Home.this, "Comming Soon...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the placement tagged Offerwall only once AyetSdk reports it is initialised; otherwise
     * shows a long wait toast.
     */
    public void showAyetOfferwall() {
        if (AyetSdk.isInitialized()) {
            String placementTag = "Offerwall";
            AyetSdk.showOfferwall(getApplication(), placementTag);

        } else {
            Toast.makeText(getApplicationContext(), "Loading Please wait.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Puts a badge on the second menu item, the scratch tab. For example "3" shows 3, while "0" or
     * a negative number hides the badge. Text that is not a number throws NumberFormatException.
     */
    public void updateBadge(String videoCount) {
        bottomNavigation = findViewById(R.id.bottom_navigation);
        int barItemId = bottomNavigation.getMenu().getItem(1).getItemId();

        BadgeDrawable badge = bottomNavigation.getOrCreateBadge(barItemId);
        int count = Integer.parseInt(videoCount);
        badge.setNumber(count);
        badge.setBadgeTextColor(getResources().getColor(R.color.white));
        if (count < 1) {
            badge.setVisible(false);
        } else {
            badge.setVisible(true);
        }
    }

    /**
     * The dialog cannot be cancelled, so its two buttons are the only way out. Confirm dismisses
     * it and asks the rewarded controller to load an ad; Cancel only dismisses.
     */
    public void showVideoDialog() {
        SweetAlertDialog videoDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        videoDialog.setTitleText("Load Video");
        videoDialog.setContentText("Watch video to get coins");
        videoDialog.setCancelable(false);
        videoDialog.setCustomImage(R.drawable.video);
        videoDialog.setConfirmButtonBackgroundColor(getResources().getColor(R.color.colorPrimary));
        videoDialog.setCancelButtonBackgroundColor(getResources().getColor(R.color.faceBackground));
        videoDialog.setCancelText("Cancel");
        videoDialog.setConfirmText("Ok");
        videoDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        videoDialog.dismiss();
                        videoAdHandler.loadRewardedForNetwork();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        videoDialog.dismiss();
                    }
                })
                .show();
    }


    public void showNetworks() {
    }

    /**
     * The toast appears before the attempt. Any exception from showOfferWall is rethrown
     * unchecked, so it reaches the caller.
     */
    public void showOffertoroOfferwall() {
        Toast.makeText(getApplicationContext(), "Loading Please wait.", Toast.LENGTH_LONG).show();
        try {
            com.offertoro.sdk.OfferToro.getInstance().showOfferWall(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Launches only after the Alvarel init callback has set offerWallReady, passing
     * offerWallListener for the show, close, reward and failure events.
     */
    public void showAlvarelOfferwall() {
        if (offerWallReady) {
            OfferWall.launch(this, offerWallListener);
        } else {
            Toast.makeText(this, "Offers loading please wait..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the Manager offers with the application context from APP rather than this activity.
     */
    public void showBitlabsSurvey() {
        Manager.INSTANCE.openOffers(APP.getAppContext());
    }

    /**
     * Each call initialises Pollfish again and shows it straight away.
     */
    public void showPollfishSurvey(){
        initPollfish();
    }

    public void showYoumiOfferwall() {
        YoumiOffersWallSdk.getInstance().startOffersWall(context, SessionHolder.userData.getToken());
    }

    /**
     * The sheet's exit option finishes this activity through getActivity, so it must be shown from
     * Home.
     */
    public void showExitSheet() {
        new BottomSheetExit().show(getSupportFragmentManager(), "BottomSheetExit");

    }

    /**
     * The sheet takes surveyAdapter from its host activity, which is why it is shown only from
     * here.
     */
    public void showSurveyOffersSheet() {
        new BottomSheetSurveyOffers().show(getSupportFragmentManager(), "BottomSheetSurveyOffers");
    }

    /**
     * The sheet takes taskAdapter from its host activity, which is why it is shown only from here.
     */
    public void showTaskOffersSheet() {
        new BottomSheetTaskOffers().show(getSupportFragmentManager(), "BottomSheetTaskOffers");
    }

    /**
     * Does nothing while a VPN is active. Adjoe error messages are compared as exact strings, so
     * any other wording falls through to the generic not-ready toast.
     */
    public void showPlaytimeOfferwall() {
        if (!DeviceUtils.isVpnActive()) {
            try {
                startActivity(Adjoe.getOfferwallIntent(this));
            } catch (AdjoeNotInitializedException e) {
                Toast.makeText(this, "Playtime not ready yet", Toast.LENGTH_LONG).show();


            } catch (AdjoeException exception) {
                if (exception.getMessage().equals("no content available")) {
                    Toast.makeText(this, "No games available, try after some time", Toast.LENGTH_LONG).show();

                } else if (exception.getMessage().equals("cannot display the offerwall without a network connection")) {
                    Toast.makeText(this, "Playtime not ready yet", Toast.LENGTH_LONG).show();

                    // Only the no-network case retries initialisation. initAdjoe skips the call
                    // when the SDK already reports that it is initialised.
                    initAdjoe();

                } else if (exception.getMessage().equals("not available for this user")) {
                    Toast.makeText(this, "Your access restricted due to fraud behaviour", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Playtime not ready yet", Toast.LENGTH_LONG).show();

                }
            }

        }

    }

    public void showWarningSheet() {
        new BottomSheetWarning().show(getSupportFragmentManager(), "BottomSheetWarning");
    }

    /**
     * Needs both the AppsPrize init callback to have succeeded and no active VPN. With a VPN
     * active the method returns silently.
     */
    public void showAppsPrize() {
        if (appsPrizeReady) {
            if (!DeviceUtils.isVpnActive()){
                AppsPrize.launchActivity(Home.this);
            }

        } else {
            Toast.makeText(this, "Playtime not ready yet please wait.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chooses from the adjoe and ap_token app-data values. For example adjoe "1" with ap_token "0"
     * opens AppsPrize, adjoe "0" with ap_token "1" opens Adjoe, and neither being "1" shows the
     * chooser sheet. When both are "1", no branch runs and nothing opens.
     */
    public void openPlaytime() {
        if (SessionHolder.appData.getAdjoe().equals("1") && !SessionHolder.appData.getAp_token().equals("1")) {
            showAppsPrize();
        } else if (!SessionHolder.appData.getAdjoe().equals("1") && SessionHolder.appData.getAp_token().equals("1")) {
            showPlaytimeOfferwall();
        } else if (!SessionHolder.appData.getAdjoe().equals("1") && !SessionHolder.appData.getAp_token().equals("1")) {
            new Home.BottomSheetPlaytime().show(getSupportFragmentManager(), "BottomSheetPlaytime");
        }
    }

    /**
     * Opens the CPX survey list with this activity, using the client created in onCreate.
     */
    public void openCpxSurveys(){
        cpxResearch.openSurveyList(this);
    }

    public void onEmptyCallback() {
    }

    /**
     * Passed to OfferWall.launch by showAlvarelOfferwall. Every callback only logs, so a claimed
     * reward does not change local points.
     */
    OfferWallListener offerWallListener = new OfferWallListener() {
        @Override
        public void onOfferWallShowed() {
            Log.d("Pollfish", "Offer wall showed.");
        }

        @Override
        public void onOfferWallClosed() {
            Log.d("Pollfish", "Offer wall closed.");
        }

        @Override
        public void onRewardClaimed(com.alvarel.sdkone.offerwall.models.Reward reward) {
            Log.d("Pollfish", "Offer wall reward claimed.");
        }

        @Override
        public void onFailed(@NonNull String s) {
            Log.d("Pollfish", "onFailed: " + s);
        }
    };

    /**
     * The amount shown comes from the app data ads_points value, not from the server response that
     * triggered the dialog. Both confirm paths dismiss the dialog and subscribe to the video
     * topic; only tad "1" also shows an interstitial.
     */
    public void showRewardDialog() {
        SweetAlertDialog congratsDialog = new SweetAlertDialog(Home.this, SweetAlertDialog.SUCCESS_TYPE);
        congratsDialog.setTitleText("Congratulation!");
        congratsDialog.setContentText("You received " + SessionHolder.appData.getAds_points() + " coins");
        congratsDialog.setCancelable(false);
        congratsDialog.setConfirmText("Add to wallet");
        congratsDialog.setConfirmButtonBackgroundColor(getResources().getColor(R.color.colorPrimary));
        congratsDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                if (SessionHolder.appData.getTad().equals("1")) {
                    congratsDialog.dismiss();
                    FirebaseMessaging.getInstance().subscribeToTopic("video").addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = "Subscribed";
                            if (!task.isSuccessful()) {
                                msg = "Subscribe failed";
                            }
                            Log.d("Pollfish", msg);

                        }
                    });
                    interstitialAd.showAdForNetwork("no");

                } else {
                    congratsDialog.dismiss();
                    FirebaseMessaging.getInstance().subscribeToTopic("video").addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = "Subscribed";
                            if (!task.isSuccessful()) {
                                msg = "Subscribe failed";
                            }
                            Log.d("Pollfish", msg);
                        }
                    });
                }

            }
        }).show();
    }

    /**
     * Guarded by isInitialized, so calling it again after success is a no-op. The app-data adjoe
     * value is passed as the SDK key argument, and the user token is the user id.
     */
    public void initAdjoe() {
        if (!Adjoe.isInitialized()) {
            Adjoe.init(this, SessionHolder.appData.getAdjoe(), new Adjoe.Options().setUserId(SessionHolder.userData.getToken()), new AdjoeInitialisationListener() {
                @Override
                public void onInitialisationFinished() {
                    Log.d("Adjoe", "SDK Install");
                }

                @Override
                public void onInitialisationError(Exception exception) {
                    Log.d("Adjoe", "SDK Error " + exception);

                }
            });
        }

    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };


    /**
     * Posts a reward claim. The rewardPoints argument becomes user_points, rewardCount becomes
     * type and isAds becomes ads. The URL comes from Javaaescipher.decrypt, and the reply is read
     * from the ANDROID_REWARDS_APP array.
     */
    public void requestUserReward(String rewardPoints, String rewardCount, String isAds) {
        String url = Javaaescipher.decrypt();
        ApiRequest jsonObjectRequest = new ApiRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Any missing key makes getString throw. The catch then only prints
                            // the trace, so userData and the points text stay unchanged.
                            final JSONObject jsonObj = new JSONObject(response);
                            JSONArray jsonArray = jsonObj.getJSONArray("ANDROID_REWARDS_APP");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String success = obj.getString("success");
                                String name = obj.getString("name");
                                String email = obj.getString("email");
                                String phone = obj.getString("phone");
                                String pic = obj.getString("pic");
                                // This local shadows the method parameter of the same name, so
                                // from here it holds the server's point total.
                                String rewardPoints = obj.getString("points");
                                String token = obj.getString("token");
                                String video = obj.getString("video");
                                String referCode = obj.getString("refer_code");
                                String spin = obj.getString("spin");
                                String checks = obj.getString("checks");
                                String chkd = obj.getString("chk_done");

                                if (success.equals("1")) {
                                    // On success the whole session user is replaced with a new
                                    // UserData built from the reply, then the header is updated
                                    // and the reward dialog shown.
                                    SessionHolder.userData = new UserData(name, email, phone, pic, rewardPoints, token, video, referCode, spin, checks, chkd);
                                    pointsText.setText(rewardPoints);
                                    showRewardDialog();
                                }
                            }
                        } catch (
                                Exception e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Failure Callback
                        Log.d("error", error.toString());
                    }
                }) {
            // Volley calls this when it builds the request body. The API object's Gson tree must
            // be a JSON object for the cast. The extra fields are added to it, and the whole JSON
            // text is encrypted into the single data parameter.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Gson gson = new Gson();
                API api = new API();
                JsonObject jsonObject = (JsonObject) gson.toJsonTree(api);
                jsonObject.addProperty("method_name", "user_rwd_5748");
                jsonObject.addProperty("user_points", rewardPoints);
                // The x_auth_token field carries the timestamp from DeviceUtils.currentTimestamp,
                // and dcheck carries the emulator check result.
                jsonObject.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
                jsonObject.addProperty("ads", isAds);
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("token", SessionHolder.userData.getToken());
                jsonObject.addProperty("type", rewardCount);
                params.put("data", API.encrypt(jsonObject.toString()));
                return params;
            }

        };

        // Queued on the shared queue. Both callbacks run later, so nothing after this line can
        // rely on the reply.
        RequestQueueProvider.getQueue(this).add(jsonObjectRequest);

    }

    /**
     * endDateString must be in yyyy-MM-dd HH:mm:ss format and is read as UTC. A runnable ticks
     * once per second to refresh the countdown text while the dialog stays open.
     */
    void showVideoLimitDialog(String endDateString) {
        SweetAlertDialog videoLimitDialog = new SweetAlertDialog(Home.this, SweetAlertDialog.WARNING_TYPE);
        videoLimitDialog.setTitleText("Video limit over");

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The tick stops once the dialog is dismissed or the screen is gone.
                if (!videoLimitDialog.isShowing() || isDestroyed()) return;
                // Rescheduling before the parse means a bad date string still keeps the tick
                // going; it only prints the trace each second.
                handler.postDelayed(this, 1000);

                try {
                    // Parsing in UTC makes the comparison with the current instant independent of
                    // the device time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date endDate = sdf.parse(endDateString);
                    Date currentDate = new Date();

                    // Check if current date is after end date
                    if (currentDate.after(endDate)) {
                        // Once the end time has passed, the text stays at zeros until the dialog
                        // is dismissed.
                        videoCountdown = "00:00:00";
                        videoLimitDialog.setContentText("video available in " + videoCountdown);
                    } else {
                        // Calculate remaining time
                        long timeDifference = endDate.getTime() - currentDate.getTime();
                        // For example 3,723,000 ms left gives 0 days, 1 hour, 2 minutes and 3
                        // seconds, shown as 01:02:03. The string holds hours, minutes and seconds
                        // only.
                        long days = timeDifference / (1000 * 60 * 60 * 24);
                        long hours = (timeDifference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60);
                        long minutes = (timeDifference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
                        long seconds = (timeDifference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours) - (1000 * 60 * minutes)) / 1000;

                        // Format time remaining as string
                        videoCountdown = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
                        videoLimitDialog.setContentText("video available in " + videoCountdown);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };

        // The first tick fires one second after this call, so the dialog opens with only its title
        // until then.
        handler.postDelayed(runnable, 1000);

        videoLimitDialog.setConfirmText("OK");
        videoLimitDialog.setCancelable(false);
        videoLimitDialog.setConfirmClickListener(sDialog -> sDialog.dismiss());
        videoLimitDialog.show();
    }

    /**
     * Stores suspend = yes in the private suspend preferences, and fetchPoints sends that value as
     * sus on later calls. The activity finishes either when OK is pressed or two seconds later
     * through finishAfterDelay.
     */
    public void showBannedDialog() {
        SharedPrefsStore store = new SharedPrefsStore(this, "suspend", Context.MODE_PRIVATE);
        store.put("suspend", "yes");
        SweetAlertDialog bannedDialog = new SweetAlertDialog(Home.this, SweetAlertDialog.WARNING_TYPE);
        bannedDialog.setTitleText("Your account banned!");
        bannedDialog.setContentText("Using VPN/Proxy may block your account, Turn off VPN/Proxy.\").");
        bannedDialog.setConfirmText("OK");
        bannedDialog.setCancelable(false);
        bannedDialog.setConfirmClickListener(sDialog -> {
            sDialog.dismiss();
            finish();
        }).show();

        finishAfterDelay();
    }

    /**
     * Finishes the activity 2000 ms after the call, whether or not the banned dialog was
     * dismissed.
     */
    private void finishAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * Collects the stored suspend flag (default false), a signature hash, and the referrer gsm_id
     * (default 1), then posts get_point behind a non-cancellable progress dialog.
     */
    public void fetchPoints() {
        SharedPrefsStore store = new SharedPrefsStore(this, "suspend", Context.MODE_PRIVATE);
        String suspend = store.get("suspend", "false");
        if (SessionHolder.appData.getHash().equals("true")) {
            // When app data hash is true, the first signature hash from SignatureHasher is sent.
            // An empty list would make get(0) throw.
            SignatureHasher hasher = new SignatureHasher(this);
            List<String> correctHashes = hasher.getSignatureHashes();
            hashValue = correctHashes.get(0);
        } else {
            hashValue = "test123";
        }
        SharedPrefsStore store1 = new SharedPrefsStore(this, "referrer", Context.MODE_PRIVATE);
        String gsmId = store1.get("gsm_id", "1");

        AlertDialog progressDialog = new SpotsDialog.Builder().setContext(this).setTheme(R.style.Custom).setCancelable(false).build();
        // The dialog cannot be cancelled, so every reply path below must dismiss it: success,
        // parse failure and network error.
        progressDialog.show();

        String url = Javaaescipher.decrypt();
        ApiRequest jsonObjectRequest = new ApiRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);

                        try {
                            final JSONObject jsonObj = new JSONObject(response);
                            JSONArray jsonArray = jsonObj.getJSONArray("ANDROID_REWARDS_APP");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String success = obj.getString("success");
                                String points = obj.getString("points");
                                String video = obj.getString("video");
                                String spin = obj.getString("spin");
                                // Status 1 updates points, video and spin in the session and the
                                // header text. Status 2 raises the banned dialog, which finishes
                                // the activity. Any other status changes nothing.
                                if (success.equals("1")) {
                                    SessionHolder.userData.setPoints(points);
                                    SessionHolder.userData.setVideo(video);
                                    SessionHolder.userData.setSpin(spin);

                                    pointsText.setText(points);
                                } else if (success.equals("2")) {
                                    showBannedDialog();
                                }
                            }

                            progressDialog.dismiss();
                        } catch (
                                Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Failure Callback
                        Log.d("error", error.toString());
                        progressDialog.dismiss();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Gson gson = new Gson();
                API api = new API();
                JsonObject jsonObject = (JsonObject) gson.toJsonTree(api);
                jsonObject.addProperty("method_name", "get_point");
                jsonObject.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                // Needs a signed-in Firebase user when Volley builds the body. String.valueOf
                // turns a missing photo URL into the text null.
                jsonObject.addProperty("img", String.valueOf(firebaseAuth.getCurrentUser().getPhotoUrl()));
                jsonObject.addProperty("gsm_id", gsmId);
                jsonObject.addProperty("hash", hashValue);
                jsonObject.addProperty("sus", suspend);
                jsonObject.addProperty("token", SessionHolder.userData.getToken());
                params.put("data", API.encrypt(jsonObject.toString()));
                return params;
            }

        };

        RequestQueueProvider.getQueue(this).add(jsonObjectRequest);
    }

    /**
     * Parses the user's video count. For example "1" or "0" show the limit dialog counting down to
     * vid_date, while "5" offers the video dialog. Text that is not a number throws
     * NumberFormatException.
     */
    public void playVideo() {

        videoCount = Integer.parseInt(SessionHolder.userData.getVideo());
        if (videoCount <= 1) {
            showVideoLimitDialog(SessionHolder.appData.getVid_date());
        } else {
            showVideoDialog();

        }

    }


        /**
         * Exit sheet. Close and stay only dismiss; exit dismisses and then finishes the host,
         * which must be a Home.
         */
        public static class BottomSheetExit extends BottomSheetDialogFragment {
            ConstraintLayout stayLayout, exitLayout;
            ImageView closeButton;

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
                View view = inflater.inflate(R.layout.sheet_exit, container, false);
                closeButton = view.findViewById(R.id.close);
                exitLayout = view.findViewById(R.id.layout_exit);
                stayLayout = view.findViewById(R.id.layout_stay);

                closeButton.setOnClickListener(v -> {
                    dismiss();
                });

                stayLayout.setOnClickListener(v -> {
                    dismiss();
                });

                exitLayout.setOnClickListener(v -> {
                    dismiss();
                    ((Home)getActivity()).finish();
                });

                return view;
            }
            
        }


        /**
         * Reuses the host's surveyAdapter, so the list shows the four labels from loadSurveyNames.
         */
        public static class BottomSheetSurveyOffers extends BottomSheetDialogFragment {
            ImageView closeButton;
            RecyclerView surveyList;

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
                View view = inflater.inflate(R.layout.sheet_survey_offers, container, false);
                closeButton = view.findViewById(R.id.close);
                surveyList = view.findViewById(R.id.rv_survey_list);
                surveyList.setHasFixedSize(true);
                surveyList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                surveyList.setAdapter(((Home)getActivity()).surveyAdapter);

                closeButton.setOnClickListener(v -> {
                    dismiss();
                });

                return view;
            }
        }
        /**
         * The task layout reuses the rv_survey_list id for its list and fills it from the host's
         * taskAdapter. The how-to row dismisses the sheet and opens the How activity.
         */
        public static class BottomSheetTaskOffers extends BottomSheetDialogFragment {
            ImageView closeButton;
            ConstraintLayout howToLayout;
            RecyclerView taskList;

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
                View view = inflater.inflate(R.layout.sheet_task_offers, container, false);
                closeButton = view.findViewById(R.id.close);
                howToLayout = view.findViewById(R.id.how_to_layout);
                taskList = view.findViewById(R.id.rv_survey_list);
                taskList.setHasFixedSize(true);
                taskList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                taskList.setAdapter(((Home)getActivity()).taskAdapter);

                howToLayout.setOnClickListener(v -> {
                    dismiss();
                    Intent i = new Intent(v.getContext(), How.class);
                    v.getContext().startActivity(i);
                });

                closeButton.setOnClickListener(v -> {
                    dismiss();
                });

                return view;
            }
        }
    /**
     * Chooser shown by openPlaytime when neither playtime value is 1. Each option dismisses the
     * sheet first and then calls the host's launcher, which applies its own VPN and readiness
     * checks.
     */
    public static class BottomSheetPlaytime extends BottomSheetDialogFragment {
        ImageView closeButton;
        ConstraintLayout adjoeLayout, appsPrizeLayout;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.sheet_play_time, container, false);
            closeButton = view.findViewById(R.id.close);
            adjoeLayout = view.findViewById(R.id.layout_adjoe);
            appsPrizeLayout = view.findViewById(R.id.layout_apps_prize);

            closeButton.setOnClickListener(v -> {
                dismiss();
            });

            adjoeLayout.setOnClickListener(v -> {

                dismiss();
                ((Home)getActivity()).showPlaytimeOfferwall();

            });

            appsPrizeLayout.setOnClickListener(v -> {
                dismiss();
                ((Home)getActivity()).showAppsPrize();

            });
            return view;
        }
    }
        /**
         * Shows fixed unlock text. Tapping the playtime row dismisses the sheet and goes through
         * openPlaytime, so the app-data values decide which offerwall opens.
         */
        public static class BottomSheetWarning extends BottomSheetDialogFragment {
            ImageView closeButton;
            TextView titleText, actionText;

            View playtimeLayout;

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
                View view = inflater.inflate(R.layout.sheet_warning, container, false);
                closeButton = view.findViewById(R.id.close);
                playtimeLayout = view.findViewById(R.id.layout_playtime);
                titleText = view.findViewById(R.id.title);
                actionText = view.findViewById(R.id.action);

                titleText.setText("Earn at least 1 coin by play time OR PS Task to unlock");
                actionText.setText("Open Play Time");
                closeButton.setOnClickListener(v -> {
                    dismiss();
                });

                playtimeLayout.setOnClickListener(v -> {
                    dismiss();
                    ((Home) getActivity()).openPlaytime();
                });

                return view;
            }
        }


        @Override
        public void onPollfishClosed() {
            Log.d("Pollfish", "onPollfishClosed");
        }

        @Override
        public void onPollfishOpened() {
            Log.d("Pollfish", "onPollfishOpened");

        }

        @Override
        public void onPollfishSurveyCompleted(@NonNull SurveyInfo surveyInfo) {
            Log.d("Pollfish", "onPollfishSurveyCompleted");

        }

        @Override
        public void onPollfishSurveyNotAvailable() {
            Log.d("Pollfish", "onPollfishSurveyNotAvailable");
            // Tells the user when Pollfish has no survey to offer.
            Toast.makeText(this, "Survey not available", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPollfishSurveyReceived(SurveyInfo surveyInfo) {
            Log.d("Pollfish", "onPollfishSurveyReceived");
            // Shows the panel once a survey has arrived, in addition to the show call in
            // initPollfish.
            Pollfish.show();
        }

        /**
         * Runs on every return to the screen, including after an offerwall closes. An active VPN
         * raises the banned dialog; the header is then reset from the session points either way.
         */
        @Override
        public void onResume() {
            super.onResume();
            if (DeviceUtils.isVpnActive()){
                showBannedDialog();
            }
            pointsText.setText(SessionHolder.userData.getPoints());
        }

        @Override
        public void onUserNotEligible() {
            Log.d("Pollfish", "onUserNotEligible");
            // Besides logging, tells the user they cannot take the Pollfish survey.
            Toast.makeText(this, "You are not eligible for Survey", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onUserRejectedSurvey() {
            Log.d("Pollfish", "onUserRejectedSurvey");

        }
}
