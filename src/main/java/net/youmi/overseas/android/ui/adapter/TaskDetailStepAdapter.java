/*
 * Shows the steps of one TaskDetailEntity as RowHolder rows, numbering each title with its step
 * and putting a label before its payout. taskDetail can be replaced, after which the owner must
 * notify the adapter.
 */
package net.youmi.overseas.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.youmi.overseas.android.mvp.model.TaskDetailEntity;

import record.TaskRecordInfo;

/**
 * The steps of a task detail: title, description and payout of each.
 */
public class TaskDetailStepAdapter extends RecyclerView.Adapter<RowHolder> {

    public final Context context;
    public TaskDetailEntity taskDetail;
    public final TaskRecordInfo labels;

    public TaskDetailStepAdapter(Context context, TaskDetailEntity taskDetail, TaskRecordInfo labels) {
        this.context = context;
        this.taskDetail = taskDetail;
        this.labels = labels;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        TaskDetailEntity.TaskStep step = taskDetail.getTaskStepList().get(position);
        // Step rows never show an icon, so each bind hides it.
        holder.icon.setVisibility(View.GONE);
        holder.name.setText(step.getStep() + ". " + step.getTitle());
        holder.desc.setText(step.getDescription());
        // With labels the value is earnLabel, a space and the payout, e.g. "Earn 50" when
        // earnLabel is "Earn"; with null labels it reads "+50".
        holder.value.setText((labels != null ? labels.earnLabel + " " : "+") + step.getPayout());
    }

    @Override
    public int getItemCount() {
        // A null step list counts as zero rows, so onBindViewHolder is never reached for it.
        return taskDetail.getTaskStepList() == null ? 0 : taskDetail.getTaskStepList().size();
    }
}
