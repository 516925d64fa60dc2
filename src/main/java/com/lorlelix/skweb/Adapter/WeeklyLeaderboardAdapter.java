/*
 * Shows every reward entry after the first three as a row with a name, an image, points, a time
 * and a referral text, all read from one RewardPointList entry at bind time. onBindViewHolder
 * shifts each row index by 3 and getItemCount subtracts 3 from the size; the two offsets must stay
 * equal, or rows read past the end of the list.
 */
package com.lorlelix.skweb.Adapter;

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

/**
 * Lists reward entries after the first three. The subtitle is getVideo_thumbnail() followed by "
 * Refferals".
 */
public class WeeklyLeaderboardAdapter extends RecyclerView.Adapter<WeeklyLeaderboardAdapter.ViewHolder> {

    /**
     * Used as the inflater context in onCreateViewHolder.
     */
    private Activity activity;
    /**
     * Held by reference; its first three entries are never bound here.
     */
    private List<RewardPointList> rewardList;
    public WeeklyLeaderboardAdapter(Activity activity, List<RewardPointList> rewardList, Context c) {
        this.activity = activity;
        this.rewardList = rewardList;
    }
    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView subtitleView;
        private TextView pointsView;
        private TextView timeView;
        private ImageView thumbnailView;

        public ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            subtitleView = view.findViewById(R.id.subtitle);
            pointsView = view.findViewById(R.id.points);
            timeView = view.findViewById(2131362130);
            thumbnailView = view.findViewById(R.id.thumbnail);

        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the row's layout attributes
        // while leaving insertion to RecyclerView.
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.lookking_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The first three entries are shown separately, so the list starts after them
        if (position >= 0) {
            // Row 0 binds entry 3 and row 1 binds entry 4. Positions from RecyclerView are never
            // negative, so the shift always applies.
            position = position + 3;
        }
        // A value of "12" gives "12 Refferals". A null value gives "null Refferals".
        String refer = rewardList.get(position).getVideo_thumbnail() + " Refferals";


        // With an empty title, the name is the part of getActivity_type() before the first " - ",
        // so "Alpha - x" shows "Alpha". If the split throws, the whole activity type is shown. A
        // null title throws here, outside the try.
        if (rewardList.get(position).getVideo_title().equals("")) {
            try {
                // A string without " - " splits into one part, the whole string, so it is shown
                // unchanged.
                String input = rewardList.get(position).getActivity_type();
                String[] parts = input.split(" - ");
                holder.nameView.setText(parts[0]);
            } catch (Exception e) {
                holder.nameView.setText(rewardList.get(position).getActivity_type());
            }
        } else {
            holder.nameView.setText("" + rewardList.get(position).getVideo_title());
        }

        // The activity type string is also used as the image address. default_icon1 shows while
        // the image loads, if loading fails and, with no address (Picasso refuses an empty one),
        // in its place.
        Picasso.get().load(rewardList.get(position).getActivity_type().isEmpty() ? null : rewardList.get(position).getActivity_type())
                .placeholder(R.drawable.default_icon1)
                .error(R.drawable.default_icon1)
                .into(holder.thumbnailView);

        // Points are shown as the stored string, with no formatting.
        holder.pointsView.setText(rewardList.get(position).getPoints());


        // Concatenating with "" turns a null time into the text "null".
        holder.timeView.setText(""+ rewardList.get(position).getTime());

        holder.subtitleView.setText(refer);

    }


    @Override
    public int getItemCount() {
        // Three entries are skipped, so 10 entries give 7 rows and three or fewer give none.
        return Math.max(0, rewardList.size() - 3);
    }
}
