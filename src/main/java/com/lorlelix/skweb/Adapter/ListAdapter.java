/*
 * Shows the home screen's earning options as tappable cards, one per title string, and opens the
 * matching part of the Home activity when a card is tapped. onBindViewHolder uses the title twice:
 * once to style the card (description, icon, background, action button colors) and again, inside
 * the click listener, to choose which Home method to call. "Survey", "Play Time" and "App Task"
 * are handled in both switches; any other title gets only its text and does nothing on tap. The
 * constructor's context must be a Home, because the click handler casts it.
 */
package com.lorlelix.skweb.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlelix.skweb.Activity.Home;
import com.lorlelix.skweb.R;

import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyView> {
    private List<String> items;
    private Context context;


    /**
     * Caches the card's views; badgeView and accentIconView are only changed for the Play Time and
     * App Task cards.
     */
    public static class MyView extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descriptionView;
        public ImageView iconView;
        public View cardView;
        public TextView actionView;
        public ImageView badgeView;
        public ImageView accentIconView;

        public MyView(View view) {
            super(view);
            titleView =  view.findViewById(2131362422);
            descriptionView = view.findViewById(2131362419);
            iconView = view.findViewById(2131362414);
            cardView = view.findViewById(R.id.card_view);
            actionView = view.findViewById(2131362411);
            badgeView = view.findViewById(R.id.badge);
            accentIconView = view.findViewById(R.id.accent_icon);
        }
    }

    /**
     * The context serves both for color lookups while binding and as the Home that receives the
     * card taps.
     */
    public ListAdapter(List<String> items, Context c) {
        this.context = c;
        this.items = items;
    }
    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.right, parent, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, @SuppressLint("RecyclerView") final int position) {
        holder.titleView.setText(items.get(position));

        // Each case sets its own look. Only "Play Time" changes the action label, to "Play", while
        // the other two keep the layout's text. Only "Play Time" and "App Task" make the badge
        // visible; the Survey case never touches it.
        switch (items.get(position)) {
            case "Survey":
                holder.descriptionView.setText("Take Upto 2000 Coins");
                holder.iconView.setImageResource(R.drawable.survey);
                holder.cardView.setBackgroundResource(R.drawable.ds2);
                holder.actionView.setTextColor(context.getResources().getColor(R.color.white));
                // ColorStateList.valueOf gives one color for every state, so the button keeps its
                // background shape from the layout and only its tint changes.
                holder.actionView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.box_bg)));
                break;
            case "Play Time":
                holder.descriptionView.setText("Earn Coins Per Minutes");
                holder.iconView.setImageResource(R.drawable.game_nav_icon);
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.accentIconView.setImageResource(R.drawable.right2);
                holder.accentIconView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.color3)));
                holder.cardView.setBackgroundResource(R.drawable.ds3);
                holder.actionView.setTextColor(context.getResources().getColor(R.color.white));
                holder.actionView.setText("Play");
                holder.actionView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
                break;
            case "App Task":
                holder.descriptionView.setText("Complete Tasks & Offers");
                holder.iconView.setImageResource(R.drawable.tasknav);
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.accentIconView.setImageResource(R.drawable.ic_outline_radio_button_checked_24);
                holder.accentIconView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.color3)));
                holder.cardView.setBackgroundResource(R.drawable.ds4);
                holder.actionView.setTextColor(context.getResources().getColor(R.color.white));
                holder.actionView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dshd)));
                break;

        }



        // The position is captured when the row is bound, so a tap looks up the title stored at
        // that index at click time. The SuppressLint on the parameter silences the lint warning
        // about keeping a fixed position in a listener.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Casting the context to Home throws ClassCastException if the adapter was built
                // with any other context. A title with no case here makes the tap do nothing.
                switch (items.get(position)) {
                    case "Play Time":
                        ((Home) context).openPlaytime();
                        break;
                    case "App Task":
                        ((Home) context).showTaskOffersSheet();
                        break;
                    case "Survey":
                        ((Home) context).showSurveyOffersSheet();
                        break;

                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // One card per title, so an empty list shows no cards.
        return items.size();
    }
}
