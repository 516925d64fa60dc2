/*
 * Builds the profile menu from a list of label strings and routes each tap by that same label.
 * Binding matches the label to a subtitle and an icon. The click listener matches it again to open
 * a screen, an email draft, a Custom Tab or an external link. The two switches use the same
 * literal labels, so a label must be spelled exactly alike in the list and in both switches to
 * work.
 */
package com.lorlelix.skweb.Adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Activity.Transaction;
import com.lorlelix.skweb.Activity.info;
import com.lorlelix.skweb.Activity.Login;

import java.util.List;

import app.session.SessionHolder;

/**
 * The adapter has no click or data state of its own beyond the label list and the context used to
 * start each target.
 */
public class PMenuAdpter extends RecyclerView.Adapter<PMenuAdpter.MyView> {

    private List<String> menuItems;
    private Context context;


    public PMenuAdpter(List<String> menuItems, Context context) {
        this.context = context;
        this.menuItems = menuItems;
    }



    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated from the parent's context, so it takes the RecyclerView's theme.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_item, parent, false);

        return new MyView(v);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull MyView holder, @SuppressLint({"RecyclerView", "RecyclerView", "RecyclerView"}) final int position) {
        // set the data in items
        holder.title.setText(menuItems.get(position));
        // The label picks the subtitle and icon. A label that matches no case leaves both
        // untouched, so a recycled row keeps whatever it showed before.
        switch (menuItems.get(position)){
            case "Help & Faq":
                holder.subtitle.setText("See help & faq");
                holder.icon.setImageResource(R.drawable.ic_about);
                break;
            case "History":
                holder.subtitle.setText("See your coins history");
                holder.icon.setImageResource(R.drawable.ic_baseline_add_chart_24);
                break;
            case "Contact Us":
                holder.subtitle.setText("Email your query");
                holder.icon.setImageResource(R.drawable.ic_contact);
                break;
            case "Privacy Policy":
                holder.subtitle.setText("See our privacy policy");
                holder.icon.setImageResource(R.drawable.ic_privacy);
                break;
            case "Terms & Conditions":
                holder.subtitle.setText("See our terms & conditions");
                holder.icon.setImageResource(R.drawable.ic_tc);
                break;
            case "Youtube Channel":
                holder.subtitle.setText("Subscribe our youtube channel");
                holder.icon.setImageResource(R.drawable.ic_youtube);
                break;
            case "Instagram Page":
                holder.subtitle.setText("Follow our instagram page");
                holder.icon.setImageResource(R.drawable.ic_insta);
                break;
            case "Telegram Channel":
                holder.subtitle.setText("Join our telegram channel");
                holder.icon.setImageResource(R.drawable.ic_telegram__);

        }

        // On a tap the adapter switches on the label again, which is read at click time from the
        // list, using the position captured when the row was bound.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (menuItems.get(position)){
                    case "Help & Faq":
                        Intent intent = new Intent(context, info.class);
                        PMenuAdpter.this.context.startActivity(intent);
                        break;
                    case "History":
                        Intent mHistory = new Intent(context,Transaction.class);
                        context.startActivity(mHistory);
                        break;
                    case "Contact Us":
                        // The subject becomes the app_name string plus ":- " and then " Query".
                        // For example, an app named Foo gives "Foo:-  Query", with two spaces.
                        String message  = PMenuAdpter.this.context.getResources().getString(R.string.app_name)+":- " ;
                        Intent mailIntent = new Intent(Intent.ACTION_VIEW);
                        // The subject and the empty body are encoded with Uri.encode, so spaces
                        // and symbols stay valid in the mailto URI.
                        mailIntent.setData(Uri.parse("mailto:" + "contact@mail.example" +
                                "?subject=" + Uri.encode(message + " Query") +
                                "&body=" + Uri.encode("")));
                        context.startActivity(mailIntent);
                        break;
                    case "Privacy Policy":
                        CustomTabsIntent.Builder builderP = new CustomTabsIntent.Builder();
                        // The address comes from the privacy_policy string resource and is opened
                        // through Login.openInChromeTab with a default Custom Tabs intent.
                        Login.openInChromeTab(v.getContext(), builderP.build(),Uri.parse(context.getResources().getString(R.string.privacy_policy)));
                        break;
                    case "Terms & Conditions":
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        Login.openInChromeTab(v.getContext(), builder.build(),Uri.parse(context.getResources().getString(R.string.tc_url)));
                        break;
                    case "Youtube Channel":
                        Intent mIntent = new Intent(Intent.ACTION_VIEW);
                        // The link comes from SessionHolder.appData at tap time and opens in
                        // whatever app handles ACTION_VIEW for it.
                        mIntent.setData(Uri.parse(SessionHolder.appData.getYoutube()));
                        context.startActivity(mIntent);
                        break;
                    case "Instagram Page":
                        Intent instagramIntent = new Intent(Intent.ACTION_VIEW);
                        instagramIntent.setData(Uri.parse(SessionHolder.appData.getInsta()));
                        context.startActivity(instagramIntent);
                        break;
                    case "Telegram Channel":
                        final  Intent send = new Intent(Intent.ACTION_VIEW);
                        send.setData(Uri.parse(SessionHolder.appData.getTelegram()));
                        // setPackage limits the intent to that one package. If it is not
                        // installed, startActivity throws ActivityNotFoundException, which is
                        // caught below. Of all the cases, only this one catches that exception.
                        send.setPackage("org.telegram.messenger");
                        try {
                            context.startActivity(send);
                        }catch (ActivityNotFoundException e){
                            Toast.makeText(context,"Telegram have not been installed!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }


    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    public static class MyView extends RecyclerView.ViewHolder {

        /**
         * title and subtitle are package-private, while icon and container are public.
         */
        TextView title;
        TextView subtitle;
        public ImageView icon;
        public RelativeLayout container;


        public MyView(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.name);
            subtitle = view.findViewById(R.id.subtitle);
            icon = view.findViewById(R.id.icon);
            container = view.findViewById(R.id.container);
        }
    }
}
