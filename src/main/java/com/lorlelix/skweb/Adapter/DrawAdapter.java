/*
 * Shows reward history entries, each with a title, an image, a points value, a time and a
 * thumbnail text. The title comes from the video title, or, when that is empty, from the text of
 * the activity type before " - ". Picasso loads that same activity type string as the row image.
 */
package com.lorlelix.skweb.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlelix.skweb.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DrawAdapter extends RecyclerView.Adapter<DrawAdapter.ViewHolder> {

    private List<RewardPointList> rewards;

    private Activity activity;
    /**
     * The Context argument is not stored. Only the activity is kept, and it supplies the inflater.
     */
    public DrawAdapter(Activity activity, List<RewardPointList> list, Context context){
        this.activity =activity;
        this.rewards =list;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Concatenating with "" turns a null thumbnail into the text "null" instead of failing.
        String thumbnail=""+ rewards.get(position).getVideo_thumbnail();
        //noinspection ConstantConditions
        if(rewards.get(position).getVideo_title().equals("")) {
            try {
                // For example, "Quiz - Level 2" gives "Quiz", and a string without the separator
                // is kept whole. The input " - " alone splits to an empty array, so parts[0]
                // throws and the catch shows the full text.
                String[] parts = rewards.get(position).getActivity_type().split(" - ");
                holder.titleText.setText(parts[0]);
            } catch (Exception ignored) {
                holder.titleText.setText(rewards.get(position).getActivity_type());
            }
        }else{
            holder.titleText.setText(""+ rewards.get(position).getVideo_title());
        }

        // The placeholder shows while loading and again if the activity type does not load as an
        // image.
        Picasso.get()
                .load(rewards.get(position).getActivity_type())
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.imageView);
        holder.pointsText.setText(rewards.get(position).getPoints());
        holder.dateText.setText(""+ rewards.get(position).getTime());
        holder.thumbnailText.setText(thumbnail);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.design_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;
        private final TextView thumbnailText;
        private final ImageView imageView;
        private final TextView pointsText;
        private final TextView dateText;

        public ViewHolder(View view) {

            super(view);

            titleText=view.findViewById(R.id.history_title);
            thumbnailText=view.findViewById(R.id.history_thumbnail);

            pointsText=view.findViewById(R.id.history_points);
            dateText=view.findViewById(com.lorlelix.skweb.R.id.date);
            imageView=view.findViewById(com.lorlelix.skweb.R.id.image);

        }

    }
}
