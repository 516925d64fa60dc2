/*
 * Shows a paged list of offer tasks in a swipe-to-refresh RecyclerView. An AdPresenter does the
 * requests and calls back into the AdListView methods here. Page 1 is requested in initData and
 * again on pull-to-refresh or an OK activity result. Scrolling to the last row asks for the next
 * page while the adapter says there is more. Each successful page also triggers a points request,
 * whose success opens a points dialog and posts an event on EventBus. When the settings enable it,
 * initData also registers six sensor listeners and starts a SnapshotTimer, and showing or resuming
 * the fragment reports a view event.
 */
package net.youmi.overseas.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.YoumiOffersWallSdk;
import net.youmi.overseas.android.base.YoumiBaseFragment;
import net.youmi.overseas.android.mvp.model.GetAdSuccessEntity;
import net.youmi.overseas.android.mvp.model.OfferWallCallbackEntity;
import net.youmi.overseas.android.mvp.model.TaskEntity;
import net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity;
import net.youmi.overseas.android.ui.activity.YoumiReceivePointDialog;
import net.youmi.overseas.android.ui.activity.YoumiTaskDetailActivity;
import net.youmi.overseas.android.ui.adapter.TaskAdapter;
import net.youmi.overseas.android.utils.NetworkTypeEnum;

import org.greenrobot.eventbus.ThreadMode;

import contract.AdContract;
import contract.AdListView;
import youmi.dialog.GuideTaskDialog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import offerwall.AccelerometerListener;
import offerwall.GyroscopeListener;
import offerwall.LightListener;
import offerwall.MagneticFieldListener;
import offerwall.OrientationListener;
import offerwall.RotationVectorListener;
import offerwall.SnapshotTimer;
import app.presenter.AdPresenter;
import app.settings.AppSettings;
import util.ApiClient;

public class YoumiAdsListFragment extends YoumiBaseFragment implements AdListView {

  public RecyclerView taskRecyclerView;
  public SwipeRefreshLayout refreshLayout;
  public WebView detailWebView;

  public TaskAdapter taskAdapter;
  /**
   * The same list object is handed to TaskAdapter and is never reassigned here, so it is cleared
   * or appended in place and the adapter is then notified.
   */
  public List<TaskEntity> tasks = new ArrayList<>();

  /**
   * 1-based number of the last page requested. The refresh paths reset it to 1, and the scroll
   * listener increments it before asking for the next page. The result callbacks read it to decide
   * between replacing and appending.
   */
  public int pageIndex = 1;

  public AdContract taskPresenter;
  /**
   * Starts true, so the first onResume reports a view event. onHiddenChanged keeps it equal to the
   * inverse of hidden.
   */
  public boolean visible = true;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_youmi_ads_list;
  }

  @Override
  public void initData() {
    // Paired with the unregister in onDestroyView. The @Subscribe method onEvent gives EventBus a
    // subscriber method for this registration.
    EventBus.getDefault().register(this);

    // The presenter's view field is set directly so its callbacks reach this fragment.
    // onDestroyView detaches it again.
    taskPresenter = new AdPresenter();
    ((AdPresenter) taskPresenter).view = this;

    // Nothing happens offline, and tasks with an empty tracking link are ignored. Otherwise the
    // click is reported before the detail screen opens.
    TaskAdapter.ItemClickListener onItemClickListener =
        new TaskAdapter.ItemClickListener() {

          @Override
          public void onItemClick(TaskEntity task) {
            if (ApiClient.getNetworkType(YoumiOffersWallSdk.getApp())
                == NetworkTypeEnum.NO_NETWORK) {
              showNetErrDialog();
            } else {
              if (!TextUtils.isEmpty(task.getTrackingLink())) {
                ((AdPresenter) taskPresenter).clickAdEvent(
                    AppSettings.getInstance().token,
                    AppSettings.getInstance().userId,
                    task.getId(),
                    ApiClient.formatDate(new Date()));
                YoumiTaskDetailActivity.start(requireActivity(), task.getId(), 1);
              }
            }
          }
        };

    // The adapter and layout manager are set up before the first request, because the success
    // callback and the scroll listener both use taskAdapter.
    taskAdapter = new TaskAdapter(requireActivity(), tasks);
    taskAdapter.onItemClickListener = onItemClickListener;
    taskRecyclerView.setAdapter(taskAdapter);
    taskRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
    ((AdPresenter) taskPresenter).requestTaskList(pageIndex);

    if (AppSettings.getInstance().enableCollectDevSnap) {
      // pageViewCount is set even when the check below returns early.
      pageViewCount = 1;
      int reportTimes = AppSettings.getInstance().dailyLimit;
      int reportInterval = AppSettings.getInstance().collectInterval;
      // A zero daily limit or zero interval stops here, so no sensor is registered and no timer
      // starts.
      if (reportTimes == 0 || reportInterval == 0) {
        return;
      }
      maxUploads = reportTimes;

      // Worked example: a limit of 10 reports at an interval of 60 gives a totalTime of 600.
      long totalTime = reportTimes * reportInterval;

      Log.i(
          "youmiOffersWall",
          "reportTimes = "
              + reportTimes
              + ", reportInterval = "
              + reportInterval
              + ", totalTime = "
              + totalTime);

      // Each of the six blocks below follows the same steps. It gets the sensor service, takes the
      // default sensor of one type, builds a listener with this fragment and registers it at
      // normal delay.
      coordinateSensorManager =
          (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE); // 加速度
      coordinateSensor = coordinateSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      coordinateListener = new AccelerometerListener(this);
      coordinateSensorManager.registerListener(
          coordinateListener, coordinateSensor, SensorManager.SENSOR_DELAY_NORMAL);
      angleSensorManager = (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE); // 角速度
      angleSensor = angleSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
      angleListener = new GyroscopeListener(this);
      angleSensorManager.registerListener(
          angleListener, angleSensor, SensorManager.SENSOR_DELAY_NORMAL);
      lightSensorManager =
          (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE); // 光线
      lightSensor = lightSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
      lightListener = new LightListener(this);
      lightSensorManager.registerListener(
          lightListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
      magneticFieldSensorManager =
          (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE); // 磁场
      magneticFieldSensor = magneticFieldSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
      magneticFieldListener = new MagneticFieldListener(this);
      magneticFieldSensorManager.registerListener(
          magneticFieldListener, magneticFieldSensor, SensorManager.SENSOR_DELAY_NORMAL);
      orientationSensorManager =
          (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE); // 方向
      orientationSensor = orientationSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
      orientationListener = new OrientationListener(this);
      orientationSensorManager.registerListener(
          orientationListener, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
      rotationVectorSensorManager =
          (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE); // 旋转向量
      rotationVectorSensor = rotationVectorSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
      rotationVectorListener = new RotationVectorListener(this);
      rotationVectorSensorManager.registerListener(
          rotationVectorListener, rotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL);

      // The null check keeps a single timer per fragment instance. With the example above, the
      // timer receives 600000 and 60000, each being the setting multiplied by 1000.
      if (collectTimer == null) {
        collectTimer = new SnapshotTimer(this, totalTime * 1000, reportInterval * 1000L);
        collectTimer.start();
      }
    }
  }

  @Override
  public void initView(View v) {
    taskRecyclerView = v.findViewById(R.id.rv_task);
    refreshLayout = v.findViewById(R.id.swipeRefresh);
    detailWebView = v.findViewById(R.id.web_task_detail);
    // Offline, the spinner is stopped at once. Otherwise page 1 is requested, and because
    // pageIndex is 1, the success or error callback stops the spinner.
    refreshLayout.setOnRefreshListener(
        () -> {
          NetworkTypeEnum networkType =
              ApiClient.getNetworkType(YoumiOffersWallSdk.getApp());
          if (networkType == NetworkTypeEnum.NO_NETWORK) {
            refreshLayout.setRefreshing(false);
            showNetErrDialog();
          } else {
            pageIndex = 1;
            ((AdPresenter) taskPresenter).requestTaskList(pageIndex);
          }
        });

    taskRecyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
          }

          @Override
          public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            LinearLayoutManager layoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();

            // Acts only once scrolling stops and the last adapter item is visible. For example,
            // with 20 items, position 19 equals count - 1 and the next page is requested if
            // hasMore is set.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

              assert layoutManager != null;
              int count = layoutManager.getItemCount();

              int position = layoutManager.findLastVisibleItemPosition();

              if (position == count - 1) {
                if (taskAdapter.hasMore) {
                  ((AdPresenter) taskPresenter).requestTaskList(++pageIndex);
                }
              }
            }
          }
        });
  }

  @Override
  public void showNetErrDialog() {
    // Skipped when the activity is gone or closing. Otherwise it stops the spinner, hides the host
    // activity's empty view and clears isShowNotice, assuming the host is a
    // YoumiOffersWallActivity.
    if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
      refreshLayout.setRefreshing(false);
      YoumiOffersWallActivity at = (YoumiOffersWallActivity) requireActivity();
      at.isShowNotice = false;
      at.empty_view.setVisibility(View.GONE);
    }
  }

  public void showLoadingDialog() {}

  public void dismissLoadingDialog() {}

  @SuppressLint("NotifyDataSetChanged")
  @Override
  public void showTaskListSuccess(List<TaskEntity> data) {
    if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
      // For a new user, the guide dialog opens for the first task of every non-empty
      // page, later pages included.
      if (!data.isEmpty()) {
        if (AppSettings.getInstance().isNewUser) {
          showGuideTaskDialog(data.get(0));
        }
      }

      // Page 1 replaces the list and ends any refresh spinner. Later pages are appended.
      if (pageIndex == 1) {
        tasks.clear();
        refreshLayout.setRefreshing(false);
      }
      // A full page is 20 items. Receiving 20 sets hasMore, while receiving 7 clears it, and
      // scrolling then stops asking for pages.
      taskAdapter.hasMore = data.size() == 20;
      tasks.addAll(data);
      taskAdapter.notifyDataSetChanged();
      YoumiOffersWallActivity at = (YoumiOffersWallActivity) requireActivity();
      at.isShowNotice = false;
      at.empty_view.setVisibility(View.GONE);

      ((AdPresenter) taskPresenter).requestAdPoint();
    }
  }

  @SuppressLint("NotifyDataSetChanged")
  @Override
  public void showTaskListError(int code, String message) {
    if (pageIndex == 1) {
      refreshLayout.setRefreshing(false);
    }

    // On a later page, code -1300 is taken as the end of the list. Further loading stops and the
    // rows already shown are kept.
    if (code == -1300 && pageIndex != 1) {
      taskAdapter.hasMore = false;
      return;
    }

    // Any other code, or any error on page 1, empties the list and fills the activity's empty view
    // with a text and image chosen by code. Unknown codes show the server message.
    tasks.clear();
    taskAdapter.notifyDataSetChanged();
    YoumiOffersWallActivity at = (YoumiOffersWallActivity) requireActivity();
    if (at.isDestroyed()) {
      return;
    }
    try {
      switch (code) {
        case -1300:
          at.empty_view.setListStatusContent(at.getString(R.string.youmi_net_err_code_1300));
          at.empty_view.setListStatusImg(R.mipmap.ic_empty);
          break;
        case -5001:
          at.empty_view.setListStatusContent(at.getString(R.string.youmi_net_err_code_5001));
          at.empty_view.setListStatusImg(R.mipmap.ic_error);
          break;
        case -5002:
          at.empty_view.setListStatusContent(at.getString(R.string.youmi_net_err_code_5002));
          at.empty_view.setListStatusImg(R.mipmap.ic_error);
          break;
        default:
          at.empty_view.setListStatusContent(message);
          at.empty_view.setListStatusImg(R.mipmap.ic_error);
          break;
      }
      Fragment f = at.taskFragment;
      // The empty view is made visible only when the activity's task fragment is added and
      // visible, but isShowNotice is set to true either way.
      if (f != null && f.isAdded() && at.taskFragment.isVisible()) {
        at.empty_view.setVisibility(View.VISIBLE);
      }
      at.isShowNotice = true;
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  @Override
  public void getAdPointFail(int code) {}

  @Override
  public void getAdPointSuccess(GetAdSuccessEntity data) {
    // Opens YoumiReceivePointDialog with the formatted points. It then posts an
    // OfferWallCallbackEntity carrying the version and the raw points for any EventBus
    // subscribers.
    Context context = requireActivity();
    Intent intent = new Intent(context, YoumiReceivePointDialog.class);
    intent.putExtra("point", data.getPointsFloatStr());
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
    OfferWallCallbackEntity callbackEntity =
        new OfferWallCallbackEntity(AppSettings.getInstance().version, data.getPoints());
    EventBus.getDefault().post(callbackEntity);
  }

  @Override
  public void getAdPointException(String err) {}

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Undoes the EventBus registration and the presenter binding made in initData, then empties
    // and destroys the WebView.
    EventBus.getDefault().unregister(this);
    ((AdPresenter) taskPresenter).detachView();
    if (detailWebView != null) {
      detailWebView.removeAllViews();
      detailWebView.destroy();
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void loadAntiCheating(String url) {
    // Loads the URL passed by the presenter into detailWebView, with JavaScript and plugins
    // enabled first.
    detailWebView.getSettings().setJavaScriptEnabled(true);
    detailWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
    detailWebView.loadUrl(url);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // RESULT_OK shows the refresh spinner. Setting it this way does not call the refresh
    // listener, so the first page is requested here, as a pull does.
    if (resultCode == Activity.RESULT_OK) {
      refreshLayout.setRefreshing(true);
      pageIndex = 1;
      ((AdPresenter) taskPresenter).requestTaskList(pageIndex);
    }
  }

  /**
   * Empty handler. Its annotation provides the subscriber method that the EventBus register call
   * in initData relies on.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(String event) {
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    ApiClient.log("YoumiAdsListFragment", "--------------> setUserVisibleHint--->" + isVisibleToUser);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    visible = !hidden;
    ApiClient.log("YoumiAdsListFragment", "--------------> onHiddenChanged--->" + hidden);
    // Reports a view event each time the fragment goes from hidden to shown. onResume reports as
    // well while the fragment is visible.
    if (visible) {
      ((AdPresenter) taskPresenter).reportAdEvent(
          AppSettings.getInstance().token,
          AppSettings.getInstance().userId,
          ApiClient.formatDate(new Date()));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (visible) {
      ((AdPresenter) taskPresenter).reportAdEvent(
          AppSettings.getInstance().token,
          AppSettings.getInstance().userId,
          ApiClient.formatDate(new Date()));
    }
    ApiClient.log("YoumiAdsListFragment", "--------------> onResume");
  }

  /**
   * The dialog shows the given task and cannot be dismissed by touching outside it.
   */
  public void showGuideTaskDialog(TaskEntity task) {
    GuideTaskDialog guideTaskDialog = new GuideTaskDialog(requireActivity());
    guideTaskDialog.showTask(task);
    guideTaskDialog.setCanceledOnTouchOutside(false);
    guideTaskDialog.show();
  }
}
