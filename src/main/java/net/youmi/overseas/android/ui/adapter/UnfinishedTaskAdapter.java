/*
 * Binds the tasks of the unfinished-task dialog into RowHolder views with the same RowHolder.bind
 * as the task list, using the activity as context; rows get no click handler here.
 */
package net.youmi.overseas.android.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.youmi.overseas.android.mvp.model.TaskEntity;

/**
 * The tasks of the unfinished-task dialog.
 */
public class UnfinishedTaskAdapter extends RecyclerView.Adapter<RowHolder> {

    /** What the dialog adds to the rows; it adds nothing. */
    public interface ItemListener {
    }

    public final Activity activity;
    public final List<TaskEntity> tasks;
    public ItemListener itemListener;

    public UnfinishedTaskAdapter(Activity activity, List<TaskEntity> tasks) {
        this.activity = activity;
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
        // tasks is held by reference, so the owner changes it and then notifies the adapter, or
        // get may run past the end of the list.
        holder.bind(activity, task);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }
}
