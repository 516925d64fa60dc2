/*
 * Shows offer rows in a RecyclerView, each row built from one RewardPointList entry, and opens the
 * Campain screen when a row's card is tapped. onCreateViewHolder inflates points_list, and the
 * ViewHolder looks up the row's views once. onBindViewHolder then fills the cover, title, points,
 * a fixed rating and a thumbnail. The list is kept by reference, so the caller must notify the
 * adapter after changing it.
 */
package com.lorlelix.skweb.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Activity.Campain;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The activity is used only to inflate rows, and the context is used for Glide and to start the
 * next screen.
 */
public class OffersAdpter extends RecyclerView.Adapter<OffersAdpter.ViewHolder> {
    private Activity activity;
    private List<RewardPointList> rewards;
    private Context context;

    public OffersAdpter(Activity activity,List<RewardPointList> rewards, Context context) {
        this.activity = activity;
        this.context = context;
        this.rewards = rewards;
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, which attaches the row itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.points_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // An empty getTime() means there is no cover image, so the primary colour is used instead,
        // and a recycled row's image (or its load) is cleared. Any other value is passed to Glide as
        // the image source. getTime() must not be null here.
        if(rewards.get(position).getTime().equals("")){
            Glide.with(context).clear(holder.cover);
            holder.cover.setBackgroundResource(R.color.colorPrimary);
        }else {
            Glide.with(context).load(rewards.get(position).getTime()).into(holder.cover);
        }
        // With no title, the part of getActivity_type() before " - " is shown. For example, "Quiz
        // - Level 2" becomes "Quiz". If there is no separator, split returns the whole string as
        // data[0].
        if(rewards.get(position).getVideo_title().equals("")) {
            try {
                String data[] = rewards.get(position).getActivity_type().split(" - ");
                holder.title.setText(data[0]);
            }catch (Exception e){
                holder.title.setText(rewards.get(position).getActivity_type());
            }
        }else {
            holder.title.setText("" + rewards.get(position).getVideo_title());
        }
        // The rating is the same for every row: 4.5 out of 5 stars, shown both as text and on the
        // bar.
        holder.ratingText.setText(String.valueOf(4.5));
        holder.points.setText(rewards.get(position).getPoints());
        float ratingsNo =  5;
        float ratingValue =  4.5f;
        holder.ratingBar.setNumStars((int) ratingsNo);
        holder.ratingBar.setRating(ratingValue);
        // Picasso shows game_pad while the thumbnail loads and keeps it if the load fails.
        Picasso.get().load(rewards.get(position).getVideo_thumbnail())
                .placeholder(R.drawable.game_pad).error(R.drawable.game_pad).into(holder.thumbnail);

        // The listener captures position at bind time and reads the entry again only when the card
        // is tapped.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Campain.class);
                // The flag is needed because the stored context may not be an Activity, and
                // starting an activity from a non-Activity context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", rewards.get(position).getVideo_title());
                intent.putExtra("sub", rewards.get(position).getActivity_type());
                intent.putExtra("img", rewards.get(position).getVideo_thumbnail());
                // The "url" extra is taken from getUser_id().
                intent.putExtra("url", rewards.get(position).getUser_id());
                intent.putExtra("amount", rewards.get(position).getPoints());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    /**
     * Holds the row's views so binding does not repeat findViewById for each row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public RatingBar ratingBar;
        public ImageView cover;
        public TextView ratingText;
        public TextView points;
        public TextView title;
        public CardView card;


        public ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.rewcard);
            title = itemView.findViewById(R.id.rewtitle);
            points = itemView.findViewById(R.id.rewbal);
            thumbnail = itemView.findViewById(R.id.imageView2);
            cover = itemView.findViewById(R.id.rewcover);
            ratingText = itemView.findViewById(R.id.rewrate);
            ratingBar = itemView.findViewById(R.id.rewratingBar);
        }
    }
}
