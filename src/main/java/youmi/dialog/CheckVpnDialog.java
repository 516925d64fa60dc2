/*
 * Shows VPN-check texts loaded for the current locale over an activity. Confirming dismisses the
 * dialog and finishes that activity with RESULT_OK. The constructor inflates the views and starts
 * the load at once; the result is applied on the main thread, and the subscription is disposed
 * when the window detaches. Each onStart sets the width to 85% of the display.
 */
package youmi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.settings.AppSettings;
import record.RecordApi;
import record.TaskRecordInfo;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import net.youmi.overseas.android.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class CheckVpnDialog extends Dialog {

    /**
     * Subscription of the record load; it is set to null after disposal so a second detach does
     * nothing.
     */
    public Disposable disposable;
    public Activity activity;

    public TextView titleView, contentView, confirmButton;

    public CheckVpnDialog(@NonNull Activity activity) {
        super(activity, R.style.Youmi_DialogTheme);
        this.activity = activity;
        initViews();
    }

    private void onConfirmClicked(View view) {
        dismiss();
        // The result is set before finish so the caller of the activity receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    private void showData(TaskRecordInfo taskRecordInfo) throws Exception {
        // With a null record the layout's default texts stay.
        if(taskRecordInfo != null){
            titleView.setText(taskRecordInfo.checkVpnTitle);
            contentView.setText(taskRecordInfo.checkVpnContent);
            confirmButton.setText(taskRecordInfo.checkVpnConfirm);
        }
    }

    public final void loadData(){
        disposable = Observable.create(new ObservableOnSubscribe<TaskRecordInfo>() {
            @Override
            public void subscribe(ObservableEmitter<TaskRecordInfo> emitter) throws Exception {
                // Runs on the io scheduler and emits a single record; if loadRecord throws, the
                // error handler only prints it and the texts keep their defaults.
                emitter.onNext(new RecordApi().loadRecord(AppSettings.getInstance().locale));
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(taskRecordInfo -> showData(taskRecordInfo), throwable -> throwable.printStackTrace());
    }

    public final void initViews() {
        setContentView(R.layout.dialog_youmi_check_vpn);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.tv_confirm);
        // The load starts only after all three views are assigned, because showData writes to
        // them.
        loadData();
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(disposable != null){
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Example: a 1080 px wide display gives a 918 px dialog.
        p.width = (int) (d.getWidth() * 0.85);
        getWindow().setAttributes(p);
    }
}
