/*
 * Lists redeemable payment options from RewardList entries and gates each tap on stock and coin
 * balance before opening Redeem. Binding shows the thumbnail, title and cost, and shows or hides
 * an out-of-stock icon from getDate(). The click handler repeats the stock check, compares two
 * numeric strings from the entry, and only then passes the entry's fields to Redeem as extras.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Activity.Redeem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PayListAdpeter extends RecyclerView.Adapter<PayListAdpeter.ViewHolder> {
    private Activity activity;
    private List<RewardList> rewards;
    private Context context;

    /**
     * The FragmentActivity is kept as a plain Activity and used only to inflate rows.
     */
    public PayListAdpeter(FragmentActivity activity,List<RewardList> rewards, Context context) {
        this.activity = activity;
        this.context = context;
        this.rewards = rewards;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.payment_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        Picasso.get().load(rewards.get(position).getVideo_thumbnail())
                .placeholder(R.drawable.game_pad)
                .error(R.drawable.game_pad).into(holder.thumbnail);
        holder.titleView.setText(rewards.get(position).getVideo_title());
        // getPoints() is passed as text, so it shows exactly as stored.
        holder.pointsView.setText(rewards.get(position).getPoints());
        // A getDate() of "0" marks the item as out of stock and shows the icon; any other value
        // hides it, so a recycled row does not keep it.
        if(rewards.get(position).getDate().equals("0")){
            holder.outOfStockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.outOfStockIcon.setVisibility(View.GONE);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getVideo_id() holds the available balance and getPoints() holds the cost. Both
                // must be decimal integer strings, or parseInt throws when the row is tapped.
                int available = Integer.parseInt(rewards.get(position).getVideo_id());
                int coinsRequired = Integer.parseInt(rewards.get(position).getPoints());
                // Stock is checked first, so an out-of-stock item shows that message even when the
                // balance would cover it.
                if(rewards.get(position).getDate().equals("0")){
                    Toast.makeText(v.getContext(),"Out of stock please come back after some time",Toast.LENGTH_LONG).show();
                }else {
                    // For example, available "80" against cost "100" shows the insufficient-coins
                    // toast, while "100" against "100" goes on to Redeem.
                    if (available < coinsRequired) {
                        Toast.makeText(v.getContext(), "INSUFFICIENT COINS!", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(v.getContext(), Redeem.class);
                        // The "id" extra carries the same getVideo_id() value that was just used
                        // as the balance.
                        intent.putExtra("id", rewards.get(position).getVideo_id());
                        intent.putExtra("sub", rewards.get(position).getTime());
                        intent.putExtra("img", rewards.get(position).getVideo_thumbnail());
                        intent.putExtra("point", rewards.get(position).getPoints());
                        intent.putExtra("pnumber",rewards.get(position).getPnumber());
                        intent.putExtra("upiid",rewards.get(position).getUpiid());
                        intent.putExtra("method", rewards.get(position).getActivity_type());
                        intent.putExtra("hint", rewards.get(position).getUser_id());
                        intent.putExtra("title", rewards.get(position).getVideo_title());
                        v.getContext().startActivity(intent);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    /**
     * Caches the row's views. The container is the tap target for the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView pointsView;
        private TextView titleView;
        private ImageView thumbnail;
        private ImageView outOfStockIcon;
        private ConstraintLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            pointsView = itemView.findViewById(R.id.listPoints);

            titleView = itemView.findViewById(R.id.listTitle);
            thumbnail = itemView.findViewById(R.id.listImage);
            outOfStockIcon = itemView.findViewById(R.id.outOfStockIcon);
            container = itemView.findViewById(R.id.container);
        }
    }
}
