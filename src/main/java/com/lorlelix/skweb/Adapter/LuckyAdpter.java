/*
 * Lists game rounds from GameList records. Each row shows an image, title, prize, winners, join
 * count and a progress bar of joined players against the round's limit. onBindViewHolder fills the
 * row and closes the Join button when the joined count equals the limit. Tapping Join starts
 * Game_Info with the round's fields as Intent extras. The activity inflates rows, the context
 * drives Glide image loading, and the joined and limit strings must parse as integers.
 */
package com.lorlelix.skweb.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorlelix.skweb.Activity.Game_Info;
import com.lorlelix.skweb.R;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class LuckyAdpter extends RecyclerView.Adapter<LuckyAdpter.ViewHolder> {

    private Activity activity;
    private List<GameList> games;
    private Context context;
    /**
     * Keeps the activity for inflating rows, the context for Glide, and the list itself rather
     * than a copy.
     */
    public LuckyAdpter(FragmentActivity activity, List<GameList> gameLists, Context c) {
        this.activity = activity;
        this.context = c;
        this.games = gameLists;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView roundView;
        private final TextView endTimeView;
        private final TextView prizeView;
        private final TextView winnersView;
        private final TextView playedView;
        private final TextView titleView;
        private final TextView timeView;
        private final ImageView imageView;
        private MaterialProgressBar progressBar;
        private final Button joinButton;
        /**
         * Holds the button background that the layout gave it, so a row closed by
         * setBackgroundResource can have that background put back when it is rebound to an open
         * round.
         */
        private final Drawable joinBackground;

        public ViewHolder(View view) {
            super(view);
            roundView = view.findViewById(R.id.round);
            endTimeView = view.findViewById(R.id.endtime);
            prizeView = view.findViewById(R.id.prize);
            winnersView = view.findViewById(R.id.winners);
            playedView = view.findViewById(R.id.played);
            titleView = view.findViewById(R.id.title);
            timeView = view.findViewById(2131362942);
            imageView = view.findViewById(R.id.image);
            progressBar = view.findViewById(R.id.progressBar);
           joinButton = view.findViewById(R.id.joinbutton);
           joinBackground = joinButton.getBackground();
        }

    }

    @NonNull
    @Override
    public LuckyAdpter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.game_box, parent, false);

        return new LuckyAdpter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LuckyAdpter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // default_icon1 shows while the thumbnail loads, and stays in its place if loading fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.default_icon1)
                .error(R.drawable.default_icon1);



        Glide.with(context)
                .load(games.get(position).getVideo_thumbnail())
                .apply(requestOptions)
                .into(holder.imageView);


        holder.titleView.setText(games.get(position).getVideo_title());

        holder.timeView.setText(games.get(position).getTime());


        holder.endTimeView.setText(games.get(position).getTomorrow());

        // Both counts go through Integer.parseInt, so a value that is not a plain integer, such as
        // "12a", throws NumberFormatException and the bind stops there.
        int joined = Integer.parseInt(games.get(position).getPlayed());

        int maxValue = Integer.parseInt(games.get(position).getTomorrow());


        // With joined "40" and limit "50", the bar gets max 50 and progress 40, so it is four
        // fifths full.
        holder.progressBar.setMax(maxValue);

        holder.progressBar.setProgress(joined);

        // The close check compares the raw strings, not the parsed numbers. "50" against "50"
        // closes the round, while "050" against "50", or a count past the limit such as "60",
        // leaves it open.
        String playped = games.get(position).getPlayed();
        String win_num = games.get(position).getTomorrow();


        // The round is full once the joined count reaches the limit
        if (playped.equals(win_num)) {
            holder.joinButton.setClickable(false);
            holder.joinButton.setEnabled(false);
            holder.joinButton.setText("CLOSED");
            holder.joinButton.setBackgroundResource(R.drawable.join);
        } else {
            // A recycled row of a full round is opened again, as the layout has it
            holder.joinButton.setClickable(true);
            holder.joinButton.setEnabled(true);
            holder.joinButton.setText("Join");
            holder.joinButton.setBackground(holder.joinBackground);
        }

        holder.playedView.setText(games.get(position).getPlayed() + " people's joined this round.");

        holder.winnersView.setText(games.get(position).getWinners());

        holder.prizeView.setText(games.get(position).getPrize());

        // A game id of 7 shows as "Round: 7".
        holder.roundView.setText("Round: " + games.get(position).getGame_id());




        // Game_Info gets the round under fixed extra keys. The video id goes under both "id" and
        // "video_id", the activity type under "url", the time under "sub_title", the date under
        // "dur" and the user id under "screen".
        holder.joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts the screen from the tapped view's context, reading the record at the
                // position captured when the row was bound.
                Intent intent = new Intent(view.getContext(), Game_Info.class);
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

                view.getContext().startActivity(intent);

            }
        });



    }


    @Override
    public int getItemCount() {
        // One row per round, so an empty list shows no rows.
        return games.size();
    }
}
