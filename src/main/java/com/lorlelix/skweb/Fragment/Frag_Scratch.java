/*
 * Shows the user's scratch cards in a two-column grid, fetched from the server in one encrypted
 * POST and turned into RewardList rows for the shared ScratchAdapter. The fetch runs the first
 * time the page becomes visible with a network and no active VPN; on a request error it is retried
 * later through RetryLater. show_scratch takes a prize text and a card id and opens a dialog.
 * Scratching it past a threshold reveals the card, sends one claim request, and after 3.5 seconds
 * closes the dialog and reloads the list. The canClaim and shouldRefresh flags link those steps,
 * and a successful reload re-arms both. Tapping the content area opens a bottom sheet of how-to
 * steps, read from a static adapter built in onCreateView.
 */
package com.lorlelix.skweb.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.anupkumarpanwar.scratchview.ScratchView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Activity.Home;
import com.lorlelix.skweb.Adapter.HowtoAdpter;
import com.lorlelix.skweb.Adapter.RewardList;
import com.lorlelix.skweb.Adapter.ScratchAdapter;
import com.lorlelix.skweb.Utlis.API;
import com.lorlelix.skweb.Utlis.APP;
import com.lorlelix.skweb.Utlis.Javaaescipher;

import network.ApiRequest;
import network.RequestQueueProvider;
import network.RetryLater;

import ads.DeviceUtils;

import app.session.SessionHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.json.JSONArray;
import org.json.JSONObject;

public class Frag_Scratch extends Fragment {
    /**
     * The adapter holds this same list object, so loadRewards clears and refills it in place and
     * then calls notifyDataSetChanged. Replacing the list object would leave the adapter showing
     * the old one.
     */
    private List<RewardList> rewards;
    View rootView;
    RecyclerView recyclerView;
    TextView emptyText, infoText;
    private ShimmerFrameLayout shimmerLayout;
    ConstraintLayout contentLayout;
    /**
     * Set after the first visible hint, so the first fetch or the offline toast happens once per
     * fragment instance. Later visibility changes do nothing here.
     */
    boolean visibilityHandled = false;
    /**
     * Makes sure one reveal sends at most one claim request. It is cleared on reveal and set back
     * to true only when loadRewards parses a response without an exception.
     */
    boolean canClaim = true;
    /**
     * Makes sure only the first delayed dismissal after a reveal reloads the list. It becomes true
     * again after a successful parse in loadRewards.
     */
    boolean shouldRefresh = true;
    private ScratchAdapter scratchAdapter;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_scratch, container,false);

        rootView = view;
        rewards = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerView);
        infoText = view.findViewById(R.id.form_info);
        shimmerLayout = view.findViewById(R.id.shimmer_layout);
        emptyText = view.findViewById(R.id.empty);
        contentLayout = view.findViewById(R.id.content);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        scratchAdapter = new ScratchAdapter(getActivity(), rewards, getContext(),this);
        recyclerView.setAdapter(scratchAdapter);

        // An empty session token shows the same warning dialog that onResume shows for an active
        // VPN.
        if (SessionHolder.userData.getToken().equals("")) {
            showVpnWarning();
        }

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetHowto();
            }
        });

        // steps has to be filled before the next line runs, because the how-to adapter is built
        // from that list.
        AddItemsToRecyclerViewArrayList();

        // howtoAdapter is static, so every BottomSheetHow uses the adapter from the most recently
        // created view of this fragment. The sheet therefore depends on onCreateView having run at
        // least once.
        howtoAdapter = new HowtoAdpter(steps, getActivity());

        return view;

    }

    ArrayList<String> steps;

    /**
     * Replaces steps with a fresh list of three labels on each call.
     */
    public void AddItemsToRecyclerViewArrayList() {

        steps = new ArrayList<>();

        steps.add("Step - 1");

        steps.add("Step - 2");

        steps.add("Step - 3");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the warning appears each time the user comes back while a
        // VPN is active. The list is not reloaded here.
        if (DeviceUtils.isVpnActive()) {
            showVpnWarning();
        }
    }

    /**
     * True only when an active network exists and reports itself connected. It calls
     * getActivity(), so it only works while the fragment is attached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs only on the first change to visible, and the flag is set whatever happened. If the
        // first view is offline or has a VPN active, this path never fetches later.
        if (isVisibleToUser && !visibilityHandled) {

            if (!isNetworkAvailable()) {
                Toast.makeText(getActivity(), "Connect to internet and try again!", Toast.LENGTH_SHORT).show();
            } else {

                if (!DeviceUtils.isVpnActive()) {
                    loadRewards();
                }
            }


            visibilityHandled = true;
        }
    }

    private void loadRewards() {

        // The shimmer placeholder is shown and the content and info text are hidden while the
        // request is pending. rewards is emptied now, but the adapter is only notified after
        // parsing.
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        rewards.clear();
        contentLayout.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);
        // POSTs to the URL returned by Javaaescipher.decrypt(). The body is built in getParams
        // when Volley sends the request.
        ApiRequest stringRequest = new ApiRequest(com.android.volley.Request.Method.POST, Javaaescipher.decrypt(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response_H", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The reply holds an array under ANDROID_REWARDS_APP. Each element has
                            // pnumber, upiid and a nested articals_rec array of cards. One
                            // RewardList is added per card, with the parent's pnumber and upiid
                            // copied into it.
                            JSONArray articles = jsonObject.getJSONArray("ANDROID_REWARDS_APP");

                            for (int i = 0; i < articles.length(); i++) {
                                JSONObject user = articles.getJSONObject(i);

                                JSONArray articles_rec = user.getJSONArray("articals_rec");
                                for (int j = 0; j < articles_rec.length(); j++) {

                                    JSONObject user_rec = articles_rec.getJSONObject(j);

                                    String pnumber = user.getString("pnumber");
                                    String upiid = user.getString("upiid");
                                    String video_id = user_rec.getString("video_id");
                                    String video_title = user_rec.getString("video_title");
                                    String video_thumbnail = user_rec.getString("video_thumbnail");
                                    String user_id = user_rec.getString("user_id");
                                    String activity_type = user_rec.getString("activity_type");
                                    String points = user_rec.getString("points");
                                    String date = user_rec.getString("date");
                                    String time = user_rec.getString("time");

                                    rewards.add(new RewardList(video_id, video_title, video_thumbnail, user_id, activity_type, points, date, time,pnumber,upiid));


                                }

                                // An element with no cards shows the empty text. With elements A
                                // (two cards) and B (none), B alone is enough to show the empty
                                // text while A's two rows are still listed.
                                if (articles_rec.length() == 0) {

                                    shimmerLayout.stopShimmer();
                                    shimmerLayout.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.VISIBLE);

                                    emptyText.setVisibility(View.VISIBLE);

                                }

                            }


                            ((Home) getContext()).updateBadge("0");

                            // The adapter is notified once, after all rows are added. Just before
                            // this, getContext() is cast to Home to set the badge to "0", so the
                            // host has to be a Home activity or the catch below runs.
                            scratchAdapter.notifyDataSetChanged();


                            // Re-arming both flags here is what lets the next revealed card claim
                            // and reload again.
                            canClaim = true;
                            shouldRefresh = true;

                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);

                            // infoText is shown only after a successful parse. The empty text
                            // keeps whatever state the loop gave it.
                            infoText.setVisibility(View.VISIBLE);


                        } catch (Exception e) {
                            e.printStackTrace();

                            // Any failure in parsing ends up here, for example a missing key or a
                            // card missing one field. Rows added before the failure stay in
                            // rewards, and canClaim and shouldRefresh keep their earlier values.
                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);

                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //This code is executed if there is an error: the list is asked for again
                        //after a pause, if this page is still open.
                        Log.d("error", error.toString());
                        // While a VPN is active nothing more happens, and the shimmer stays
                        // visible.
                        if (!DeviceUtils.isVpnActive()) {
                            RetryLater.after(Frag_Scratch.this, Frag_Scratch.this::loadRewards);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Every field goes into one JSON object, which starts from the serialized fields
                // of a new API instance. It is encrypted with API.encrypt and sent as the single
                // form parameter data.
                Map<String, String> params = new HashMap<String, String>();


                Gson gson = new Gson();
                API api = new API();

                JsonObject requestJson = (JsonObject) gson.toJsonTree(api);

                requestJson.addProperty("method_name", "scratch_list");
                requestJson.addProperty("phone", SessionHolder.userData.getPhone());
                requestJson.addProperty("token", SessionHolder.userData.getToken());

                requestJson.addProperty("geo", APP.getInstance().fetchCountryCode());
                // version is sent as the number 45. dcheck carries DeviceUtils.isEmulator() and
                // x_auth_token carries DeviceUtils.currentTimestamp().
                requestJson.addProperty("version", 45);
                requestJson.addProperty("dcheck", DeviceUtils.isEmulator());
                requestJson.addProperty("x_auth_token", DeviceUtils.currentTimestamp());

                params.put("data", API.encrypt(requestJson.toString()));

                return params;
            }
        };

        RequestQueueProvider.getQueue(getActivity()).add(stringRequest);
    }


    /**
     * Sends one claim request for the given card id. The reply's success and msg fields are read,
     * but no result reaches the caller, and errors are only logged.
     */
    public void claim(String card) {
        ApiRequest stringRequest = new ApiRequest(com.android.volley.Request.Method.POST, Javaaescipher.decrypt(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray articles = jsonObject.getJSONArray("ANDROID_REWARDS_APP");

                            for (int i = 0; i < articles.length(); i++) {
                                JSONObject user = articles.getJSONObject(i);

                                user.getString("success");
                                user.getString("msg");
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //This code is executed if there is an error.
                        Log.d("error", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                Gson gson = new Gson();
                API api = new API();

                JsonObject requestJson = (JsonObject) gson.toJsonTree(api);

                // Unlike the list request, this body carries card but no phone, geo or version.
                requestJson.addProperty("method_name", "scratch_clam");
                requestJson.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
                requestJson.addProperty("dcheck", DeviceUtils.isEmulator());
                requestJson.addProperty("card", card);
                requestJson.addProperty("token", SessionHolder.userData.getToken());


                params.put("data", API.encrypt(requestJson.toString()));

                return params;
            }
        };

        RequestQueueProvider.getQueue(getActivity()).add(stringRequest);
    }

    /**
     * price is only displayed; card is passed to claim. Each call builds a new dialog, but
     * canClaim and shouldRefresh are fields of the fragment and are shared by every dialog.
     */
    public void show_scratch(String price, String card) {
        // full-screen dialog with the custom theme
        final Dialog dialog = new Dialog(requireContext(), R.style.CustomDialogTheme);
        // The window is stretched to the full screen before the layout is set, using the
        // CustomDialogTheme dialog.
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        dialog.setContentView(R.layout.scratch_custom);

        TextView tv = dialog.findViewById(R.id.win_text);
        tv.setText(price);

        ScratchView scratchView = dialog.findViewById(R.id.scratch_view);

        KonfettiView konfettiView = dialog.findViewById(R.id.viewKonfetti);
        scratchView.setRevealListener(new ScratchView.IRevealListener() {
            @Override
            public void onRevealPercentChangedListener(ScratchView view, float percent) {

                Log.e("TAG", "onRevealPercentChangedListener: " + percent);
                // The listener fires many times while the user scratches. The isRevealed check
                // makes the body run once, the first time percent goes above 0.1. A report of 0.08
                // does nothing; a report of 0.12 reveals the card.
                if (percent > 0.1 && !scratchView.isRevealed()) {
                    scratchView.reveal();


                    // Because canClaim is shared, once a card has been revealed no other card
                    // sends a claim until loadRewards parses a fresh list.
                    if (canClaim) {

                        claim(card);

                    }

                    canClaim = false;

                    // After 3500 ms the dialog closes. shouldRefresh lets only the first such
                    // timer reload the list, and it is cleared even when the VPN check skips the
                    // reload.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                            if (shouldRefresh) {
                                if (!DeviceUtils.isVpnActive()) {

                                    loadRewards();
                                }
                            }

                            shouldRefresh = false;
                        }
                    }, 3500);

                }
            }

            @Override
            public void onRevealed(ScratchView view) {
                // Confetti runs for 600 ms at 300 particles per second, about 180 particles. The
                // min against 1000 leaves 300 unchanged.
                int timeMs = 600; // duration (ms)
                int maxParticles = 1000; // upper limit for the particle amount
                int particlesPerSecond = 300; // particle amount

                // Ensure that the particles per second does not exceed the max particles
                particlesPerSecond = Math.min(particlesPerSecond, maxParticles);

                // Emitter configuration
                EmitterConfig emitterConfig = new Emitter(timeMs, TimeUnit.MILLISECONDS).perSecond(particlesPerSecond);

                // Start the confetti on the dialog's KonfettiView
                int colors = 0xFCE18A;
                int colors1 = 0xFF726D;
                int colors2 = 0xF4306D;
                int colors3 = 0xB48DEF;
                // Particles start at the centre of the dialog's KonfettiView, spread through 360
                // degrees with a speed between 0 and 20, as squares and circles in the four listed
                // colours.
                konfettiView.start(new PartyFactory(emitterConfig)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE))
                        .colors(Arrays.asList(colors, colors1, colors2, colors3))
                        .setSpeedBetween(0.0f, 20.0f)
                        .position(new Position.Relative(0.5, 0.5))
                        .build()
                );

            }
        });

        dialog.show();


    }

    /**
     * Lists the how-to steps through the static howtoAdapter, so it shows the steps built by the
     * last created Frag_Scratch view. Being a static nested class, it needs no outer instance, so
     * the fragment manager can recreate it.
     */
    public static class BottomSheetHow extends BottomSheetDialogFragment {
        RecyclerView stepsList;
        ImageView closeButton;
        TextView titleText;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.how_to_sheet, container, false);

            closeButton = view.findViewById(R.id.close);
            titleText = view.findViewById(R.id.title);

            stepsList = view.findViewById(R.id.howto_card);

            stepsList.setHasFixedSize(true);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            stepsList.setLayoutManager(layoutManager);

            stepsList.setAdapter(howtoAdapter);


            // The title is fixed text; only the list content comes from the shared adapter.
            titleText.setText("How to Earn Scratch Cards?");
            // Close button click event
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss(); // Close the bottom sheet
                }
            });

            return view;
        }
    }

    /**
     * Shared by all instances and reassigned in every onCreateView.
     */
    static HowtoAdpter howtoAdapter;

    /**
     * The dialog cannot be cancelled with back or an outside tap. OK only dismisses it and changes
     * nothing else.
     */
    public void showVpnWarning() {
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("Account at the risk!");
        dialog.setContentText("Using VPN/Proxy may block your account, Turn off VPN/Proxy.\").");
        dialog.setConfirmText("OK");
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * The fragment has to be attached, because the sheet is shown with the activity's support
     * fragment manager under the tag BottomSheetHow.
     */
    public void BottomSheetHowto() {

        BottomSheetHow fragment = new BottomSheetHow();
        fragment.show(getActivity().getSupportFragmentManager(), "BottomSheetHow");


    }
}
