/*
 * Shows a list of RewardList entries as item_scratch cards, each with its points, a relative date
 * and a scratch overlay that appears only when the entry's thumbnail value is "1". Tapping such a
 * card makes the hosting Home activity show its warning sheet when the session's task value is
 * "0". Otherwise the tap hands the points and title to the owning Frag_Scratch through
 * show_scratch. The context passed in must therefore be a Home.
 */
package com.lorlelix.skweb.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlelix.skweb.R;
import com.google.android.material.card.MaterialCardView;
import com.lorlelix.skweb.Activity.Home;
import com.lorlelix.skweb.Fragment.Frag_Scratch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.session.SessionHolder;

public class ScratchAdapter extends RecyclerView.Adapter<ScratchAdapter.ViewHolder> {
     private Activity activity;
     /**
      * Cast to Home when a card is tapped, so it must be a Home instance or the tap throws
      * ClassCastException.
      */
     private Context context;
     private List<RewardList> rewards;

     /**
      * Receives the scratch request with the entry's points and title.
      */
     private Frag_Scratch scratchFragment;

    public ScratchAdapter (FragmentActivity mainActivity, List<RewardList> rewards, Context context, Frag_Scratch scratchFragment) {
        this.activity = mainActivity;
        this.context = context;
        this.rewards = rewards;
        this.scratchFragment = scratchFragment;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.pointsText.setText(rewards.get(position).getPoints());

        // Only the exact string "1" marks a card as still to scratch. The click handler repeats
        // this check, so tapping a card without the overlay does nothing.
        if (rewards.get(position).getVideo_thumbnail().equals("1")) {
            holder.scratchFrame.setVisibility(View.VISIBLE);
        } else {
            holder.scratchFrame.setVisibility(View.GONE);
        }

        // Dates are parsed as yyyy-MM-dd HH:mm:ss in the IST zone. A string that does not match
        // prints a stack trace and leaves the date view's old text in place.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        inputFormat.setTimeZone(java.util.TimeZone.getTimeZone("IST"));

        try {
            Date date = inputFormat.parse(rewards.get(position).getDate());
            long startDate = date.getTime();

            // Shows the time relative to now, with whole minutes as the finest unit.
            CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(startDate,
                    System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS);
            holder.dateText.setText(relativeTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.scratchCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rewards.get(position).getVideo_thumbnail().equals("1")) {
                    // Reads the task value from SessionHolder at tap time. "0" shows the warning
                    // instead of the scratch view; any other value lets the scratch go ahead.
                    if(SessionHolder.appData.getTask().equals("0"))
                    {
                        ((Home) context).showWarningSheet();
                    } else {
                        scratchFragment.show_scratch(rewards.get(position).getPoints(), rewards.get(position).getVideo_title());
                    }
                }
            }
        });

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with the stored activity and attachToRoot false, which leaves attaching the row
        // to RecyclerView.
        View view = LayoutInflater.from(activity).inflate(com.lorlelix.skweb.R.layout.item_scratch, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reads the size from the shared list on every call.
        return rewards.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView pointsText, dateText;
        private ImageView scratchIcon;
        private MaterialCardView scratchCard;

        private FrameLayout scratchFrame;


        public ViewHolder(View view) {
            super(view);
            pointsText = view.findViewById(2131362130);
            dateText = view.findViewById(R.id.date);
            scratchIcon = view.findViewById(com.lorlelix.skweb.R.id.scratch_icon);
            scratchCard = view.findViewById(com.lorlelix.skweb.R.id.scratch_card);
            scratchFrame = view.findViewById(com.lorlelix.skweb.R.id.scrapShow);

        }
    }
}
