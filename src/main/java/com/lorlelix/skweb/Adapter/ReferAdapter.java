/*
 * Shows referral history rows from RewardPointList entries, with no click handling. Each row gets
 * a title with a fallback, an image loaded from getActivity_type(), a "+ " points label, a date,
 * and a status line. The status line's text and colour depend on whether getVideo_thumbnail() is
 * "0".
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlelix.skweb.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The context passed to the constructor is not kept, and only the activity is used, to inflate
 * rows.
 */
public class ReferAdapter extends RecyclerView.Adapter<ReferAdapter.ViewHolder> {
    private Activity activity;
    private List<RewardPointList> items;

    public ReferAdapter(Activity activity,List<RewardPointList> items, Context context) {
        this.activity = activity;

        this.items = items;
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.refer_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,int position) {
        // The thumbnail value is read here only as a status flag for the subtitle below, not
        // loaded as an image.
        String img = items.get(position).getVideo_thumbnail();
        // With no title, the part of getActivity_type() before " - " is shown, so "Signup - Bonus"
        // shows "Signup". Without the separator the whole string is shown.
        if(items.get(position).getVideo_title().equals("")) {
            try {
                String data[] = items.get(position).getActivity_type().split(" - ");
                holder.title.setText(data[0]);
            }catch (Exception e){
                holder.title.setText(items.get(position).getActivity_type());
            }
        }else {
            holder.title.setText("" + items.get(position).getVideo_title());
        }
        // The image is loaded from getActivity_type(), which is the same value the title falls
        // back to above. game_pad is shown while loading, on failure and, with no address (Picasso
        // refuses an empty one), in its place.
        Picasso.get().load(items.get(position).getActivity_type().isEmpty() ? null : items.get(position).getActivity_type())
                .placeholder(R.drawable.game_pad)
                .error(R.drawable.game_pad).into(holder.thumbnail);
        // The points are prefixed with "+ ", so "50" shows as "+ 50".
        holder.points.setText("+ "+items.get(position).getPoints());
        // The string concatenation shows a null date as the text "null".
        holder.dateView.setText(""+items.get(position).getDate());

        // A "0" flag shows getUser_id() in the pending colour, and any other value shows getTime()
        // in black. Both branches set the colour, so a recycled row never keeps the wrong one.
        if(img.equals("0")){
            holder.subtitle.setText(items.get(position).getUser_id());
            holder.subtitle.setTextColor(ContextCompat.getColor(holder.subtitle.getContext(), R.color.pending));
        }else {
            holder.subtitle.setText(items.get(position).getTime());
            holder.subtitle.setTextColor(ContextCompat.getColor(holder.subtitle.getContext(), R.color.black));
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView subtitle;
        private ImageView thumbnail;
        private TextView points;
        private TextView dateView;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.nameView);
            subtitle = itemView.findViewById(R.id.txt_status);
            points = itemView.findViewById(R.id.wallet_amt);
            dateView = itemView.findViewById(R.id.date);
            thumbnail = itemView.findViewById(R.id.image);

        }
    }
}
