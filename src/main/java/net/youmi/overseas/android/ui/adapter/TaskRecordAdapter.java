/*
 * Binds TaskRecordEntity rows into RowHolder views, with the name on top, the step title and time
 * below, and the points and status name as the value. A tap hands the holder's current position
 * and the record bound to it to the optional listener; hasMore is left for the owner's paging.
 */
package net.youmi.overseas.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.youmi.overseas.android.mvp.model.TaskRecordEntity;

/**
 * A record tab's list: task, step and time, points and status.
 */
public class TaskRecordAdapter extends RecyclerView.Adapter<RowHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, TaskRecordEntity record);
    }

    public final Context context;
    public final List<TaskRecordEntity> records;
    /** True while the last page was full, so another may follow. */
    public boolean hasMore;
    public OnItemClickListener onItemClickListener;

    public TaskRecordAdapter(Context context, List<TaskRecordEntity> records) {
        this.context = context;
        this.records = records;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        TaskRecordEntity record = records.get(position);
        holder.icon.setVisibility(View.GONE);
        holder.name.setText(record.getName());
        // String concatenation turns a null step title or time into the text "null".
        holder.desc.setText(record.getStepTitle() + " · " + record.getTime());
        holder.value.setText(record.getFloatPoints() + " " + record.getStatusName());
        holder.itemView.setOnClickListener(v -> {
            // getAdapterPosition is read when the tap happens, so it follows moves made since
            // binding; while the item is being removed it can be RecyclerView.NO_POSITION (-1).
            if (onItemClickListener != null) onItemClickListener.onItemClick(holder.getAdapterPosition(), record);
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
