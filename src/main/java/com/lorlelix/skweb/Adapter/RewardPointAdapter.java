/*
 * Binds a list of RewardPointList entries to item_reward rows, one row per entry.
 * onCreateViewHolder inflates a row and ViewHolder looks up its views once. onBindViewHolder then
 * reads the entry at the position and fills in a title, signed points, an optional copyable code,
 * a status badge chosen by a string value, a transaction label and a relative time. The list is
 * kept by reference, so getItemCount and each bind see its current contents.
 */
package com.lorlelix.skweb.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlelix.skweb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RewardPointAdapter extends RecyclerView.Adapter<RewardPointAdapter.ViewHolder> {
     /**
      * Used only as the inflater's context in onCreateViewHolder.
      */
     private Activity activity;
     private List<RewardPointList> rewardPoints;

    /**
     * Keeps the activity for inflation and holds the list by reference; later changes to the list
     * show up once the adapter is notified.
     */
    public RewardPointAdapter (Activity mainActivity, List<RewardPointList> rewardPoint, Context context) {
        this.activity = mainActivity;
        this.rewardPoints = rewardPoint;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // These three values drive the branches below: date picks the sign of the points, userId
        // decides whether the code row shows, and thumbnail picks the badge.
        String date = rewardPoints.get(position).getDate();
        String userId = rewardPoints.get(position).getUser_id();
        String thumbnail = rewardPoints.get(position).getVideo_thumbnail();

        // An empty title means the label comes from the activity type. A non-empty title is shown
        // as is, and this branch does not touch the subtitle text.
        if (rewardPoints.get(position).getVideo_title().equals("")) {

            // "Bonus - Daily" gives title "Bonus" and subtitle "Daily". With no " - " separator,
            // index 1 throws, and the catch shows the whole type as title and no subtitle. This
            // local shadows the activity field.
            try {
                String[] activity = rewardPoints.get(position).getActivity_type().split(" - ");
                holder.activityTitle.setText(activity[0]);
                holder.activitySubtitle.setText(activity[1]);
            } catch (Exception e) {
                holder.activityTitle.setText(rewardPoints.get(position).getActivity_type());
                holder.activitySubtitle.setText("");
            }
        } else {
            holder.activityTitle.setText(rewardPoints.get(position).getVideo_title());
        }

        // Only the exact string "1" gives a plus sign; any other value, including an empty one,
        // gives a minus. For example, points 50 with date "1" shows "+ 50", and with "0" shows "-
        // 50".
        if (date.equals("1")) {
            holder.pointsText.setText("+ "+rewardPoints.get(position).getPoints());
        } else {
            holder.pointsText.setText("- "+rewardPoints.get(position).getPoints());
        }

        // The literal "UUID" marks an entry with no code to show, so both the copy row and the
        // code text are hidden. Because rows are recycled, the else branch must make them visible
        // again.
        if (userId.equals("UUID")) {
            holder.copyRow.setVisibility(View.GONE);
            holder.userIdText.setVisibility(View.GONE);
        } else {
            holder.copyRow.setVisibility(View.VISIBLE);
            holder.userIdText.setVisibility(View.VISIBLE);
            // Html.fromHtml renders the code in bold red and adds the tap hint after it.
            holder.userIdText.setText(Html.fromHtml(" <b><font color=\"red\">"+rewardPoints.get(position).getUser_id()+"</font></b> (Tap to copy) "));
        }

        // Each bind sets a new listener, replacing the one left from the row's previous entry. It
        // checks the same "UUID" value, so an entry without a code never copies anything.
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userId.equals("UUID"))
                {
                    ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip carries the code as plain text under the label "Redeem Code", and
                    // the long toast confirms the copy.
                    ClipData clip = ClipData.newPlainText("Redeem Code", rewardPoints.get(position).getUser_id());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(v.getContext(), "Redeem Code Copy", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The thumbnail value selects the status. "1" shows the subtitle and no badge, "0" shows
        // the success badge, "3" shows the refunded badge with the text "Refunded", and any other
        // value shows the refunded badge with whatever text it already holds. Every branch sets
        // all three views, which matters because a recycled row keeps its earlier visibility.
        if (thumbnail.equals("1")) {
            holder.activitySubtitle.setVisibility(View.VISIBLE);
            holder.successBadge.setVisibility(View.GONE);
            holder.refundedBadge.setVisibility(View.GONE);
        } else if (thumbnail.equals("0"))
        {
            holder.activitySubtitle.setVisibility(View.GONE);
            holder.successBadge.setVisibility(View.VISIBLE);
            holder.refundedBadge.setVisibility(View.GONE);
        } else if (thumbnail.equals("3"))
        {
            holder.activitySubtitle.setVisibility(View.GONE);
            holder.successBadge.setVisibility(View.GONE);
            holder.refundedBadge.setVisibility(View.VISIBLE);
            holder.refundedBadge.setText("Refunded");
        } else {
            holder.activitySubtitle.setVisibility(View.GONE);
            holder.successBadge.setVisibility(View.GONE);
            holder.refundedBadge.setVisibility(View.VISIBLE);
        }

        // The value from getTime is appended as is; for example, "123" gives "#ID : TXN123".
        holder.transactionIdText.setText("#ID : TXN"+rewardPoints.get(position).getTime());
        // The timestamp must match yyyy-MM-dd HH:mm:ss and is read in the IST zone, so the same
        // string gives a different instant than it would in the device's own zone.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        inputFormat.setTimeZone(java.util.TimeZone.getTimeZone("IST"));

        try {
            // The timestamp comes from getVideo_id. If parsing fails, the stack trace is printed
            // and relativeTimeText keeps the text it already had.
            Date date1 = inputFormat.parse(rewardPoints.get(position).getVideo_id());
            long startDate = date1.getTime();

            // The time is measured against the current clock with whole minutes as the finest
            // unit; for example, an entry five minutes old reads as five minutes ago.
            CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(startDate,
            System.currentTimeMillis(),
            DateUtils.MINUTE_IN_MILLIS);
            holder.relativeTimeText.setText(relativeTime);

        } catch (ParseException e) {
                    e.printStackTrace();
                }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with the stored activity and attachToRoot false, which leaves attaching the row
        // to RecyclerView.
        View view = LayoutInflater.from(activity).inflate(com.lorlelix.skweb.R.layout.item_reward, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reads the size from the shared list on every call.
        return rewardPoints.size();
    }

    /**
     * Looks up each row view once, so binds only set values on the cached references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView activityTitle, transactionIdText, pointsText, userIdText, activitySubtitle, successBadge, refundedBadge, relativeTimeText;
        private LinearLayout copyRow;
        private LinearLayout copyButton;

        public ViewHolder(View view) {
            super(view);
            activityTitle = view.findViewById(com.lorlelix.skweb.R.id.activity_title);
            transactionIdText = view.findViewById(com.lorlelix.skweb.R.id.transaction_id);
            pointsText = view.findViewById(com.lorlelix.skweb.R.id.points_text);
            userIdText = view.findViewById(com.lorlelix.skweb.R.id.user_id_text);
            copyRow = view.findViewById(com.lorlelix.skweb.R.id.copy_row);
            copyButton = view.findViewById(com.lorlelix.skweb.R.id.copy_button);
            activitySubtitle = view.findViewById(com.lorlelix.skweb.R.id.activity_subtitle);
            successBadge = view.findViewById(com.lorlelix.skweb.R.id.success_badge);
            refundedBadge = view.findViewById(com.lorlelix.skweb.R.id.refunded_badge);
            relativeTimeText = view.findViewById(R.id.textView);
        }
    }
}
