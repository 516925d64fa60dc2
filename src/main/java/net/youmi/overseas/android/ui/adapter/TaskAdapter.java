/*
 * Binds a list of TaskEntity rows into RowHolder views through RowHolder.bind and forwards a tap
 * on a row to the optional onItemClickListener. The list is held by reference, so the owner
 * changes tasks and then notifies the adapter; hasMore is kept for the owner's paging and is not
 * read here.
 */
package net.youmi.overseas.android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.youmi.overseas.android.mvp.model.TaskEntity;

/**
 * The offer wall's task list; a tap on a row goes to onItemClickListener.
 */
public class TaskAdapter extends RecyclerView.Adapter<RowHolder> {

    public interface ItemClickListener {
        void onItemClick(TaskEntity task);
    }

    public final Context context;
    public final List<TaskEntity> tasks;
    /** True while the last page was full, so another may follow. */
    public boolean hasMore;
    public ItemClickListener onItemClickListener;

    public TaskAdapter(Context context, List<TaskEntity> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        TaskEntity task = tasks.get(position);
        holder.bind(context, task);
        // The lambda captures the task bound at this position, so every bind of a recycled holder
        // replaces the old listener; with no listener set, a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(task);
        });
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }
}
