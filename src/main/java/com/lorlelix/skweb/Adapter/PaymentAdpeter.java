/*
 * Lists payment entries from RewardList and opens Reward_list for the tapped one. Each row shows
 * the thumbnail, title and getDate(). A tap copies the entry's fields into extras, and unlike
 * PayListAdpeter it makes no stock or balance check and sends no pnumber or upiid.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Activity.Reward_list;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PaymentAdpeter extends RecyclerView.Adapter<PaymentAdpeter.ViewHolder> {
    private Activity activity;
    private List<RewardList> rewards;
    private Context context;

    public PaymentAdpeter(FragmentActivity activity,List<RewardList> rewards, Context context) {
        this.activity = activity;
        this.context = context;
        this.rewards = rewards;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows use the pay_list layout and are inflated with the stored activity, not the parent's
        // context.
        View v = LayoutInflater.from(activity).inflate(R.layout.pay_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // game_pad is shown while the thumbnail loads and stays if the load fails.
        Picasso.get().load(rewards.get(position).getVideo_thumbnail())
                .placeholder(R.drawable.game_pad)
                .error(R.drawable.game_pad).into(holder.thumbnail);
        holder.title.setText(rewards.get(position).getVideo_title());
        // The date string is shown unformatted.
        holder.date.setText(rewards.get(position).getDate());

        // The position is captured at bind time, and the entry's fields are read from the list
        // only when the row is tapped.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Reward_list.class);
                intent.putExtra("id", rewards.get(position).getVideo_id());
                intent.putExtra("sub", rewards.get(position).getTime());
                intent.putExtra("img", rewards.get(position).getVideo_thumbnail());
                intent.putExtra("point", rewards.get(position).getPoints());
                intent.putExtra("method", rewards.get(position).getActivity_type());
                intent.putExtra("hint", rewards.get(position).getUser_id());
                intent.putExtra("title", rewards.get(position).getVideo_title());
                v.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    /**
     * The fields are private to the holder but reachable from the enclosing adapter, which sets
     * them at bind time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView date;
        private ImageView thumbnail;
        private ConstraintLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.list_title);

            thumbnail = itemView.findViewById(R.id.list_img);
            date = itemView.findViewById(R.id.list_date);

            container = itemView.findViewById(R.id.listC);
        }
    }
}
