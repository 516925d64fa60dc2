/*
 * create inflates the row layout for the parent without attaching it, as RecyclerView expects, and
 * the constructor looks up the four views once. bind then only sets values each time a holder is
 * reused.
 */
package net.youmi.overseas.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.mvp.model.TaskEntity;

import util.ApiClient;

/**
 * The row of the offer wall's lists (item_youmi_row): icon, name, description and value.
 */
class RowHolder extends RecyclerView.ViewHolder {
    final ImageView icon;
    final TextView name, desc, value;

    RowHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.iv_icon);
        name = itemView.findViewById(R.id.tv_name);
        desc = itemView.findViewById(R.id.tv_desc);
        value = itemView.findViewById(R.id.tv_value);
    }

    /**
     * A static factory, so the package's adapters all create rows the same way.
     */
    static RowHolder create(ViewGroup parent) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youmi_row, parent, false));
    }

    /** Shows a task: its icon, name, conversion flow and payout. */
    void bind(Context context, TaskEntity task) {
        ApiClient.loadImage(context, task.getIcon(), icon);
        name.setText(task.getName());
        desc.setText(task.getConversionFlow());
        // The payout is joined after a plus sign: a payout of 50 shows "+50", with no formatting
        // or currency added.
        value.setText("+" + task.getPayout());
    }
}
