/*
 * Shows a list of help steps and questions, one row per title string, and fills each row's answer
 * from a fixed table keyed by that same title. The caller passes the titles. onCreateViewHolder
 * inflates the moreoptions2 row layout, MyView looks up the row's views once, and onBindViewHolder
 * writes the title and then, when the title matches a known case, the matching answer text. The
 * row count follows the size of the list.
 */
package com.lorlelix.skweb.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlelix.skweb.R;

import java.util.List;

public class HowtoAdpter extends RecyclerView.Adapter<HowtoAdpter.MyView> {
    private List<String> items;
    private Context context;
    /**
     * Caches the row's views so binding does not search the layout again; titleView and
     * descriptionView get text and rootLayout gets the click listener, while iconView and
     * labelView are only looked up.
     */
    public static class MyView extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descriptionView;
        public ImageView iconView;
        public TextView labelView;
        public ConstraintLayout rootLayout;
        public MyView(View view) {
            super(view);
            titleView =  view.findViewById(2131362440);
            descriptionView = view.findViewById(2131362439);
            iconView = view.findViewById(2131362437);
            labelView = view.findViewById(2131362436);
            rootLayout = view.findViewById(R.id.root_layout);
        }
    }

    /**
     * Stores the given list itself rather than a copy, so changes made to it later show up the
     * next time a row is bound.
     */
    public HowtoAdpter(List<String> items, Context c) {
        this.context = c;
        this.items = items;
    }
    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent lets the row layout's own size parameters apply, and attachToRoot is
        // false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moreoptions2, parent, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, @SuppressLint("RecyclerView") final int position) {
        holder.titleView.setText(items.get(position));

        // Matching is on the exact text, so "Step 1" and "Step - 1" pick different answers, as do
        // "How is the winner decided?" and "How is the winner decided ?", which differ only by the
        // space before the question mark. A title that matches no case leaves the description the
        // view already had, and a null title makes the switch throw NullPointerException.
        switch (items.get(position)) {
            case "Step 1":
                holder.descriptionView.setText("Click on play button and start playing games");
                break;
            case "Step 2":
                holder.descriptionView.setText("Play minimum 1 minutes and make a score");
                break;
            case "Step 3":
                holder.descriptionView.setText("When you make a score after play a game you will get some coins accroding to your score");
                break;

            case "Step - 1":
                holder.descriptionView.setText("Select a game from playtime OR task and download it");
                break;
            case "Step - 2":
                holder.descriptionView.setText("Play game for 1 minute OR complete a task");
                break;
            case "Step - 3":
                holder.descriptionView.setText("On each new game download, new referrals and completing task you will get new scratch card");
                break;
            case "What is Daily Leaderbord?":
                holder.descriptionView.setText("Everyday winner are announced at 12pm IST, based on the users earning you receive extra cash for being on top");
                break;
            case "How is the winner decided?":
                holder.descriptionView.setText("The most amount of task complete by a user stays on the top, make sure to complete as many task possible to earn the most amount of bonus");
                break;
            case "How do i know i won?":
                holder.descriptionView.setText("You can keep checking the list, if someone else earns extra coins then your ranking can go down");
                break;
            case "How is the winner decided ?":
                holder.descriptionView.setText("The most amount of invites by a user stays on the top, make sure to invites as many friends you can to earn the most amount of bonus");
                break;

            case "How do i know i won ?":
                holder.descriptionView.setText("You can keep checking the list, if someone else invites more users then your ranking can go down");
                break;

            case "How to Earn Scratch Cards?":
                holder.descriptionView.setText("Step - 1 - ");
                break;

            case "What is Weekly Leaderbord?":
                holder.descriptionView.setText("Every week winner are announced at 12pm IST, users with the highest refer stays on top");
                break;

            case "How will my coins be credited?":
                holder.descriptionView.setText("Coins will directly be credited in your wallet which you can redeem from redeem page");
                break;


        }



        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per title, so an empty list shows no rows.
        return items.size();
    }
}
