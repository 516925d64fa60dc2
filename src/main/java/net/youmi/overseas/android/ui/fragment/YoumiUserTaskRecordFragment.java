/*
 * Hosts two task record lists, created with newInstance(1) and newInstance(2), in a ViewPager
 * under two text tabs, and fetches the tab labels in the background. Tab clicks move the pager and
 * page changes restyle the tabs, so the selected state and color follow the current page either
 * way. Whenever the fragment is shown, or resumed while visible, the current page's fragment is
 * told to saveRecord.
 */
package net.youmi.overseas.android.ui.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.settings.AppSettings;

import record.RecordApi;

import record.TaskRecordInfo;

import util.ApiClient;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.base.YoumiBaseFragment;
import net.youmi.overseas.android.ui.adapter.VpAdapter;

public class YoumiUserTaskRecordFragment extends YoumiBaseFragment {

  public TextView ongoingTab;
  public TextView rewardedTab;
  public ViewPager recordPager;
  /**
   * Held so onDestroyView can dispose the pending label request.
   */
  public Disposable tabLabelsDisposable;

  /**
   * Index 0 is the ongoing list and index 1 the rewarded list, matching the pager positions used
   * by the tab clicks and onPageSelected.
   */
  public List<YoumiUserTaskRecordListFragment> recordFragments;
  public boolean visible = true;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_youmi_user_task_record;
  }

  @Override
  public void initData() {
    recordFragments = new ArrayList<>();
    YoumiUserTaskRecordListFragment ongoingFragment =
        YoumiUserTaskRecordListFragment.newInstance(1);
    YoumiUserTaskRecordListFragment completedFragment =
        YoumiUserTaskRecordListFragment.newInstance(2);
    recordFragments.add(ongoingFragment);
    recordFragments.add(completedFragment);
    VpAdapter recordFragmentVpAdapter =
        new VpAdapter(getChildFragmentManager(), recordFragments);
    recordPager.setAdapter(recordFragmentVpAdapter);
    recordPager.setCurrentItem(0);

    // Page 0 starts selected, so only the ongoing tab gets the selected state and dark color here.
    // The rewarded tab keeps its layout styling until the first switch.
    ongoingTab.setSelected(true);
    ongoingTab.setTextColor(getResources().getColor(R.color.youmi_black_21));
    loadTabLabels();
  }

  @SuppressLint("SetTextI18n")
  public final void loadTabLabels() {
    // Labels are fetched on the io scheduler and delivered on the main thread. Errors are only
    // printed, which leaves the tab labels unchanged. onDestroyView disposes this so a late result
    // cannot touch destroyed views.
    tabLabelsDisposable =
        Observable.create(
                new ObservableOnSubscribe<TaskRecordInfo>() {
                  @Override
                  public void subscribe(ObservableEmitter<TaskRecordInfo> emitter) throws Exception {
                    // Only onNext is emitted. An exception thrown by loadRecord goes to the error
                    // consumer instead.
                    emitter.onNext(
                        new RecordApi().loadRecord(AppSettings.getInstance().locale));
                  }
                })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showTabLabels, Throwable::printStackTrace);
  }

  private void showTabLabels(TaskRecordInfo labels) throws Exception {
    // Null labels bring back the default tab titles.
    if (labels != null) {
      ongoingTab.setText(labels.ongoingLabel);
      rewardedTab.setText(labels.rewardedLabel);
    } else {
      ongoingTab.setText(R.string.youmi_ongoing);
      rewardedTab.setText(R.string.youmi_rewarded);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (tabLabelsDisposable != null) {
      tabLabelsDisposable.dispose();
      // Cleared after disposal so a later call finds nothing to dispose.
      tabLabelsDisposable = null;
    }
  }

  @Override
  public void initView(View v) {
    ongoingTab = v.findViewById(R.id.tv_ongoing);
    rewardedTab = v.findViewById(R.id.tv_rewarded);
    recordPager = v.findViewById(R.id.vp_record);

    ongoingTab.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // A click on the tab that is already selected does nothing. Otherwise the tabs swap
            // state and color and the pager moves to page 0, which also triggers onPageSelected
            // with the same styling.
            if (ongoingTab.isSelected()) {
              return;
            }
            ongoingTab.setSelected(true);
            ongoingTab.setTextColor(getResources().getColor(R.color.youmi_black_21));
            rewardedTab.setSelected(false);
            rewardedTab.setTextColor(getResources().getColor(R.color.youmi_gray_92));
            recordPager.setCurrentItem(0);
          }
        });

    rewardedTab.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (rewardedTab.isSelected()) {
              return;
            }
            rewardedTab.setSelected(true);
            rewardedTab.setTextColor(getResources().getColor(R.color.youmi_black_21));
            ongoingTab.setSelected(false);
            ongoingTab.setTextColor(getResources().getColor(R.color.youmi_gray_92));
            recordPager.setCurrentItem(1);
          }
        });

    recordPager.setOnPageChangeListener(
        new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

          @Override
          public void onPageSelected(int position) {
            // Any position other than 0 styles the rewarded tab, which fits a pager of two pages.
            if (position == 0) {
              ongoingTab.setSelected(true);
              ongoingTab.setTextColor(getResources().getColor(R.color.youmi_black_21));
              rewardedTab.setSelected(false);
              rewardedTab.setTextColor(getResources().getColor(R.color.youmi_gray_92));
            } else {
              rewardedTab.setSelected(true);
              rewardedTab.setTextColor(getResources().getColor(R.color.youmi_black_21));
              ongoingTab.setSelected(false);
              ongoingTab.setTextColor(getResources().getColor(R.color.youmi_gray_92));
            }
          }

          @Override
          public void onPageScrollStateChanged(int state) {}
        });
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    ApiClient.log("YoumiUserTaskRecordFragment", "--------------> setUserVisibleHint--->" + isVisibleToUser);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    visible = !hidden;
    if (visible) {
      // Only the page at the pager's current index is saved. At index 1, for example, saveRecord
      // runs on the rewarded list.
      recordFragments.get(recordPager.getCurrentItem()).saveRecord();
    }
    ApiClient.log("YoumiUserTaskRecordFragment", "--------------> onHiddenChanged--->" + hidden);
  }

  @Override
  public void onResume() {
    super.onResume();
    ApiClient.log("YoumiUserTaskRecordFragment", "--------------> onResume--->" + visible);
    // visible starts true, so the first resume also calls saveRecord on the current page.
    if (visible) {
      recordFragments.get(recordPager.getCurrentItem()).saveRecord();
    }
  }
}
