/*
 * Shows a guide card for one task. The constructor inflates the views and loads the step texts and
 * button label for the current locale in the background. showTask then fills in the task's icon,
 * name and flow and wires both buttons. Either button dismisses the dialog and clears AppSettings'
 * guideShowing flag, and the task button also opens the task detail screen. The load subscription
 * is disposed on detach, and each onStart sets the width to 85% of the display.
 */
package youmi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.settings.AppSettings;
import com.google.android.material.imageview.ShapeableImageView;
import record.RecordApi;
import record.TaskRecordInfo;
import util.ApiClient;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.base.YoumiBaseActivity;
import net.youmi.overseas.android.mvp.model.TaskEntity;
import net.youmi.overseas.android.ui.activity.YoumiTaskDetailActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class GuideTaskDialog extends Dialog {

    /**
     * Must be a YoumiBaseActivity, because both the task click and onStart cast it to that type.
     */
    public Context context;

    public ShapeableImageView logoView;
    public TextView titleView, contentView, clickButton, guideTitleView;
    public ImageView closeButton;
    public Disposable disposable;
    public TextView step1View, step2View, step3View;

    public GuideTaskDialog(@NonNull Context context) {
        super(context, R.style.Youmi_DialogTheme);
        this.context = context;
        initViews();
    }

    private void onTaskClicked(TaskEntity taskEntity, View view) {
        dismiss();
        // Both exit paths clear this shared flag after dismissing, so it does not stay true once
        // the card is gone.
        AppSettings.getInstance().guideShowing = false;
        YoumiTaskDetailActivity.start((YoumiBaseActivity) context, taskEntity.getId(), 2);
    }

    private void showData(TaskRecordInfo recordInfo) throws Exception{
        // With a null record the layout's default step texts and button label stay.
        if(recordInfo != null){
            step1View.setText(recordInfo.guideStep1);
            step2View.setText(recordInfo.guideStep2);
            step3View.setText(recordInfo.guideStep3);
            clickButton.setText(recordInfo.guideClickTask);
        }
    }

    public final void loadData(){
        // Loads on the io scheduler and delivers on the main thread, so showData can touch views;
        // errors are only printed.
        disposable = Observable.create(new ObservableOnSubscribe<TaskRecordInfo>() {
            @Override
            public void subscribe(ObservableEmitter<TaskRecordInfo> emitter) throws Exception {
                emitter.onNext(new RecordApi().loadRecord(AppSettings.getInstance().locale));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(taskRecordInfo -> showData(taskRecordInfo), throwable -> throwable.printStackTrace());
    }

    /**
     * Until this is called, neither button has a listener. It does not change clickButton's text,
     * so the label from loadData holds whether the load finishes before or after this call.
     */
    public void showTask(TaskEntity taskEntity) {
        // The guide title is read from AppSettings at call time, so later changes need another showTask
        // call.
        guideTitleView.setText(AppSettings.getInstance().newUserGuidePopup);
        // The logo image is filled from the task's icon through ApiClient.
        ApiClient.loadImage(context, taskEntity.getIcon(), logoView);
        titleView.setText(taskEntity.getName());
        contentView.setText(taskEntity.getConversionFlow());
        // The lambda captures this taskEntity, so a later showTask call replaces the listener with
        // one for the new task.
        clickButton.setOnClickListener(v -> onTaskClicked(taskEntity, v));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AppSettings.getInstance().guideShowing = false;
            }
        });
    }

    public final void initViews() {
        setContentView(R.layout.dialog_youmi_guide_task);
        logoView = findViewById(R.id.iv_dialog_task_logo);
        titleView = findViewById(R.id.tv_dialog_task_title);
        contentView = findViewById(R.id.tv_dialog_task_content);
        clickButton = findViewById(R.id.tv_click_task);
        closeButton = findViewById(R.id.iv_close_dialog);
        guideTitleView = findViewById(R.id.tv_guide_title);
        step1View = findViewById(R.id.tv_step_1_content);
        step2View = findViewById(R.id.tv_step_2_content);
        step3View = findViewById(R.id.tv_step_3_content);
        // The load starts last, so every view that showData writes is already assigned.
        loadData();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing stops a late record from being written into a detached dialog.
        if(disposable != null){
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This cast fails unless the context is a YoumiBaseActivity.
        WindowManager wm = ((YoumiBaseActivity) context).getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.85);
        getWindow().setAttributes(p);
    }

}
