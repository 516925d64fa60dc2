/*
 * Shows one offer task's steps and lets the user start the current step, then collects the points
 * that step paid. initData reads oid and fromType from the intent, loads display labels on an io
 * thread, and asks an AdPointPresenter for the task detail and the points; the presenter answers
 * through the TaskDetailView callbacks, which fill the step list, the do-task button and its click
 * countdown. A click on the button starts the current step, and on success the step's link is
 * opened and needReload is set so the next onResume reloads details and requests points once.
 * Detail, step-start and point errors retry until a counter reaches 4, and onDestroy unregisters
 * from EventBus, detaches the presenter and disposes both timers.
 */
package net.youmi.overseas.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Consumer;

import com.google.android.material.imageview.ShapeableImageView;

import app.settings.AppSettings;
import app.presenter.AdPointPresenter;
import util.ApiClient;
import youmi.dialog.LoadingDialog;
import youmi.dialog.RequestingDialog;
import youmi.dialog.ToastDialog;

import record.TaskRecordInfo;

import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.base.YoumiBaseActivity;
import net.youmi.overseas.android.base.YoumiWebActivity;
import net.youmi.overseas.android.mvp.model.GetAdSuccessEntity;
import net.youmi.overseas.android.mvp.model.OfferWallCallbackEntity;
import net.youmi.overseas.android.mvp.model.TaskDetailEntity;
import net.youmi.overseas.android.ui.adapter.TaskDetailStepAdapter;

import org.greenrobot.eventbus.ThreadMode;

import contract.TaskDetailView;
import contract.TaskDetailPresenter;

import link.AppLinkUtils;
import permission.TopAppDetector;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import record.RecordApi;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class YoumiTaskDetailActivity extends YoumiBaseActivity implements TaskDetailView {

    public TextView titleView;
    public RecyclerView stepRecyclerView;
    public TextView lastClickTimeView;
    public TaskDetailPresenter presenter;
    public TaskDetailEntity taskDetail;
    /**
     * Task id read from the intent; it stays 0 when the extra is absent, and it is sent with every
     * detail and step request.
     */
    public long oid;
    /**
     * Source type from the intent, sent with each tracking call; onResume overwrites it with 4
     * once details are loaded.
     */
    public int fromType;
    /**
     * One-based index of the step to act on, copied from the loaded detail; every lookup into the
     * step list subtracts one.
     */
    public int currentStep;
    public ConstraintLayout doTaskLayout;
    public TextView doTaskText;
    public TaskDetailStepAdapter stepAdapter;
    /**
     * Subscription of the click-interval countdown; disposed when the countdown reaches zero and
     * again in onDestroy.
     */
    public Disposable countdownDisposable;
    /**
     * Subscription that closes pointDialog after a set number of seconds; nulled when it fires so
     * onDestroy skips it.
     */
    public Disposable timerDisposable;
    /**
     * Created on first use by showCountdownDialog and reused afterwards; getAdPointSuccess may
     * close it before the timer does.
     */
    public RequestingDialog pointDialog;
    public ShapeableImageView doTaskBackground;
    /**
     * Set when a step starts successfully and cleared by the next onResume, so the reload and
     * point request run once per started step.
     */
    public boolean needReload = false;
    /**
     * Localized labels, null until loadLabels delivers them; every text that uses them falls back
     * to string resources while null.
     */
    public TaskRecordInfo labels;
    /**
     * Once true, the back button returns RESULT_OK to the activity that called start.
     */
    public boolean taskCompleted = false;
    /**
     * Shared by onTaskDetailError and onStartStepError, so errors of both kinds add up toward the
     * limit of 4 that closes the screen.
     */
    public int networkErrorCount = 0;
    /**
     * Counts failures from both getAdPointFail and getAdPointException; retries stop once it
     * reaches 4.
     */
    public int adPointErrorCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_youmi_task_detail;
    }

    @Override
    public void initView() {
        RelativeLayout toolbar = findViewById(R.id.rl_tool_bar);
        titleView = findViewById(R.id.tv_title);
        stepRecyclerView = findViewById(R.id.rv_task_step);
        doTaskText = findViewById(R.id.tv_do_task);
        doTaskLayout = findViewById(R.id.cl_do_task);
        doTaskBackground = findViewById(R.id.iv_do_task_bg);
        lastClickTimeView = findViewById(R.id.tv_last_click_time);
        FrameLayout backButton = findViewById(R.id.fl_back);
        // Apply the custom toolbar if a toolbar color is configured
        if (!TextUtils.isEmpty(AppSettings.getInstance().toolbarColor)) {
            setupStatusBar(4);
            // Set custom title and toolbar colors from configuration
            toolbar.setBackgroundColor(Color.parseColor(AppSettings.getInstance().toolbarColor));
            if (!TextUtils.isEmpty(AppSettings.getInstance().titleTextColor)) {
                titleView.setTextColor(Color.parseColor(AppSettings.getInstance().titleTextColor));
            }
        } else {
            setupStatusBar(0);
        }
        doTaskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when details are loaded, the step list is non-empty and the current
                // step's record status is not 2, the same status that hides this button in
                // onTaskDetailSuccess.
                if (taskDetail != null && taskDetail.getTaskStepList() != null && !taskDetail.getTaskStepList().isEmpty() && taskDetail.getTaskStepList().get(currentStep - 1).getRecordStatus() != 2) {
                    // Verify that the required permission is granted
                    if (!TopAppDetector.hasPermission(context)) {
                        // No step request is sent; closing this dialog opens the permission
                        // request through onPermissionDialogDismiss.
                        showPermissionTipDialog();
                        return;
                    }
                    // Start advertisement task step
                    showLoadingDialog();
                    ((AdPointPresenter) presenter).startAdStep(oid, taskDetail.getTaskStepList().get(currentStep - 1).getId());
                }
            }
        });
        backButton.setOnClickListener(this::onBackClicked);
    }

    @Override
    public void initData() {
        // Register with EventBus to receive callback events
        EventBus.getDefault().register(this);
        // Extract task OID and source type from intent extras
        if (getIntent() != null) {
            if (getIntent().hasExtra("oid")) {
                // Zero is the fallback, so an extra of the wrong type also leaves oid at 0.
                oid = getIntent().getLongExtra("oid", 0);
            }
            if (getIntent().hasExtra("fromType")) {
                fromType = getIntent().getIntExtra("fromType", 0);
            }
        }
        // Start sensor collection if enabled
        if (AppSettings.getInstance().enableCollectDevSnap) {
            this.pageViewCount = 2;
            startSensorCollection();
        }
        // Load record info used for the title and labels
        loadLabels();
        // Fetch task details from API
        showLoadingDialog();
        // Initialize ad point presenter and load ad data
        AdPointPresenter adPointPresenter = new AdPointPresenter();
        // Stored as the TaskDetailPresenter interface; every later call casts it back to
        // AdPointPresenter.
        presenter = adPointPresenter;
        // The view is attached before either request below is issued.
        adPointPresenter.view = this;
        // Load detailed ad information
        adPointPresenter.loadAdDetail(oid);
        // Request ad points
        adPointPresenter.reportAdSuccess();
    }

    /**
     * Loads TaskRecordInfo for the configured locale on an io thread and applies it on the main
     * thread; an error is only printed, which leaves labels null and the title untouched.
     */
    @SuppressLint("SetTextI18n")
    public final void loadLabels() {
        Observable.create(new ObservableOnSubscribe<TaskRecordInfo>() {
                    @Override
                    public void subscribe(ObservableEmitter<TaskRecordInfo> emitter) throws Exception {
                        emitter.onNext(new RecordApi().loadRecord(AppSettings.getInstance().locale));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> onRecordInfoLoaded(t), throwable -> throwable.printStackTrace());
    }

    /**
     * With labels, the title joins prefix and suffix with one space, e.g. "Task" and "Details"
     * give "Task Details"; otherwise the fixed string resource is shown.
     */
    private void onRecordInfoLoaded(TaskRecordInfo taskRecordInfo) throws Exception {
        if (taskRecordInfo != null) {
            labels = taskRecordInfo;
            titleView.setText(labels.titlePrefix + " " + labels.titleSuffix);
        } else {
            titleView.setText(R.string.youmi_task_detail);
        }
    }

    public final void showPermissionTipDialog() {
        // The dismiss listener fires however the dialog closes, so every dismissal leads to the
        // permission request.
        ToastDialog dialog = new ToastDialog(this);
        dialog.tipsText.setText(R.string.task_detail_request_permissions_tips);
        dialog.setOnDismissListener(this::onPermissionDialogDismiss);
        dialog.show();
    }

    @Override
    public void onStartStepSuccess() throws Exception {
        // The step-start response can arrive after the activity is destroyed; nothing is shown
        // then.
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        // From here on, back returns RESULT_OK, and the next onResume reloads details and requests
        // points once.
        taskCompleted = true;
        needReload = true;
        TaskDetailEntity.TaskStep step = taskDetail.getTaskStepList().get(currentStep - 1);
        long stepId = step.getId();
        String actionLink = step.getActionLink();
        String actionLinkAndroid = step.getActionLinkAndroid();
        String title = step.getTitle();
        int payoutType = step.getPayoutType();
        int experienceDuration = step.getExperienceDuration();
        // Postback steps use the Android-specific link when present, then the external browser
        // when enabled and it opens; otherwise they reach the in-app web page.
        if (payoutType == TaskDetailEntity.TaskStep.TYPE_POSTBACK) {
            if (!TextUtils.isEmpty(actionLinkAndroid)) {
                AppLinkUtils.openLink(this, actionLinkAndroid);
                return;
            }
            // Returns only when openInBrowser reports that the browser opened; a false result
            // falls through to the web page.
            if (AppSettings.getInstance().useBrowser && ApiClient.openInBrowser(this, actionLink)) {
                return;
            }
        } else {
            // The toast appears before the link opens, on app-install steps only.
            if (payoutType == TaskDetailEntity.TaskStep.TYPE_APP_INSTALL) {
                Toast.makeText(this, getString(R.string.youmi_after_open_app), Toast.LENGTH_LONG).show();
            }
            // handleLink gets the first chance; the method also returns for Play Store detail
            // links, android-app links and any payout type other than app install, so only
            // app-install steps with other links reach the browser or web page below.
            if (AppLinkUtils.handleLink(this, actionLink, String.valueOf(stepId), taskDetail.getOid(), 0L, stepId,
                    step.getStep(), payoutType, experienceDuration, taskDetail.getPackageName())
                    || actionLink.startsWith("https://play.google.com/store/apps/details?")
                    || actionLink.startsWith("android-app://") || payoutType != TaskDetailEntity.TaskStep.TYPE_APP_INSTALL) {
                return;
            }
            // The browser result is ignored here, so the web page is never opened once the browser
            // is chosen.
            if (AppSettings.getInstance().useBrowser) {
                ApiClient.openInBrowser(this, actionLink);
                return;
            }
        }
        // Fall back to the in-app web page
        YoumiWebActivity.start(this, actionLink, title);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Reload task details once after returning from a started task
            if (needReload) {
                needReload = false;
                // Refresh ad details and request ad points
                ((AdPointPresenter) presenter).loadAdDetail(oid);
                // Keeps the requesting dialog up for four seconds while the point request runs; a
                // successful point response closes it sooner.
                showCountdownDialog(4);
                ((AdPointPresenter) presenter).reportAdSuccess();
            }
            // Send ad step tracking event
            if (taskDetail != null) {
                // From here on the tracking calls report a fromType of 4 instead of the value
                // passed to start.
                this.fromType = 4;
                ((AdPointPresenter) presenter).trackAdStep(AppSettings.getInstance().token, AppSettings.getInstance().userId, taskDetail.getOid(), fromType, taskDetail.getPackageName(), ApiClient.formatDate(new Date()));
            }

        }
    }

    @Override
    public void onTaskDetailError(String message) {
        networkErrorCount++;
        if (networkErrorCount == 4) {
            showToast(R.string.youmi_common_no_network);
            finish();
        } else {
            // Attempt to load ad details from server
            ((AdPointPresenter) presenter).loadAdDetail(oid);
        }

    }

    @Override
    public void showNetErrDialog() {
        showNoNetworkDialog();
    }

    @Override
    public void onStartStepError(String message) {
        dismissLoadingDialog();
        networkErrorCount++;
        if (networkErrorCount == 4) {
            showToast(R.string.youmi_common_no_network);
            finish();
        } else {
            // Retry starting the task step
            ((AdPointPresenter) presenter).startAdStep(oid, taskDetail.getTaskStepList().get(currentStep - 1).getId());
        }
    }

    @SuppressLint({"NotifyDataSetChanged", "UseCompatLoadingForDrawables"})
    @Override
    public void onTaskDetailSuccess(TaskDetailEntity entity) {
        // Guard against updates after activity destruction
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        this.taskDetail = entity;
        // Store current task step
        currentStep = entity.getCurrentStep();

        // Bind step data to RecyclerView adapter
        if (taskDetail.getTaskStepList() != null) {
            // With an empty list the adapter is neither created nor refreshed, and the button is
            // hidden below.
            if (!taskDetail.getTaskStepList().isEmpty()) {
                // New adapter for first-time load
                if (stepAdapter == null) {
                    // Populate task step list
                    stepRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                    // The adapter is built once. labels is passed in at this moment and may still
                    // be null, because the record load and the detail load run concurrently. Later
                    // loads only swap taskDetail and refresh.
                    stepAdapter = new TaskDetailStepAdapter(this, entity, labels);
                    stepRecyclerView.setAdapter(stepAdapter);
                } else {
                    // Update existing adapter data
                    stepAdapter.taskDetail = taskDetail;
                    stepAdapter.notifyDataSetChanged();
                }
            }
            // An empty or null time hides the row entirely.
            if (TextUtils.isEmpty(taskDetail.getLastClickTime())) {
                lastClickTimeView.setVisibility(View.GONE);
            } else {
                // Display last click timestamp
                lastClickTimeView.setVisibility(View.VISIBLE);
                String timeDesc;
                // With labels the text is the label, a colon and the time, e.g. "Last click" and
                // "10:30" give "Last click: 10:30"; otherwise the string resource formats the
                // time.
                if(labels != null){
                    timeDesc = labels.lastClickLabel + ": " + taskDetail.getLastClickTime();
                    lastClickTimeView.setText(timeDesc);
                }else {
                    timeDesc = context.getString(R.string.youmi_last_click_format, taskDetail.getLastClickTime());
                    lastClickTimeView.setText(timeDesc);
                }
            }
            // Manage do-task button visibility based on the current step's record status; with no
            // steps there is nothing to do
            if (taskDetail.getTaskStepList().isEmpty() || taskDetail.getTaskStepList().get(currentStep - 1).getRecordStatus() == 2) {
                doTaskLayout.setVisibility(View.GONE);
            } else {
                doTaskLayout.setVisibility(View.VISIBLE);
                // Show countdown timer and disable button if interval active
                if (taskDetail.getTaskStepList().get(currentStep - 1).getRemainClickInterval() > 0) {
                    doTaskBackground.setBackgroundColor(Color.parseColor("#dddddd"));
                    // Start countdown timer for click interval
                    startClickCountdown(taskDetail.getTaskStepList().get(currentStep - 1).getRemainClickInterval());
                } else {
                    // Apply custom theme colors from configuration
                    if (!TextUtils.isEmpty(AppSettings.getInstance().buttonColor)) {
                        doTaskBackground.setBackgroundColor(Color.parseColor(AppSettings.getInstance().buttonColor));
                    } else {
                        doTaskBackground.setBackgroundColor(Color.parseColor("#5D5FEF"));
                    }
                    if (!TextUtils.isEmpty(AppSettings.getInstance().buttonTextColor)) {
                        doTaskText.setTextColor(Color.parseColor(AppSettings.getInstance().buttonTextColor));
                    } else {
                        doTaskText.setTextColor(Color.parseColor("#FFFFFFFF"));
                    }
                    // Display reward amount
                    String rewardText;
                    // Payout and currency are joined without a space, e.g. earnLabel "Earn",
                    // payout 50 and currency "coins" give "Earn 50coins".
                    if(labels != null){
                        rewardText = labels.earnLabel + " " + taskDetail.getTotPayout() + AppSettings.getInstance().currencyName;
                        doTaskText.setText(rewardText);
                    }else {
                        String earnCoins = context.getString(R.string.youmi_earn_coins, (taskDetail.getTotPayout() + AppSettings.getInstance().currencyName));
                        doTaskText.setText(earnCoins);
                    }
                }
            }
        }
        // Report task detail tracking info
        if(taskDetail != null){
            ((AdPointPresenter) presenter).trackAdStep(AppSettings.getInstance().token, AppSettings.getInstance().userId, taskDetail.getOid(), fromType, taskDetail.getPackageName(), ApiClient.formatDate(new Date()));
        }
    }

    private void onBackClicked(View v) {
        // The result is delivered for request code 101 used in start.
        if(taskCompleted) {
            setResult(RESULT_OK);
        }
        finish();
    }


    /**
     * Whatever closed the permission tip, the user is sent to grant the permission.
     */
    private void onPermissionDialogDismiss(DialogInterface dialogInterface) {

        // Open the permission settings
        TopAppDetector.requestPermission(context);
    }

    /**
     * progressDialog is shared with the base class and created once; it is not cancelable, so only
     * dismissLoadingDialog closes it.
     */
    public void showLoadingDialog() {
        // Reuse existing dialog instance if available
        if (progressDialog == null) {
            // Initialize new loading dialog
            progressDialog = new LoadingDialog(context);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * Shows the requesting dialog and dismisses it after the given number of seconds
     *
     * @param seconds seconds to keep the dialog open
     */
    public final void showCountdownDialog(long seconds) {
        if (pointDialog == null) {
            pointDialog = new RequestingDialog(this);
        }
        pointDialog.show();
        try {
            timerDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @SuppressLint("UseCompatLoadingForDrawables")
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (aLong == seconds) {
                                if (pointDialog != null && pointDialog.isShowing()) {
                                    pointDialog.dismiss();
                                }
                                // Disposing stops further ticks, and nulling lets onDestroy skip a
                                // finished timer.
                                timerDisposable.dispose();
                                timerDisposable = null;
                            }
                        }
                    }, Throwable::printStackTrace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts countdown timer for task click interval
     *
     * @param remainingTime remaining countdown time in seconds
     */
    public void startClickCountdown(long remainingTime) {
        if (isDestroyed()) {
            return;
        }
        try {
            countdownDisposable = Flowable.interval(1, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @SuppressLint("UseCompatLoadingForDrawables")
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Worked example: remainingTime 3725 at tick 0 gives 3725 seconds,
                            // split below into 62 minutes and 5 seconds, then 1 hour and 2
                            // minutes, shown as "01:02:05".
                            long currentTimer = remainingTime - aLong;
                            if (aLong == remainingTime) {
                                doTaskLayout.setEnabled(true);
                                // Countdown finished: apply custom background color
                                if (!TextUtils.isEmpty(AppSettings.getInstance().buttonColor)) {
                                    doTaskBackground.setBackgroundColor(Color.parseColor(AppSettings.getInstance().buttonColor));
                                } else {
                                    doTaskBackground.setBackgroundColor(Color.parseColor("#5D5FEF"));
                                }
                                // Display reward text in task button
                                doTaskText.setText(context.getString(R.string.youmi_earn_coins, (taskDetail.getTotPayout() + AppSettings.getInstance().currencyName)));
                                countdownDisposable.dispose();
                            } else {
                                // Display countdown timer format: hh:mm:ss
                                int seconds = (int) (currentTimer * 1000 / 1000);
                                int minutes;
                                if (seconds >= 60) {
                                    minutes = seconds / 60;
                                    seconds %= 60;
                                } else {
                                    minutes = 0;
                                }
                                int hours;
                                if (minutes >= 60) {
                                    hours = minutes / 60;
                                    minutes %= 60;
                                } else {
                                    hours = 0;
                                }
                                // Each part gets a leading zero below 10; hours of 100 or more
                                // print in full.
                                String time = (hours >= 10 ? "" : "0") + hours + ":"
                                        + (minutes >= 10 ? "" : "0") + minutes + ":"
                                        + (seconds >= 10 ? String.valueOf(seconds) : "0" + seconds);
                                // step_click_after is a format string that receives the padded
                                // time.
                                doTaskText.setText(String.format(getString(R.string.step_click_after), time));
                                // Clicks stay disabled on every tick until the final one
                                // re-enables the button.
                                doTaskLayout.setEnabled(false);
                            }

                        }
                    }, Throwable::printStackTrace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call when no dialog was ever created or it is already hidden.
     */
    public void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onTaskDetailFail(int errorCode) {
        // Guard against updates after activity destruction
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ((AdPointPresenter) presenter).detachView();
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    @Override
    public void onStartStepFail(int statusCode) {
        dismissLoadingDialog();
    }

    @Override
    public void getAdPointSuccess(GetAdSuccessEntity getAdSuccessEntity) {
        if (pointDialog != null && pointDialog.isShowing()) {
            pointDialog.dismiss();
        }
        // Handle successful point award response
        Intent intent = new Intent(this, YoumiReceivePointDialog.class);
        // Display point reward dialog with formatted amount
        intent.putExtra("point", getAdSuccessEntity.getPointsFloatStr());
        // FLAG_ACTIVITY_NEW_TASK starts the reward screen in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Post the reward callback event
        OfferWallCallbackEntity offerWallCallbackEntity = new OfferWallCallbackEntity(AppSettings.getInstance().version, getAdSuccessEntity.getPoints());
        EventBus.getDefault().post(offerWallCallbackEntity);
    }



    @Override
    public void getAdPointException(String errorMsg) {
        adPointErrorCount ++;
        if(adPointErrorCount < 4){
            // Retry requesting ad points
            ((AdPointPresenter) presenter).reportAdSuccess();
        }
    }

    @Override
    public void getAdPointFail(int code) {
        adPointErrorCount ++;
        if(adPointErrorCount < 4){
            // Retry requesting ad points
            ((AdPointPresenter) presenter).reportAdSuccess();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        // String events need no handling here
    }


    /**
     * Launches the screen for a result with request code 101; the caller gets RESULT_OK only when
     * the back button is used after a step was started.
     */
    public static void start(Activity activity, long oid, int fromType) {
        Intent starter = new Intent(activity, YoumiTaskDetailActivity.class);
        starter.putExtra("oid", oid);
        starter.putExtra("fromType", fromType);
        activity.startActivityForResult(starter, 101);
    }
}
