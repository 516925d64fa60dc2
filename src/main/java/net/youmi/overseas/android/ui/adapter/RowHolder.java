package net.youmi.overseas.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.youmi.overseas.android.R;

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

    static RowHolder create(ViewGroup parent) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youmi_row, parent, false));
    }
}
