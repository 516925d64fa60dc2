/*
 * Binds a fixed list of feature names to grid cells and routes each tap by name. onBindViewHolder
 * sets the title, picks an icon in one switch and attaches a listener whose second switch starts
 * an activity from the cell's own context, asks the hosting Home activity to show a sheet or play
 * a video, or builds a store intent through buildViewIntent. The gate on
 * SessionHolder.appData.getTask() is read again on every bind and every tap, so the shared session
 * value, not adapter state, decides access. Names must equal the case labels exactly, since a
 * switch on String compares with equals.
 */
package com.lorlelix.skweb.Adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlelix.skweb.Activity.Activity_Games;
import com.lorlelix.skweb.Activity.Checkin;
import com.lorlelix.skweb.Activity.Daily_Leaderbord;
import com.lorlelix.skweb.Activity.Home;
import com.lorlelix.skweb.Activity.Lucky;
import com.lorlelix.skweb.Activity.Offers;
import com.lorlelix.skweb.Activity.Spin;
import com.lorlelix.skweb.Activity.Weekly_Activity;
import com.lorlelix.skweb.R;

import java.util.List;

import app.session.SessionHolder;

/**
 * Grid of feature entries. The icon is chosen by item name. Taps start activities, call Home
 * methods, or open the store page.
 */
public class FeatureGridAdapter extends RecyclerView.Adapter<FeatureGridAdapter.MyView> {
    /**
     * Names shown in the cells and matched against the case labels; the adapter never modifies
     * this list, so its order is the grid order.
     */
    private final List<String> items;
    /**
     * Read only for the casts to Home; activities are started from the tapped view's context
     * instead.
     */
    private final Context context;


    /**
     * Finds its views once per inflated cell; clickArea is the card that receives taps.
     */
    public static class MyView extends RecyclerView.ViewHolder {
        TextView titleView;
        public ImageView iconView;
        public View clickArea;
        public TextView labelView;

        public MyView(View view) {
            super(view);
            titleView =  view.findViewById(2131362422);
            iconView = view.findViewById(2131362414);
            clickArea = view.findViewById(R.id.card_view);
            labelView = view.findViewById(2131362411);
        }
    }

    /**
     * Both arguments are stored as given, so the list passed in sets the cells and the context
     * must be the Home host.
     */
    public FeatureGridAdapter(List<String> items, Context c) {
        this.context = c;
        this.items = items;
    }
    @NonNull
    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the cell's layout
        // attributes and leaves adding the view to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moreoptions, parent, false);
        return new MyView(view);
    }

    /**
     * Returns a VIEW intent for the given base address with a fixed package name appended as the
     * id query parameter.
     */
    private Intent buildViewIntent(String url) {
        String uri = String.format("%s?id=%s", url, "com.lorlelix.skweb");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NO_HISTORY keeps the store page off the back stack once the user leaves it. NEW_DOCUMENT
        // with MULTIPLE_TASK opens it as its own task.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        );
        return intent;
    }


    @Override
    public void onBindViewHolder(MyView holder, @SuppressLint("RecyclerView") final int position) {
        // The title shows the raw item name, so the displayed text and the routing key are the
        // same string.
        holder.titleView.setText(items.get(position));

        // Leaderbord and Weekly Leaderbord share the leader1 image; there is no default branch, so
        // only the listed names get an icon set here.
        switch (items.get(position)) {
            case "Spin Wheel":
                holder.iconView.setImageResource(R.drawable.spin);
                break;
            case "Daily Checkin":
                holder.iconView.setImageResource(R.drawable.calendar);
                break;
            case "Lucky Draw":
                holder.iconView.setImageResource(R.drawable.lucky);
                break;
            case "Survey":
                holder.iconView.setImageResource(R.drawable.survey);
                break;
            case "App Task":
                holder.iconView.setImageResource(R.drawable.tasknav);
                break;
            case "Leaderbord":
                holder.iconView.setImageResource(R.drawable.leader1);
                break;
            case "Rate us":
                holder.iconView.setImageResource(R.drawable.rateus);
                break;
            case "Watch Video":
                holder.iconView.setImageResource(2131231641);
                break;
            case "Games":
                holder.iconView.setImageResource(R.drawable.game_pad);
                break;
            case "Offers":
                holder.iconView.setImageResource(R.drawable.gametree);
                break;
            case "Weekly Leaderbord":
                holder.iconView.setImageResource(R.drawable.leader1);
                break;

        }

        // getTask() must not return null, or equals throws. setOnClickListener below makes the
        // view clickable again. Taps therefore still arrive, and the checks inside the listener
        // decide what happens.
        if (SessionHolder.appData.getTask().equals("0")) {
            holder.clickArea.setClickable(false);
        }

        // The anonymous listener captures the position it was bound with; because this adapter
        // never reorders items, that position names the same entry at tap time.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every entry except "Leaderbord" and "Rate us" shows the warning sheet when
                // getTask() is "0". The flag is read at tap time, so a change after binding is
                // honoured. The context must be a Home activity for these casts to work.
                switch (items.get(position)) {
                    // Lucky Draw, Daily Checkin and Spin Wheel each start their activity from
                    // view.getContext() once the gate passes.
                    case "Lucky Draw":
                        if (SessionHolder.appData.getTask().equals("0")) {
                            ((Home) context).showWarningSheet();
                        } else {
                            Intent intent = new Intent(view.getContext(), Lucky.class);
                            view.getContext().startActivity(intent);
                        }
                        break;
                    case "Daily Checkin":
                        if (SessionHolder.appData.getTask().equals("0")) {
                            ((Home) context).showWarningSheet();
                        } else {
                            Intent intent = new Intent(view.getContext(), Checkin.class);
                            view.getContext().startActivity(intent);
                        }
                        break;
                    case "Spin Wheel":
                        if (SessionHolder.appData.getTask().equals("0")) {
                            ((Home) context).showWarningSheet();
                        } else {
                            Intent intent = new Intent(view.getContext(), Spin.class);
                            view.getContext().startActivity(intent);
                        }
                        break;
                    // Leaderbord starts Daily_Leaderbord without reading getTask().
                    case "Leaderbord":
                        Intent intent = new Intent(view.getContext(), Daily_Leaderbord.class);
                        view.getContext().startActivity(intent);
                        break;
                    // Games, Offers and Weekly Leaderbord likewise start their activities whatever
                    // getTask() returns.
                    case "Games":
                        view.getContext().startActivity(new Intent(view.getContext(), Activity_Games.class));
                        break;
                    case "Offers":
                        view.getContext().startActivity(new Intent(view.getContext(), Offers.class));
                        break;
                    case "Weekly Leaderbord":
                        view.getContext().startActivity(new Intent(view.getContext(), Weekly_Activity.class));
                        break;
                    // App Task, Watch Video and Survey start no activity here; past the gate they
                    // hand over to Home's showTaskOffersSheet, playVideo or showSurveyOffersSheet.
                    case "App Task":
                        if (SessionHolder.appData.getTask().equals("0")) {
                            ((Home) context).showWarningSheet();
                        } else {
                            ((Home) context).showTaskOffersSheet();
                        }
                        break;
                    case "Watch Video":

                        if (SessionHolder.appData.getTask().equals("0")) {
                            ((Home) context).showWarningSheet();
                        } else {
                            ((Home) context).playVideo();
                        }

                        break;
                    case "Survey":
                        if (SessionHolder.appData.getTask().equals("0")) {
                            ((Home) context).showWarningSheet();
                        } else {
                            ((Home) context).showSurveyOffersSheet();
                        }
                        break;
                    case "Rate us":
                        // The store app's market scheme is tried first. If no app handles it, the
                        // https address is used instead. A failure of that second start is not
                        // caught.
                        try {
                            // Both attempts use the same package id, so the market and https
                            // addresses differ only in their base.
                            Intent intent2 = buildViewIntent("market://details");
                            view.getContext().startActivity(intent2);
                        } catch (ActivityNotFoundException e) {
                            Intent intent2 = buildViewIntent("https://play.google.com/store/apps/details");
                            view.getContext().startActivity(intent2);
                        }
                        break;

                }



            }
        });

    }

    @Override
    public int getItemCount() {
        // Equals the number of names, eleven as Frag_Home passes them, so every name gets exactly
        // one cell.
        return items.size();
    }
}
