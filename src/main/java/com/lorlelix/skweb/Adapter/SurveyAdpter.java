/*
 * Lists survey sources by name in item_survey_task rows and sends each tap to the app. Each bind
 * sets the title from the name, then matches the name against five fixed strings to pick a
 * description and an icon. The click handler repeats the same match to choose what to open. Four
 * of the names call a method on Home, so the context given to the constructor must be a Home; the
 * fifth opens a Custom Tab whose address carries the session user's token.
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
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlelix.skweb.Activity.Home;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Activity.Login;

import java.util.List;

import app.session.SessionHolder;

public class SurveyAdpter extends RecyclerView.Adapter<SurveyAdpter.MyView> {

    /**
     * Each name is both the displayed title and the key for the icon and the action. Matching is
     * exact and case-sensitive, so any spelling change must be made in both if-chains below.
     */
    private List<String> surveyNames;

    private Context context;

    public static class MyView extends RecyclerView.ViewHolder {
        TextView titleText, descriptionText;
        public ImageView surveyIcon;
        public TextView labelText;
        public ConstraintLayout itemContainer;


        public MyView(View view) {
            super(view);
            titleText = view.findViewById(R.id.title);
            descriptionText = view.findViewById(R.id.description);
            surveyIcon = view.findViewById(R.id.image);
            labelText = view.findViewById(R.id.month);
            itemContainer = view.findViewById(R.id.item_container);
        }
    }

    /**
     * The context is kept for the Home casts in the click handler; inflation uses the parent's
     * context instead.
     */
    public SurveyAdpter(List<String> surveyNames, Context context) {
        this.context = context;
        this.surveyNames = surveyNames;
    }


    @Override
    public void onBindViewHolder(MyView holder, @SuppressLint("RecyclerView") int position) {

        holder.titleText.setText(surveyNames.get(position));

        // A name outside the five known strings only gets its title set, and tapping it does
        // nothing.
        if (surveyNames.get(position).equals("Pollfish Survey")) {
            holder.descriptionText.setText("Complete Pollfish Survey");
            holder.surveyIcon.setImageResource(R.drawable.pollfish);
        } else if (surveyNames.get(position).equals("CPX Survey")) {
            holder.descriptionText.setText("Complete CPX Survey");
            holder.surveyIcon.setImageResource(R.drawable.cpx);
        } else if (surveyNames.get(position).equals("Inbrain Survey")) {
            holder.descriptionText.setText("Complete Inbrain Survey");
            holder.surveyIcon.setImageResource(R.drawable.inbrain);
        } else if (surveyNames.get(position).equals("Bitlabs Survey")) {
            holder.descriptionText.setText("Complete Bitlabs Survey");
            holder.surveyIcon.setImageResource(R.drawable.bitlap);
        } else if (surveyNames.get(position).equals("WA Survey")) {
            holder.descriptionText.setText("Complete WA Survey");
            holder.surveyIcon.setImageResource(R.drawable.waligni);
        }

        // A new listener is attached on each bind. It reads the name again at click time through
        // the bound position.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (surveyNames.get(position).equals("Pollfish Survey")) {
                        // Show the Toast first
                        Toast.makeText(view.getContext(), "Survey loading please wait..", Toast.LENGTH_SHORT).show();
                        // Call the showPollfishSurvey method in the Home activity
                        ((Home) context).showPollfishSurvey();

                    } else if (surveyNames.get(position).equals("CPX Survey")) {
                    ((Home) context).openCpxSurveys();
                    } else if (surveyNames.get(position).equals("Inbrain Survey")) {
                        ((Home) context).onEmptyCallback();
                    } else if (surveyNames.get(position).equals("Bitlabs Survey")) {
                        ((Home) context).showBitlabsSurvey();
                    } else if (surveyNames.get(position).equals("WA Survey")) {
                        // Builds a default Custom Tab and passes it to Login.openInChromeTab. The
                        // address ends with the current session token as the user id, read at
                        // click time.
                        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        Login.openInChromeTab(view.getContext(), builder.build(), Uri.parse("https://surveywall.wannads.com?apiKey=YOUR_WANNADS_API_KEY&userId=" + SessionHolder.userData.getToken()));
                    }
                }
        });

    }


    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context with attachToRoot false, which leaves attaching the
        // row to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_survey_task, parent, false);

        return new MyView(itemView);
    }

    @Override
    public int getItemCount() {
        // One row per name, duplicates included.
        return surveyNames.size();
    }
}
