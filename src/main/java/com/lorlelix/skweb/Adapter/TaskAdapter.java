/*
 * Lists offer and quiz tasks by name in item_survey_task rows, the same layout the survey list
 * uses. Binding sets the title to the name, and a switch over eight fixed strings picks the
 * description and icon. The click listener switches over the same strings to call a Home method
 * or, for "Play & Win", open the session's quiz link in a Custom Tab. Most cases cast the context
 * to Home, so it must be a Home instance.
 */
package com.lorlelix.skweb.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlelix.skweb.Activity.Home;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Activity.Login;

import java.util.List;

import app.session.SessionHolder;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.MyView> {

    /**
     * Each name is both the title and the switch key. A null name would make either switch throw
     * NullPointerException, because a string switch calls hashCode on its value.
     */
    private List<String> taskNames;

    /**
     * Kept for the Home casts in the click handler; inflation uses the parent's context instead.
     */
    private Context context;

    public static class MyView extends RecyclerView.ViewHolder {
        TextView titleText, descriptionText;
        public ImageView taskIcon;
        public TextView labelText;
        public ConstraintLayout itemContainer;


        public MyView(View view) {
            super(view);
            titleText = view.findViewById(R.id.title);
            descriptionText = view.findViewById(R.id.description);
            taskIcon = view.findViewById(R.id.image);
            labelText = view.findViewById(R.id.month);
            itemContainer = view.findViewById(R.id.item_container);
        }
    }

    public TaskAdapter(List<String> taskNames, Context context) {
        this.context = context;
        this.taskNames = taskNames;
    }


    @Override
    public void onBindViewHolder(MyView holder, @SuppressLint("RecyclerView") int position) {

        holder.titleText.setText(taskNames.get(position));

        // Matching is exact. A name with no case keeps only its title, and a tap on it falls
        // through the click switch with no action.
        switch (taskNames.get(position)) {
            case "PS Task":
                holder.descriptionText.setText("Complete PS Task");
                holder.taskIcon.setImageResource(R.drawable.alvarel);
                break;
            case "YM Task":
                holder.descriptionText.setText("Complete YM Task");
                holder.taskIcon.setImageResource(R.drawable.youmi);
                break;
            case "AD Task":
                holder.descriptionText.setText("Complete AD Task");
                holder.taskIcon.setImageResource(R.drawable.adjoe);
                break;
            case "OT Task":
                holder.descriptionText.setText("Complete OT Task");
                holder.taskIcon.setImageResource(R.drawable.offertoro);
                break;
            case "AJ Task":
                holder.descriptionText.setText("Complete AJ Task");
                holder.taskIcon.setImageResource(R.drawable.ayet_direct);
                break;
            case "AT Task":
                holder.descriptionText.setText("Complete AT Task");
                holder.taskIcon.setImageResource(R.drawable.ayetstudios);
                break;
            case "AG Task":
                holder.descriptionText.setText("Complete AG Task");
                // This case sets the icon from a numeric resource id rather than a named drawable.
                holder.taskIcon.setImageResource(2131230851);
                break;
            case "Play & Win":
                holder.descriptionText.setText("Play Quizes & Win Coins");
                holder.taskIcon.setImageResource(R.drawable.quiz);
                break;
        }


        // Rebinding replaces the listener. The name is read again on click through the captured
        // position.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (taskNames.get(position)) {
                    case "PS Task":
                        ((Home) context).showAlvarelOfferwall();
                        break;
                    case "YM Task":
                        ((Home) context).showYoumiOfferwall();
                        break;
                    // "AD Task" calls onEmptyCallback, the same Home method that the survey list
                    // calls for one of its entries.
                    case "AD Task":
                        ((Home) context).onEmptyCallback();
                        break;
                    case "OT Task":
                        ((Home) context).showOffertoroOfferwall();
                        break;
                    case "AJ Task":
                        ((Home) context).showOfferwall();
                        break;
                    case "AT Task":
                        ((Home) context).showAyetOfferwall();
                        break;
                    // "AG Task" shows an icon and description like the others, but its tap only
                    // calls showComingSoon.
                    case "AG Task":
                        ((Home) context).showComingSoon();
                        break;
                    case "Play & Win":
                        // Builds a default Custom Tab. The quiz address is read from
                        // SessionHolder.appData at click time, so a change there takes effect
                        // without rebinding.
                        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        Login.openInChromeTab(view.getContext(), builder.build(), Uri.parse(SessionHolder.appData.getQuizlink()));
                        break;
                }
            }
        });

    }


    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_survey_task, parent, false);

        return new MyView(itemView);
    }

    @Override
    public int getItemCount() {
        // One row per name, duplicates included.
        return taskNames.size();
    }
}
