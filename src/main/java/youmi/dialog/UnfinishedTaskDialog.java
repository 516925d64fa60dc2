/*
 * Lists unfinished tasks in a vertical RecyclerView under localized title, content and button
 * texts taken from a TranslateEntity. A tappable image acts as a "not recommend" toggle. Confirm
 * always dismisses the dialog. When the listener is set and the toggle is selected, confirm also
 * calls requestNoReminder on the offers-wall activity's presenter. Each onStart sets the width to
 * 90% of the display.
 */
package youmi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.presenter.MainPresenter;
import net.youmi.overseas.android.R;
import net.youmi.overseas.android.mvp.model.TaskEntity;
import net.youmi.overseas.android.mvp.model.TranslateEntity;
import net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity.OffersWallTaskListener;
import net.youmi.overseas.android.ui.adapter.UnfinishedTaskAdapter;

public class UnfinishedTaskDialog extends Dialog {

    public Activity activity;
    public List<TaskEntity> tasks;
    public ImageView recommendImage;
    public TranslateEntity translate;
    /**
     * The constructor does not set this field; callers assign it after construction. While it is
     * null, confirm only dismisses.
     */
    public TaskContinueCallback listener;

    public UnfinishedTaskDialog(@NonNull Activity activity,
                                List<TaskEntity> tasks,
                                TranslateEntity translate) {
        super(activity, R.style.Youmi_DialogTheme);
        this.activity = activity;
        this.tasks = tasks;
        this.translate = translate;
        // bindViews runs after the fields are assigned, because it reads activity, tasks and
        // translate.
        bindViews();
    }

    public final void bindViews() {
        setContentView(R.layout.dialog_youmi_unfinished_task);
        recommendImage = findViewById(R.id.iv_unfinished_task_recommend);
        RecyclerView taskList = findViewById(R.id.rv_unfinished_task);
        TextView confirmButton = findViewById(R.id.tv_confirm_task);
        TextView titleView = findViewById(R.id.tv_unfinished_task_dialog_title);
        TextView contentView = findViewById(R.id.tv_unfinished_task_content);
        TextView notRecommendView = findViewById(R.id.tv_not_recommend);
        // With a null translate the layout's default strings stay.
        if (translate != null) {
            titleView.setText(translate.getLang().getContinueTasks());
            contentView.setText(translate.getLang().getPleaseClickToContinue());
            notRecommendView.setText(translate.getLang().getNotRecommendingInOneDay());
            confirmButton.setText(translate.getLang().getConfirm());
        }
        UnfinishedTaskAdapter adapter = new UnfinishedTaskAdapter(activity, tasks);
        // The anonymous listener overrides nothing, so the adapter gets only ItemListener's own
        // defaults.
        adapter.itemListener = new UnfinishedTaskAdapter.ItemListener() {};
        taskList.setLayoutManager(new LinearLayoutManager(activity));
        taskList.setAdapter(adapter);
        // The selected state is the only record of the toggle; it starts unselected and flips on
        // each tap.
        recommendImage.setOnClickListener(v -> recommendImage.setSelected(!recommendImage.isSelected()));
        // The confirm path needs listener to be an OffersWallTaskListener whose activity presenter
        // is a MainPresenter; otherwise the casts throw ClassCastException.
        confirmButton.setOnClickListener(v -> {
            dismiss();
            // A selected "not recommend" toggle asks the offers wall to stop reminding
            if (listener != null && recommendImage.isSelected()) {
                ((MainPresenter) ((OffersWallTaskListener) listener).getOffersWallActivity().presenter).requestNoReminder();
            }
        });
    }

    /**
     * Declares no methods; it only types the listener field, which confirm casts to a more
     * specific listener.
     */
    public interface TaskContinueCallback {

    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Example: a 1080 px wide display gives a 972 px dialog.
        p.width = (int) (d.getWidth() * 0.9);
        getWindow().setAttributes(p);
    }

}
