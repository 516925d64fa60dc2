/*
 * Shows one paged list of the user's task records, either ongoing (status 1) or another status,
 * with pull-to-refresh and load-more on scroll. initData reads the status argument, starts a
 * background fetch of the localized empty-list texts, connects a TaskRecordPresenter to this view
 * and requests page 1. The presenter answers through showTaskRecordListSuccess or
 * showTaskRecordListError. The shared page field decides whether a response replaces or extends
 * taskRecords, which the adapter displays directly. Becoming visible reports an event, and
 * destroying the view detaches the presenter and cancels the empty-text load.
 */
package net.youmi.overseas.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.presenter.TaskRecordPresenter;

import app.report.EventReporter;

import app.settings.AppSettings;

import io.reactivex.android.schedulers.AndroidSchedulers;

import record.RecordApi;

import offerwall.ErrorReportPresenter;

import app.entity.AdEvent;
import record.TaskRecordInfo;

import util.ApiClient;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.YoumiOffersWallSdk;
import net.youmi.overseas.android.base.YoumiBaseFragment;
import net.youmi.overseas.android.mvp.model.TaskRecordEntity;
import net.youmi.overseas.android.ui.activity.YoumiTaskDetailActivity;
import net.youmi.overseas.android.ui.adapter.TaskRecordAdapter;
import net.youmi.overseas.android.utils.NetworkTypeEnum;

import contract.RecordListView;
import contract.RecordPresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class YoumiUserTaskRecordListFragment extends YoumiBaseFragment implements RecordListView {

    /**
     * One-based page index: refresh and a successful detail result reset it to 1, scrolling to the
     * end increments it, and the response callbacks read it to choose between replacing and
     * appending.
     */
    public int page = 1;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TextView emptyView;

    public List<TaskRecordEntity> taskRecords = new ArrayList<>();

    public TaskRecordAdapter adapter;
    public RecordPresenter presenter;

    /**
     * Status 1 selects the ongoing texts and event 3; any other value selects the rewarded texts
     * and event 4.
     */
    public int status = 1;


    /**
     * The status travels as the "recordStatus" argument so initData can read it back after the
     * fragment is recreated.
     */
    public static YoumiUserTaskRecordListFragment newInstance(int status) {
        Bundle args = new Bundle();

        args.putInt("recordStatus", status);

        YoumiUserTaskRecordListFragment fragment = new YoumiUserTaskRecordListFragment();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Held so onDestroyView can cancel the load before its main-thread callback touches emptyView.
     */
    public Disposable emptyTextDisposable;

    @SuppressLint("SetTextI18n")
    public final void loadEmptyText() {

        // Fetches on the io scheduler and delivers on the main thread, where emptyView may be
        // changed; errors are only printed, leaving the layout's default text.
        emptyTextDisposable = Observable.<TaskRecordInfo>create(emitter -> this.loadLabels(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(taskRecordInfo -> {
                    this.showEmptyMessage(taskRecordInfo);

                }, Throwable::printStackTrace);

    }

    /**
     * Emits a single TaskRecordInfo for the current locale setting; no completion is signalled.
     */
    public static void loadLabels(ObservableEmitter<TaskRecordInfo> emitter) throws Exception {
        emitter.onNext(new RecordApi().loadRecord(AppSettings.getInstance().locale));
    }

    /**
     * Null info falls back to the bundled string resources; otherwise the server-provided text for
     * the matching status is used.
     */
    private void showEmptyMessage(TaskRecordInfo info) throws Exception {
        if (status == 1) {
            if (info == null) {
                emptyView.setText(R.string.youmi_ongoing_empty_txt);
            } else {
                emptyView.setText(info.ongoingEmptyText);
            }
        } else {
            if (info == null) {
                emptyView.setText(R.string.youmi_rewarded_empty_txt);
            } else {
                emptyView.setText(info.rewardedEmptyText);
            }
        }

    }

    @Override
    public void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_task_record);
        refreshLayout = rootView.findViewById(R.id.swipeRefresh);
        emptyView = rootView.findViewById(R.id.tv_empty);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                NetworkTypeEnum networkType = ApiClient.getNetworkType(YoumiOffersWallSdk.getApp());

                // With no network the spinner is stopped at once and no request is made.
                if (networkType == NetworkTypeEnum.NO_NETWORK) {
                    refreshLayout.setRefreshing(false);
                    YoumiUserTaskRecordListFragment.this.showNetErrDialog();
                    return;
                }

                // Resetting to page 1 makes the success callback clear the old list instead of
                // appending.
                page = 1;
                ((TaskRecordPresenter) presenter).loadTaskRecords(page, status);
            }
        });


        //加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Checking only when scrolling settles avoids a request for every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    assert layoutManager != null;

                    int itemCount = layoutManager.getItemCount();

                    int lastVisibleDataPosition = layoutManager.findLastVisibleItemPosition();

                    //position从0开始，自加1  lastVisibleItemPosition等于线性布局的itemcount-1
                    if (lastVisibleDataPosition == itemCount - 1) {
                        // hasMore comes from the size of the last page received; the page number
                        // is raised before the request so the response is treated as an append.
                        if (adapter.hasMore) {
                            ((TaskRecordPresenter) presenter).loadTaskRecords(++page, status);
                        }

                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_youmi_task_record_list;
    }

    @Override
    public void initData() {
        assert getArguments() != null;

        // A missing key yields 0, which every status check treats as the non-ongoing list.
        status = getArguments().getInt("recordStatus");

        // Must follow the status read, because the chosen empty text depends on status.
        loadEmptyText();

        presenter = new TaskRecordPresenter();

        ((TaskRecordPresenter) presenter).view = this;

        // The adapter receives the fragment's own list, so clear and addAll followed by
        // notifyDataSetChanged update what is shown.
        adapter = new TaskRecordAdapter(requireActivity(), taskRecords);

        adapter.onItemClickListener = this::onItemClick;

        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));


        ((TaskRecordPresenter) presenter).loadTaskRecords(page, status);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);


        ApiClient.log("YoumiUserTaskRecordListFragment", "" + status + "--------------> setUserVisibleHint--->" + isVisibleToUser);

        if (isVisibleToUser) {

            // A non-null presenter means initData has run, so the event is only saved after
            // initialization and again each time the page becomes visible.
            if (presenter != null) {
                saveRecord();
            }
        }

    }

    public void saveRecord() {
        AppSettings appSetting = AppSettings.getInstance();

        AdEvent adEvent = new AdEvent();
        // Long.parseLong throws if userId is not a decimal long.
        adEvent.aid = Long.parseLong(appSetting.userId);
        adEvent.event = status == 1 ? 3 : 4;
        adEvent.eventTime = ApiClient.formatDate(new Date());

        EventReporter.getInstance().saveEvent(appSetting.token, adEvent);


    }

    @Override
    public void onDestroyView() {
        // Detaching the view stops later presenter callbacks from reaching this fragment's views.
        super.onDestroyView();
        ((ErrorReportPresenter) presenter).detachView();
        if (emptyTextDisposable != null) {
            emptyTextDisposable.dispose();
            emptyTextDisposable = null;
        }
    }

    /**
     * Opens the detail screen for the tapped record's oid.
     */
    private void onItemClick(int position, TaskRecordEntity entity) {
        //跳转至详情 页面
        YoumiTaskDetailActivity.start(requireActivity(), entity.getOid(), 3);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result reloads; other results keep the current list and page.
        if (resultCode == Activity.RESULT_OK) {//刷新listview
            // Setting the spinner from code does not call the refresh listener, so the first page
            // is requested here, as a pull does.
            refreshLayout.setRefreshing(true);
            page = 1;
            ((TaskRecordPresenter) presenter).loadTaskRecords(page, status);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showTaskRecordListSuccess(List<TaskRecordEntity> recordEntities) {
        // A first-page response replaces the list and ends the refresh spinner.
        if (page == 1) {
            taskRecords.clear();
            refreshLayout.setRefreshing(false);

        }

        // A full page of 20 implies more may follow: 20 records set hasMore true, 7 set it false.
        adapter.hasMore = recordEntities.size() == 20;

        // An empty later page leaves the existing records shown; only an empty first page shows
        // the empty view.
        if (recordEntities.isEmpty()) {
            if (page == 1) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            taskRecords.addAll(recordEntities);
            emptyView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();

    }


    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showTaskRecordListError(int errCode) {
        // A first-page failure clears the list and shows the empty view; a later-page failure only
        // stops further paging.
        if (page == 1) {
            refreshLayout.setRefreshing(false);


            taskRecords.clear();
            adapter.notifyDataSetChanged();

            // For error code -5006 the empty view shows the ongoing-record text.
            if (errCode == -5006) {
                emptyView.setText(R.string.youmi_ongoing_empty_txt);
            }

            emptyView.setVisibility(View.VISIBLE);
        } else {
            adapter.hasMore = false;
        }
    }

    public void showLoadingDialog() {

    }

    public void dismissLoadingDialog() {

    }

    /**
     * Does nothing, so the no-network refresh path only stops the spinner.
     */
    @Override
    public void showNetErrDialog() {

    }
}
