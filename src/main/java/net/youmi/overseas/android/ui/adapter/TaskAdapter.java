package net.youmi.overseas.android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.youmi.overseas.android.mvp.model.TaskEntity;

import util.ApiClient;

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
        ApiClient.loadImage(context, task.getIcon(), holder.icon);
        holder.name.setText(task.getName());
        holder.desc.setText(task.getConversionFlow());
        holder.value.setText("+" + task.getPayout());
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(task);
        });
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }
}
