/*
 * Lists games as a thumbnail and a title, and sends a tap either straight to a browser tab or to a
 * detail screen. A points value of exactly "internal" opens the activity type with the session
 * token appended, through Login.openInChromeTab. Any other value starts Game_Info with the item's
 * fields as extras. Glide loads thumbnails against the stored context, while rows are inflated
 * from the activity.
 */
package com.lorlelix.skweb.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorlelix.skweb.Activity.Game_Info;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Activity.Login;

import java.util.List;

import app.session.SessionHolder;

public class GameAdpter extends RecyclerView.Adapter<GameAdpter.ViewHolder> {

    private Context context;
    private List<GameList> games;
    private Activity activity;
    /**
     * Keeps the activity for inflating rows and the context for Glide. The list is held by
     * reference, so changes need an adapter notification.
     */
    public GameAdpter(FragmentActivity activity, List<GameList> list, Context context) {

        this.activity = activity;
        this.context = context;
        this.games = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.design_game_list, parent, false);
        return new ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull GameAdpter.ViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        // Built again on every bind. The placeholder shows during the load and again if it fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        Glide.with(context)
                .load(games.get(position).getVideo_thumbnail())
                .apply(requestOptions)
                .into(holder.thumbnail);
        // Set the title for the current item
        holder.titleText.setText(games.get(position).getVideo_title());
        // This adapter hides the top layout on every bind and never shows it.
        holder.extraLayout.setVisibility(View.GONE);
        // The listener captures this bind's position and looks the item up in games only when
        // tapped.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPoints() must not be null. The match is exact, so "Internal" takes the detail
                // path.
                if (games.get(position).getPoints().equals("internal")) {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    Uri linkUri;
                    // The game link is completed with the session token
                    linkUri = Uri.parse(games.get(position).getActivity_type() + SessionHolder.userData.getToken());
                    CustomTabsIntent customTabsIntent = builder.build();
                    Login.openInChromeTab(v.getContext(), customTabsIntent, linkUri);
                } else {
                    // Several fields go out under keys unlike their getters: activity type as
                    // "url", time as "sub_title", date as "dur" and user id as "screen". The video
                    // id is sent twice, as "id" and "video_id". Prize, winners, tomorrow and
                    // played are not passed, and Game_Info must read these same keys.
                    Intent intent = new Intent(v.getContext(), Game_Info.class);
                    intent.putExtra("id", games.get(position).getVideo_id());
                    intent.putExtra("url", games.get(position).getActivity_type());
                    intent.putExtra("sub_title", games.get(position).getTime());
                    intent.putExtra("bg_img", games.get(position).getBg_img());
                    intent.putExtra("game_id", games.get(position).getGame_id());
                    intent.putExtra("about", games.get(position).getAbout());
                    intent.putExtra("game_type", games.get(position).getGame_type());
                    intent.putExtra("img", games.get(position).getVideo_thumbnail());
                    intent.putExtra("dur", games.get(position).getDate());
                    intent.putExtra("video_id", games.get(position).getVideo_id());
                    intent.putExtra("point", games.get(position).getPoints());
                    intent.putExtra("screen", games.get(position).getUser_id());
                    intent.putExtra("title", games.get(position).getVideo_title());
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per game. An empty list shows nothing.
        return games.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;
        private final ImageView thumbnail;
        private final ConstraintLayout clickArea;
        private final ConstraintLayout extraLayout;

        public ViewHolder(View view) {

            super(view);
            titleText = view.findViewById(R.id.represent_title);
            thumbnail = view.findViewById(R.id.represent_img);
            clickArea = view.findViewById(R.id.main_design_constraint);
            extraLayout = view.findViewById(R.id.represent_top_constraint);
        }

    }
}
