/*
 * Renders a daily check-in strip in which each row is one day from 1 to 15 with its coin reward,
 * shown as done, locked or ready to claim. The state comes from the shared SessionHolder.userData.
 * Its check count says how many days are finished, and its last claim date, compared with today's
 * date, says whether today's claim has been used. onBindViewHolder resets each row and then
 * applies one state through the switch on the day string. Only a ready row enables its button, and
 * a tap calls showClaimDialog on the hosting Checkin activity, so that activity must be the
 * context passed in.
 */
package com.lorlelix.skweb.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorlelix.skweb.Activity.Checkin;
import com.lorlelix.skweb.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.session.SessionHolder;

/**
 * Each list entry is a day number held as a string. A row's look depends on that string plus the
 * session's check count and last claim date, not on the row's position.
 */
public class Checkin_Adapter extends RecyclerView.Adapter<Checkin_Adapter.MyView> {

    /**
     * Used only by the click listener, which casts it to Checkin. Any other Context makes a tap
     * throw ClassCastException.
     */
    private final Context context;
    /**
     * Held by reference, not copied, and its size is the row count. Changes to it show only after
     * the adapter is notified, as RecyclerView requires.
     */
    private final List<String> days;

    /**
     * The list comes first and the context second. The context must be the Checkin activity that
     * shows this list.
     */
    public Checkin_Adapter(List<String> days, Context context) {

        this.context=context;
        this.days=days;
    }

    /**
     * Looks up every child view once, when the row is created, so each bind only changes state on
     * these cached references. Every ID must exist in daily_check_design; otherwise findViewById
     * returns null and the first bind throws.
     */
    public static class MyView extends RecyclerView.ViewHolder {

        public LinearLayout checkButton;
        public ImageView lockIcon, doneIcon, pendingIcon;
        public LottieAnimationView claimAnimation;
        public LottieAnimationView coinAnimation;
        TextView rewardText;
        TextView dayText;

        public MyView(View view) {
            super(view);

            rewardText=view.findViewById(R.id.daily_check_reward_text);
            dayText=view.findViewById(R.id.daily_check_day_text);
            checkButton=view.findViewById(R.id.daily_check_main_button);
            lockIcon=view.findViewById(R.id.daily_check_lock_icon);
            doneIcon=view.findViewById(R.id.daily_check_done_icon);
            pendingIcon=view.findViewById(R.id.daily_check_pending_icon);
            claimAnimation=view.findViewById(R.id.daily_check_claim_animation);
            coinAnimation=view.findViewById(R.id.daily_check_coin_animation);

        }

    }

    @NonNull
    @Override
    public Checkin_Adapter.MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent's layout params apply while RecyclerView adds the
        // row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_check_design, parent, false);
        return new MyView(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyView holder, @SuppressLint("RecyclerView") int position) {

        // Parsed again on every bind. A non-numeric check count makes parseInt throw
        // NumberFormatException before any view is touched. The parsed number drives the done
        // test, while the claim test compares the raw string. So a value such as "03" marks days 1
        // to 3 done yet matches no claimable day, and a negative count leaves every day locked.
        int userProgress=Integer.parseInt(SessionHolder.userData.getChecks());
        // Rows are recycled, so the button is switched off and the icons, text and animations are
        // put back as the layout has them first on every bind. Only the one claimable day turns the
        // button back on below; every other state leaves it off.
        holder.checkButton.setClickable(false);
        holder.checkButton.setEnabled(false);
        holder.rewardText.setVisibility(View.VISIBLE);
        holder.lockIcon.setVisibility(View.VISIBLE);
        holder.pendingIcon.setVisibility(View.VISIBLE);
        holder.doneIcon.setVisibility(View.GONE);
        holder.claimAnimation.cancelAnimation();
        holder.claimAnimation.setVisibility(View.GONE);
        holder.coinAnimation.cancelAnimation();
        holder.coinAnimation.setVisibility(View.GONE);
        // Today's date as yyyy-MM-dd, built fresh on each bind and matched against the stored last
        // claim date. A row bound before midnight keeps its state until it is bound again on the
        // new day.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        // Every day case uses the same rule for day N. It is offered when the check count string
        // equals N-1, done when progress exceeds N-1, and locked otherwise. For example, with
        // checks "3" and a last claim date of yesterday, days 1 to 3 show the done icon, day 4
        // shows 25 with animations and an active button, and days 5 to 15 stay locked. Rewards
        // rise by 5 from 10 to 60 over days 1 to 11, then by 10 up to 100 on day 15.
        switch (days.get(position)) {
            // Day 1 is offered only while checks is "0". Any positive progress marks it done.
            case "1":
                holder.dayText.setText("Day 1");
                if (SessionHolder.userData.getChecks().equals("0")) {
                    // If the claim was already made today, the next day shows its reward but stays
                    // locked. The reset left the lock and pending icons visible and the button
                    // off.
                    if (SessionHolder.userData.getChk_done().equals(currentDate)) {
                        holder.rewardText.setText("10");
                    } else {
                        // Not yet claimed today: the lock is hidden and both animations start.
                        // This branch is the only path that turns the button on.
                        holder.rewardText.setText("10");
                        holder.claimAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.coinAnimation.setVisibility(View.VISIBLE);
                        holder.claimAnimation.playAnimation();
                        holder.coinAnimation.playAnimation();
                        // Both flags are set because the reset switched both off. The enabled flag
                        // is what lets the listener attached below fire.
                        holder.checkButton.setClickable(true);
                        holder.checkButton.setEnabled(true);
                    }
                } else if (userProgress > 0) {
                    // Done state: the reward text is hidden and the done icon replaces both the
                    // lock and pending icons.
                    holder.rewardText.setVisibility(View.GONE);
                    holder.doneIcon.setVisibility(View.VISIBLE);
                    holder.pendingIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    // Progress has not reached this day yet: only the reward text is set, and the
                    // layout's lock and pending icons stay shown.
                    holder.rewardText.setText("10");
                }
                break;
            // Day 2 pays 15. It is offered at checks "1" and shows done once progress reaches 2.
            case "2":
                holder.dayText.setText("Day 2");
                if (SessionHolder.userData.getChecks().equals("1")) {
                    if (SessionHolder.userData.getChk_done().equals(currentDate)) {
                        holder.rewardText.setText("15");
                    } else {
                        holder.rewardText.setText("15");
                        holder.claimAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.coinAnimation.setVisibility(View.VISIBLE);
                        holder.claimAnimation.playAnimation();
                        holder.coinAnimation.playAnimation();
                        holder.checkButton.setClickable(true);
                        holder.checkButton.setEnabled(true);
                    }
                } else if (userProgress > 1) {
                    holder.rewardText.setVisibility(View.GONE);
                    holder.doneIcon.setVisibility(View.VISIBLE);
                    holder.pendingIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.rewardText.setText("15");
                }
                break;
            // Day 3 pays 20. It is offered when checks is "2" and the last claim date is not
            // today, and shows done from progress 3 on.
            case "3":
                holder.dayText.setText("Day 3");
                if (SessionHolder.userData.getChecks().equals("2")) {
                    if (SessionHolder.userData.getChk_done().equals(currentDate)) {
                        holder.rewardText.setText("20");
                    } else {
                        holder.rewardText.setText("20");
                        holder.claimAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.coinAnimation.setVisibility(View.VISIBLE);
                        holder.claimAnimation.playAnimation();
                        holder.coinAnimation.playAnimation();
                        holder.checkButton.setClickable(true);
                        holder.checkButton.setEnabled(true);
                    }
                } else if (userProgress > 2) {
                    holder.rewardText.setVisibility(View.GONE);
                    holder.doneIcon.setVisibility(View.VISIBLE);
                    holder.pendingIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.rewardText.setText("20");
                }
                break;
            // Day 4 pays 25. With checks "3" and a claim made today it shows 25 locked; with
            // checks "5" it shows done.
            case "4":
                holder.dayText.setText("Day 4");
                if (SessionHolder.userData.getChecks().equals("3")) {
                    if (SessionHolder.userData.getChk_done().equals(currentDate)) {
                        holder.rewardText.setText("25");
                    } else {
                        holder.rewardText.setText("25");
                        holder.claimAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.coinAnimation.setVisibility(View.VISIBLE);
                        holder.claimAnimation.playAnimation();
                        holder.coinAnimation.playAnimation();
                        holder.checkButton.setClickable(true);
                        holder.checkButton.setEnabled(true);
                    }
                } else if (userProgress > 3) {
                    holder.rewardText.setVisibility(View.GONE);
                    holder.doneIcon.setVisibility(View.VISIBLE);
                    holder.pendingIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.rewardText.setText("25");
                }
                break;
            // Day 5 pays 30, is offered at checks "4", and is done from 5 on.
            case "5":
                holder.dayText.setText("Day 5");
                if (SessionHolder.userData.getChecks().equals("4")) {
                    if (SessionHolder.userData.getChk_done().equals(currentDate)) {
                        holder.rewardText.setText("30");
                    } else {
                        holder.rewardText.setText("30");
                        holder.claimAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.coinAnimation.setVisibility(View.VISIBLE);
                        holder.claimAnimation.playAnimation();
                        holder.coinAnimation.playAnimation();
                        holder.checkButton.setClickable(true);
                        holder.checkButton.setEnabled(true);
                    }
                } else if (userProgress > 4) {
                    holder.rewardText.setVisibility(View.GONE);
                    holder.doneIcon.setVisibility(View.VISIBLE);
                    holder.pendingIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.rewardText.setText("30");
                }
                break;
            // Day 6 pays 35, is offered at checks "5", and is done from 6 on.
            case "6":
                holder.dayText.setText("Day 6");
                if (SessionHolder.userData.getChecks().equals("5")) {
                    if (SessionHolder.userData.getChk_done().equals(currentDate)) {
                        holder.rewardText.setText("35");
                    } else {
                        holder.rewardText.setText("35");
                        holder.claimAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.coinAnimation.setVisibility(View.VISIBLE);
                        holder.claimAnimation.playAnimation();
                        holder.coinAnimation.playAnimation();
                        holder.checkButton.setClickable(true);
                        holder.checkButton.setEnabled(true);
                    }
                } else if (userProgress > 5) {
                    holder.rewardText.setVisibility(View.GONE);
                    holder.doneIcon.setVisibility(View.VISIBLE);
                    holder.pendingIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.rewardText.setText("35");
                }
                break;
            // Day 7 pays 40, is offered at checks "6", and is done from 7 on.
            case "7":
                holder.dayText.setText("Day 7");
                if (SessionHolder.userData.getChecks().equals("6")) {
                    if (SessionHolder.userData.getChk_done().equals(currentDate)) {
                        holder.rewardText.setText("40");
                    } else {
                        holder.rewardText.setText("40");
                        holder.claimAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.coinAnimation.setVisibility(View.VISIBLE);
                        holder.claimAnimation.playAnimation();
                        holder.coinAnimation.playAnimation();
                        holder.checkButton.setClickable(true);
                        holder.checkButton.setEnabled(true);
                    }
                } else if (userProgress > 6) {
                    holder.rewardText.setVisibility(View.GONE);
                    holder.doneIcon.setVisibility(View.VISIBLE);
                    holder.pendingIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.rewardText.setText("40");
                }
                break;
            // Day 8 pays 45, is offered at checks "7", and is done from 8 on.
            case "8":
                holder.dayText.setText("Day 8");
                if (SessionHolder.userData.getChecks().equals("7")) {
                    if (SessionHolder.userData.getChk_done().equals(currentDate)) {
                        holder.rewardText.setText("45");
                    } else {
                        holder.rewardText.setText("45");
                        holder.claimAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.coinAnimation.setVisibility(View.VISIBLE);
                        holder.claimAnimation.playAnimation();
                        holder.coinAnimation.playAnimation();
                        holder.checkButton.setClickable(true);
                        holder.checkButton.setEnabled(true);
                    }
                } else if (userProgress > 7) {
                    holder.rewardText.setVisibility(View.GONE);
                    holder.doneIcon.setVisibility(View.VISIBLE);
                    holder.pendingIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.rewardText.setText("45");
                }
                break;
            // Day 9 pays 50, is offered at checks "8", and is done from 9 on.
            case "9":
                holder.dayText.setText("Day 9");
                if (SessionHolder.userData.getChecks().equals("8")) {
                    if (SessionHolder.userData.getChk_done().equals(currentDate)) {
                        holder.rewardText.setText("50");
                    } else {
                        holder.rewardText.setText("50");
                        holder.claimAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.coinAnimation.setVisibility(View.VISIBLE);
                        holder.claimAnimation.playAnimation();
                        holder.coinAnimation.playAnimation();
                        holder.checkButton.setClickable(true);
                        holder.checkButton.setEnabled(true);
                    }
                } else if (userProgress > 8) {
                    holder.rewardText.setVisibility(View.GONE);
                    holder.doneIcon.setVisibility(View.VISIBLE);
                    holder.pendingIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.rewardText.setText("50");
                }
                break;
            // The label and the claim string differ by one here: "Day 10" pays 55 and is offered
            // at checks "9". Note that "10" and "9" are compared as strings, not numbers.
            case "10":
                holder.dayText.setText("Day 10");
                if (SessionHolder.userData.getChecks().equals("9")) {
                    if (SessionHolder.userData.getChk_done().equals(currentDate)) {
                        holder.rewardText.setText("55");
                    } else {
                        holder.rewardText.setText("55");
                        holder.claimAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.coinAnimation.setVisibility(View.VISIBLE);
                        holder.claimAnimation.playAnimation();
                        holder.coinAnimation.playAnimation();
                        holder.checkButton.setClickable(true);
                        holder.checkButton.setEnabled(true);
                    }
                } else if (userProgress > 9) {
                    holder.rewardText.setVisibility(View.GONE);
                    holder.doneIcon.setVisibility(View.VISIBLE);
                    holder.pendingIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.rewardText.setText("55");
                }
                break;
            // Day 11 pays 60, the last step of 5. It is offered at checks "10" and is done from 11
            // on.
            case "11":
                holder.dayText.setText("Day 11");
                if (SessionHolder.userData.getChecks().equals("10")) {
                    if (SessionHolder.userData.getChk_done().equals(currentDate)) {
                        holder.rewardText.setText("60");
                    } else {
                        holder.rewardText.setText("60");
                        holder.claimAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.coinAnimation.setVisibility(View.VISIBLE);
                        holder.claimAnimation.playAnimation();
                        holder.coinAnimation.playAnimation();
                        holder.checkButton.setClickable(true);
                        holder.checkButton.setEnabled(true);
                    }
                } else if (userProgress > 10) {
                    holder.rewardText.setVisibility(View.GONE);
                    holder.doneIcon.setVisibility(View.VISIBLE);
                    holder.pendingIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.rewardText.setText("60");
                }
                break;
            // The reward step grows from 5 to 10 here: day 12 pays 70, is offered at checks "11",
            // and is done from 12 on.
            case "12":
                holder.dayText.setText("Day 12");
                if (SessionHolder.userData.getChecks().equals("11")) {
                    if (SessionHolder.userData.getChk_done().equals(currentDate)) {
                        holder.rewardText.setText("70");
                    } else {
                        holder.rewardText.setText("70");
                        holder.claimAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.coinAnimation.setVisibility(View.VISIBLE);
                        holder.claimAnimation.playAnimation();
                        holder.coinAnimation.playAnimation();
                        holder.checkButton.setClickable(true);
                        holder.checkButton.setEnabled(true);
                    }
                } else if (userProgress > 11) {
                    holder.rewardText.setVisibility(View.GONE);
                    holder.doneIcon.setVisibility(View.VISIBLE);
                    holder.pendingIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.rewardText.setText("70");
                }
                break;
            // Day 13 pays 80, is offered at checks "12", and is done from 13 on.
            case "13":
                holder.dayText.setText("Day 13");
                if (SessionHolder.userData.getChecks().equals("12")) {
                    if (SessionHolder.userData.getChk_done().equals(currentDate)) {
                        holder.rewardText.setText("80");
                    } else {
                        holder.rewardText.setText("80");
                        holder.claimAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.coinAnimation.setVisibility(View.VISIBLE);
                        holder.claimAnimation.playAnimation();
                        holder.coinAnimation.playAnimation();
                        holder.checkButton.setClickable(true);
                        holder.checkButton.setEnabled(true);
                    }
                } else if (userProgress > 12) {
                    holder.rewardText.setVisibility(View.GONE);
                    holder.doneIcon.setVisibility(View.VISIBLE);
                    holder.pendingIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.rewardText.setText("80");
                }
                break;
            // Day 14 pays 90, is offered at checks "13", and is done from 14 on.
            case "14":
                holder.dayText.setText("Day 14");
                if (SessionHolder.userData.getChecks().equals("13")) {
                    if (SessionHolder.userData.getChk_done().equals(currentDate)) {
                        holder.rewardText.setText("90");
                    } else {
                        holder.rewardText.setText("90");
                        holder.claimAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.coinAnimation.setVisibility(View.VISIBLE);
                        holder.claimAnimation.playAnimation();
                        holder.coinAnimation.playAnimation();
                        holder.checkButton.setClickable(true);
                        holder.checkButton.setEnabled(true);
                    }
                } else if (userProgress > 13) {
                    holder.rewardText.setVisibility(View.GONE);
                    holder.doneIcon.setVisibility(View.VISIBLE);
                    holder.pendingIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.rewardText.setText("90");
                }
                break;
            // Day 15 pays 100 and is the last day with a case. At checks "15" or more, every row
            // shows done and none can be claimed.
            case "15":
                holder.dayText.setText("Day 15");
                if (SessionHolder.userData.getChecks().equals("14")) {
                    if (SessionHolder.userData.getChk_done().equals(currentDate)) {
                        holder.rewardText.setText("100");
                    } else {
                        holder.rewardText.setText("100");
                        holder.claimAnimation.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                        holder.coinAnimation.setVisibility(View.VISIBLE);
                        holder.claimAnimation.playAnimation();
                        holder.coinAnimation.playAnimation();
                        holder.checkButton.setClickable(true);
                        holder.checkButton.setEnabled(true);
                    }
                } else if (userProgress > 14) {
                    holder.rewardText.setVisibility(View.GONE);
                    holder.doneIcon.setVisibility(View.VISIBLE);
                    holder.pendingIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.rewardText.setText("100");
                }
                break;
            // Day strings outside "1" to "15" change nothing after the reset above, so such a row
            // keeps whatever texts it had before it was recycled.
            default:
                break;
        }

        // Set the click listener for the main button
        holder.checkButton.setOnClickListener(new View.OnClickListener() {
            // setOnClickListener makes the view clickable again, so the enabled flag set above is
            // what keeps locked and done rows from opening the dialog. Each bind replaces the
            // previous listener.
            @Override
            public void onClick(View view) {
                ((Checkin) context).showClaimDialog();
            }
        });
    }
    /**
     * One row per entry in days, duplicates included. An empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return days.size();
    }
}
