/*
 * Runs the offers wall screen: a drawer with task, record, customer-service and agreement entries,
 * a title bar, an empty/error view and two fragments that share the fl_content container. initView
 * binds the views, selects the task tab and wires the clicks. initData builds a MainPresenter,
 * sets this activity as its view and starts it. The presenter then calls back with config,
 * translations, URLs, task records and unfinished tasks. Tab clicks add each fragment lazily and
 * switch between them with hide/show transactions. Values from the config are copied into the
 * AppSettings singleton, and the title logic reads them back later.
 */
package net.youmi.overseas.android.ui.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.report.EventReporter;

import java.util.List;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.base.YoumiBaseActivity;
import net.youmi.overseas.android.mvp.model.ConfigEntity;
import net.youmi.overseas.android.mvp.model.TaskListEntity;
import net.youmi.overseas.android.mvp.model.TaskRecordEntity;
import net.youmi.overseas.android.mvp.model.TranslateEntity;
import net.youmi.overseas.android.ui.fragment.YoumiAdsListFragment;
import net.youmi.overseas.android.ui.fragment.YoumiUserTaskRecordFragment;
import net.youmi.overseas.android.view.YoumiEmptyView;

import app.settings.AppSettings;

import app.presenter.MainPresenter;

import contract.TaskView;
import contract.MainContract;

import youmi.dialog.UnfinishedTaskDialog;

import util.ApiClient;

public class YoumiOffersWallActivity extends YoumiBaseActivity implements TaskView {
  public DrawerLayout dl_main;
  public ConstraintLayout cl_title;
  public TextView tv_title;
  public LinearLayout ll_task_nav, ll_service_nav, ll_agreement_nav;
  public ImageView iv_task_nav, iv_task_arrow_nav, iv_record_nav, iv_record_arrow_nav, iv_record_red_point,
      iv_menu_red_point;
  public TextView tv_task_nav, tv_record_nav, tv_service_nav, tv_agreement_nav;
  public ConstraintLayout cl_record_nav;
  public YoumiEmptyView empty_view;
  public YoumiAdsListFragment taskFragment;
  public YoumiUserTaskRecordFragment userTaskRecordFragment;
  /**
   * Read only when returning to the task tab, where it decides whether the empty view shows again;
   * at false it stays hidden.
   */
  public boolean isShowNotice = false;
  /**
   * Set by the URL callbacks; while a URL is empty its drawer entry is hidden, and a click only
   * closes the drawer.
   */
  public String customerServiceUrl, userAgreementUrl;
  public MainContract presenter;

  /**
   * Null until onTranslateLoaded runs; until then titles and labels fall back to string resources,
   * and the unfinished-task dialog receives whatever value is current.
   */
  public TranslateEntity translateEntity;

  /**
   * Ensures that sensor collection is considered at most once per activity instance, on the first
   * switch to the record tab.
   */
  public boolean isCollected = false;
  //view tab onclick实现
  private void onMenuClick(View view) {
    if (dl_main.isDrawerOpen(GravityCompat.START)) {
      dl_main.closeDrawer(GravityCompat.START);
    } else {
      dl_main.openDrawer(GravityCompat.START);
    }
  }

  private void onCloseClick(View view) {
    finish();
  }

  private void onTaskNavClick(View view) {
    try {
      // Tapping the tab that is already selected only closes the drawer, so no duplicate fragment
      // transactions run.
      if (ll_task_nav.isSelected()) {
        dl_main.closeDrawer(GravityCompat.START);
        return;
      }
      switchTab(0);
      // Normally onConfigLoaded has already added this fragment; this path covers a tap that comes
      // before the config arrives.
      if (taskFragment == null) {
        taskFragment = new YoumiAdsListFragment();
        getSupportFragmentManager().beginTransaction()
            .add(R.id.fl_content, taskFragment)
            .commit();
      }
      // Hide/show only matters once the record fragment exists; before that, the task fragment is
      // the only child and is already visible.
      if (userTaskRecordFragment != null && userTaskRecordFragment.isAdded()) {
        getSupportFragmentManager().beginTransaction()
            .hide(userTaskRecordFragment)
            .show(taskFragment)
            .commit();
      }
      dl_main.closeDrawer(GravityCompat.START);
      empty_view.setVisibility(isShowNotice ? View.VISIBLE : View.GONE);
      // Title priority: configured title text, then the translated earn label plus currency, then
      // the resource format. Example: empty titleText, translation present with earn "Earn" and
      // currency "Gems" gives "Earn Gems".
      if (!TextUtils.isEmpty(AppSettings.getInstance().titleText)) {
        tv_title.setText(AppSettings.getInstance().titleText);
      } else {
        if(translateEntity != null ) tv_title.setText(translateEntity.getLang().getEarn() + " " + AppSettings.getInstance().currencyName);
        else tv_title.setText(getString(R.string.youmi_earn_coins, AppSettings.getInstance().currencyName));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void onTaskRecordNavClick(View view) {
    try {
      //点击后立即消去红点
      iv_record_red_point.setVisibility(View.INVISIBLE);
      iv_menu_red_point.setVisibility(View.INVISIBLE);
      if (cl_record_nav.isSelected()) {
        dl_main.closeDrawer(GravityCompat.START);
        return;
      }
      switchTab(1);
      if (userTaskRecordFragment == null) {
        userTaskRecordFragment = new YoumiUserTaskRecordFragment();
        getSupportFragmentManager().beginTransaction()
            .add(R.id.fl_content, userTaskRecordFragment)
            .commit();
      }

      // When the task fragment has not been added, the new record fragment is the only child, so
      // no hide/show is needed.
      if (taskFragment != null && taskFragment.isAdded()) {
        getSupportFragmentManager().beginTransaction()
            .hide(taskFragment)
            .show(userTaskRecordFragment)
            .commit();
      }
      dl_main.closeDrawer(GravityCompat.START);
      empty_view.setVisibility(View.GONE);
      // The record tab title shows the user-id label followed by the stored token.
      if(translateEntity != null) tv_title.setText(translateEntity.getLang().getUserId() + " " + AppSettings.getInstance().token);
      else tv_title.setText(getString(R.string.youmi_user_id_format, AppSettings.getInstance().token));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void onServiceNavClick(View view) {
    // An empty URL skips the browser call, but the drawer is still closed below.
    if (!TextUtils.isEmpty(customerServiceUrl)) {
      try {
        ApiClient.openInBrowser(context, customerServiceUrl);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    dl_main.closeDrawer(GravityCompat.START);
  }

  private void onAgreementNavClick(View view) {
    if (!TextUtils.isEmpty(userAgreementUrl)) {
      try {
        ApiClient.openInBrowser(context, userAgreementUrl);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
    dl_main.closeDrawer(GravityCompat.START);
  }

  /**
   * Tab 0 selects the task entry; any other value selects the record entry. It returns early once
   * the activity is destroyed, so no view updates run after teardown.
   */
  public final void switchTab(int taskTab) {
    if(isDestroyed()) return;
    if (taskTab == 0) {
      ll_task_nav.setSelected(true);
      iv_task_nav.setSelected(true);
      iv_task_arrow_nav.setSelected(true);
      tv_task_nav.setTextColor(getResources().getColor(R.color.youmi_white));

      cl_record_nav.setSelected(false);
      iv_record_nav.setSelected(false);
      iv_record_arrow_nav.setSelected(false);
      tv_record_nav.setTextColor(getResources().getColor(R.color.youmi_gray_99));
    } else {
      ll_task_nav.setSelected(false);
      iv_task_nav.setSelected(false);
      iv_task_arrow_nav.setSelected(false);
      tv_task_nav.setTextColor(getResources().getColor(R.color.youmi_gray_99));

      cl_record_nav.setSelected(true);
      iv_record_nav.setSelected(true);
      iv_record_arrow_nav.setSelected(true);
      tv_record_nav.setTextColor(getResources().getColor(R.color.youmi_white));

      // The first switch to the record tab starts sensor collection when config enables it, with
      // sensorDelay assigned first so the start call uses it. isCollected becomes true even when
      // collection is disabled, so collection never starts on a later switch.
      if (isCollected == false) {
        if (AppSettings.getInstance().enableCollectDevSnap == true) {
          sensorDelay = 3;
          startSensorCollection();
        }
        isCollected = true;
      }
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_youmi_offers_wall;
  }

  @Override
  public void initData() {
    // An empty session id only triggers a long toast; setup continues regardless.
    if (TextUtils.isEmpty(AppSettings.getInstance().sessionId)) {
      Toast.makeText(this, getString(R.string.youmi_unable_to_get_gaid), Toast.LENGTH_LONG).show();
    }
    // The view link is set before start() so that callbacks fired during start can reach this
    // activity.
    MainPresenter mainPresenter = new MainPresenter();
    presenter = mainPresenter;
    mainPresenter.view = this;
    mainPresenter.start();
  }



  @Override
  public void initView() {
    setupStatusBar(0);
    dl_main = (DrawerLayout) findViewById(R.id.dl_main);
    ImageView iv_nav_menu = (ImageView) findViewById(R.id.iv_nav_menu);
    ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
    cl_title = (ConstraintLayout) findViewById(R.id.cl_title);
    tv_title = (TextView) findViewById(R.id.tv_title);
    empty_view = (YoumiEmptyView) findViewById(R.id.empty_view);
    iv_menu_red_point = (ImageView) findViewById(R.id.iv_menu_red_point);
    ll_task_nav = (LinearLayout) findViewById(R.id.ll_task_nav);
    iv_task_nav = (ImageView) findViewById(R.id.iv_task_nav);
    tv_task_nav = (TextView) findViewById(R.id.tv_task_nav);
    iv_task_arrow_nav = (ImageView) findViewById(R.id.iv_task_arrow_nav);
    cl_record_nav = (ConstraintLayout) findViewById(R.id.cl_record_nav);
    iv_record_nav = (ImageView) findViewById(R.id.iv_record_nav);
    tv_record_nav = (TextView) findViewById(R.id.tv_record_nav);
    iv_record_red_point = (ImageView) findViewById(R.id.iv_record_red_point);
    iv_record_arrow_nav = (ImageView) findViewById(R.id.iv_record_arrow_nav);
    ll_service_nav = (LinearLayout) findViewById(R.id.ll_service_nav);
    ll_agreement_nav = (LinearLayout) findViewById(R.id.ll_agreement_nav);
    tv_service_nav = (TextView) findViewById(R.id.tv_service_nav);
    tv_agreement_nav = (TextView) findViewById(R.id.tv_agreement_nav);

    // Establishes the initial task-tab selection before any click listener can run.
    switchTab(0);

    iv_nav_menu.setOnClickListener(this::onMenuClick);
    iv_close.setOnClickListener(this::onCloseClick);
    ll_task_nav.setOnClickListener(this::onTaskNavClick);
    cl_record_nav.setOnClickListener(this::onTaskRecordNavClick);
    ll_service_nav.setOnClickListener(this::onServiceNavClick);
    ll_agreement_nav.setOnClickListener(this::onAgreementNavClick);
  }

  @Override
  public void onErrorWithMessage(int code, String msg) {
    if(isDestroyed()) return;
    empty_view.setListStatusImg(R.mipmap.ic_error);
    empty_view.setVisibility(View.VISIBLE);
    // Code -5003 shows a bundled message; any other code shows the text passed in.
    if (code == -5003) {
      empty_view.setListStatusContent(getString(R.string.youmi_net_err_code_5003));
    } else {
      empty_view.setListStatusContent(msg);
    }
  }

  @Override
  public void onErrorCode(int code) {
    if(isDestroyed()) return;
    // Only -501 changes the screen; every other code is ignored.
    if (code == -501) {
      empty_view.setListStatusContent(getString(R.string.youmi_net_err_code_501));
      empty_view.setListStatusImg(R.mipmap.ic_error);
      empty_view.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onEmptyData(int code) {
  }

  @Override
  public void onConfigLoaded(ConfigEntity configEntity) {
    // Color.parseColor throws on malformed input, so a non-empty color string must be in a form it
    // accepts, such as "#RRGGBB".
    if (!TextUtils.isEmpty(configEntity.getTitleBackgroundColor())) {
      cl_title.setBackgroundColor(Color.parseColor(configEntity.getTitleBackgroundColor()));
      AppSettings.getInstance().toolbarColor = configEntity.getTitleBackgroundColor();
    }
    if (!TextUtils.isEmpty(configEntity.getTitleTextColor())) {
      tv_title.setTextColor(Color.parseColor(configEntity.getTitleTextColor()));
      AppSettings.getInstance().titleTextColor = configEntity.getTitleTextColor();
    }
    // The title text is also stored in AppSettings, so onTaskNavClick gives it priority over the
    // earn label later.
    if (!TextUtils.isEmpty(configEntity.getTitleText())) {
      tv_title.setText(configEntity.getTitleText());
      AppSettings.getInstance().titleText = configEntity.getTitleText();
    }

    // These button values are copied even when empty or null; readers of AppSettings must handle
    // that.
    AppSettings.getInstance().buttonTextColor = configEntity.getBtnTextColor();
    AppSettings.getInstance().buttonColor = configEntity.getBtnBackgroundColor();
    AppSettings.getInstance().btnCurrencyIcon = configEntity.getBtnCurrencyIcon();

    // Type 4 is passed when a title background color was supplied, and type 0 otherwise, the same
    // value initView uses.
    int statusBarColorType =
        !TextUtils.isEmpty(configEntity.getTitleBackgroundColor()) ? 4 : 0;
    setupStatusBar(statusBarColorType);
    AppSettings.getInstance().enableCollectDevSnap = configEntity.isEnableCollectDevSnap();
    AppSettings.getInstance().collectInterval = configEntity.getCollectInterval();
    AppSettings.getInstance().dailyLimit = configEntity.getDailyLimit();
    AppSettings.getInstance().checkDebugging = configEntity.getIsCheckDebugging();
    // The developer-options check runs only when the flag is exactly 1.
    if (configEntity.getIsCheckDebugging() == 1) {
      checkDeveloperOptions();
    }

    // This is the usual first add of the task fragment; the record fragment is hidden again if it
    // was already showing.
    if (taskFragment == null) {
      taskFragment = new YoumiAdsListFragment();
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fl_content, taskFragment)
          .commit();
    }
    if (userTaskRecordFragment != null && userTaskRecordFragment.isAdded()) {
      getSupportFragmentManager().beginTransaction()
          .hide(userTaskRecordFragment)
          .show(taskFragment)
          .commit();
    }
  }

  @Override
  public void showNetErrDialog() {
    showNoNetworkDialog();
  }

  @Override
  public void onNotice(String message) {
    if(isDestroyed()) return;
    try {
      cl_record_nav.isSelected();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A retry repeats the device-info post.
   */
  @Override
  public void onRetry(int code) {
    ((MainPresenter) presenter).postDeviceInfo();
  }

  @Override
  public void onLoadComplete(int code) {
    checkNetworkState();
  }

  @Override
  public void onTranslateLoaded(TranslateEntity translateEntity) {
    // The entity is stored before the labels are set, so later title and dialog code see the same
    // value.
    this.translateEntity = translateEntity;
    if(translateEntity != null ) {
      tv_task_nav.setText(translateEntity.getLang().getTask());
      tv_record_nav.setText(translateEntity.getLang().getRecord());
      tv_service_nav.setText(translateEntity.getLang().getCustomerService());
      tv_agreement_nav.setText(translateEntity.getLang().getUserAgreement());
    } else {
      tv_task_nav.setText(R.string.youmi_task);
      tv_record_nav.setText(R.string.youmi_record);
      tv_service_nav.setText(R.string.youmi_service);
      tv_agreement_nav.setText(R.string.youmi_agreement);
    }
    ((MainPresenter) presenter).postDeviceInfo();
  }

  @Override
  public void onServiceUrlLoaded(String customUrl) {
    if (isDestroyed()) return;
    customerServiceUrl = customUrl;
    ll_service_nav.setVisibility(TextUtils.isEmpty(customUrl) ? View.GONE : View.VISIBLE);
  }

  @Override
  public void onAgreementUrlLoaded(String agreementUrl) {
    if (isDestroyed()) return;
    userAgreementUrl = agreementUrl;
    ll_agreement_nav.setVisibility(TextUtils.isEmpty(agreementUrl) ? View.GONE : View.VISIBLE);
  }

  @Override
  public void onTaskRecordsLoaded(List<TaskRecordEntity> taskRecords) {
    // Any non-empty record list lights both the drawer dot and the menu dot.
    if (taskRecords != null && taskRecords.size() > 0) {
      iv_record_red_point.setVisibility(View.VISIBLE);
      iv_menu_red_point.setVisibility(View.VISIBLE);
    } else {
      iv_record_red_point.setVisibility(View.GONE);
      iv_menu_red_point.setVisibility(View.GONE);
    }
  }

  @Override
  public void hideRedPoints(int code) {
    // GONE here removes the dots from layout, while the record tab click uses INVISIBLE, which
    // keeps their space.
    iv_record_red_point.setVisibility(View.GONE);
    iv_menu_red_point.setVisibility(View.GONE);
  }

  @Override
  public void onTaskListLoaded(TaskListEntity taskListEntity) {
    // The dialog opens only for a non-empty task list; the network check runs in either case.
    if (taskListEntity.getTaskEntityList() != null && taskListEntity.getTaskEntityList().size() > 0) {
      UnfinishedTaskDialog dialog = new UnfinishedTaskDialog(this, taskListEntity.getTaskEntityList(),translateEntity);
      dialog.listener = new OffersWallTaskListener();
      // The dialog ignores outside touches, so it closes only through its own controls.
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
    }
    checkNetworkState();
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pending reported events are flushed, and then the presenter is detached from this view.
    EventReporter.getInstance().flushEvents();
    ((MainPresenter) presenter).detachView();
  }

  /**
   * Lets the unfinished-task dialog reach this activity's presenter.
   */
  public class OffersWallTaskListener implements UnfinishedTaskDialog.TaskContinueCallback {
    /**
     * Returns the enclosing activity instance, giving the dialog a route back to this screen and
     * its presenter.
     */
    public YoumiOffersWallActivity getOffersWallActivity() {
      return YoumiOffersWallActivity.this;
    }
  }
}
