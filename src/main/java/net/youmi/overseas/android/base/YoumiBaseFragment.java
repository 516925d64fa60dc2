/*
 * Base fragment that gathers six sensor readings from subclasses and posts them, with a page-view
 * count, in one request, and that posts error reports to the server. Subclasses register their
 * listeners on the public sensor fields and write readings into the string fields, then call
 * onSensorDataCollected. That call sends nothing until every reading is filled in. A success
 * clears the readings and sets uploaded. A single disposable field holds whichever request was
 * started last, so the two upload paths share it.
 */
package net.youmi.overseas.android.base;

import util.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.settings.AppSettings;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import net.youmi.overseas.android.mvp.model.ErrorRecordEntity;

/**
 * Base for offer-wall fragments. The view is inflated from getLayoutId(), then initView and
 * initData run once it exists. Subclasses fill the six sensor strings, and this class releases the
 * sensors and collectTimer when the view is destroyed.
 */
public abstract class YoumiBaseFragment extends Fragment {

    /**
     * Sent as the "page_view" parameter of each sensor upload. This class only reads it, so
     * subclasses must keep it current.
     */
    public int pageViewCount = 0;

    /**
     * An empty string means "not yet collected". onSensorDataCollected needs all six non-empty,
     * and a successful upload sets all six back to "".
     */
    public String coordinate = "";
    public String angle = "";
    public String light = "";
    public String magneticField = "";
    public String orientation = "";
    public String rotationVector = "";

    /**
     * Upper bound on successful sensor uploads, compared as uploadCount < maxUploads. With the
     * default of 1, a second upload is refused once uploadCount reaches 1.
     */
    public int maxUploads = 1;
    public int uploadCount = 0;

    /**
     * Set to true by the first successful upload. After that the gate in onSensorDataCollected
     * refuses every later call on this instance, whatever maxUploads holds.
     */
    public boolean uploaded = false;

    /**
     * Handle to the most recently started request from either upload method. onSensorDataCollected
     * disposes it before starting a new one, which cancels a request still in flight.
     */
    public Disposable disposable;

    /**
     * Each manager, sensor and listener trio is filled by subclasses. onDestroyView only uses a
     * trio whose manager is non-null.
     */
    public SensorManager coordinateSensorManager;
    public Sensor coordinateSensor;
    public SensorEventListener coordinateListener;

    public SensorManager angleSensorManager;
    public Sensor angleSensor;
    public SensorEventListener angleListener;

    public SensorManager lightSensorManager;
    public Sensor lightSensor;
    public SensorEventListener lightListener;

    public SensorManager magneticFieldSensorManager;
    public Sensor magneticFieldSensor;
    public SensorEventListener magneticFieldListener;

    public SensorManager orientationSensorManager;
    public Sensor orientationSensor;
    public SensorEventListener orientationListener;

    public SensorManager rotationVectorSensorManager;
    public Sensor rotationVectorSensor;
    public SensorEventListener rotationVectorListener;

    /**
     * Cancelled and cleared in onDestroyView, so a subclass timer cannot fire once the view is
     * gone.
     */
    public CountDownTimer collectTimer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root returns the layout's own root view, and the container's
        // layout params are not applied to it. The fragment manager attaches the view afterwards.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onDestroyView() {
        // The base teardown runs first, and then each sensor listener this fragment registered is
        // released.
        super.onDestroyView();
        // The listener is unregistered for this one sensor only, and the manager is then set to
        // null. A repeated onDestroyView, or a sensor that was never set up, skips the block.
        if (coordinateSensorManager != null) {
            coordinateSensorManager.unregisterListener(coordinateListener, coordinateSensor);
            coordinateSensorManager = null;
        }
        if (angleSensorManager != null) {
            angleSensorManager.unregisterListener(angleListener, angleSensor);
            angleSensorManager = null;
        }
        if (lightSensorManager != null) {
            lightSensorManager.unregisterListener(lightListener, lightSensor);
            lightSensorManager = null;
        }
        if (magneticFieldSensorManager != null) {
            magneticFieldSensorManager.unregisterListener(magneticFieldListener, magneticFieldSensor);
            magneticFieldSensorManager = null;
        }
        if (orientationSensorManager != null) {
            orientationSensorManager.unregisterListener(orientationListener, orientationSensor);
            orientationSensorManager = null;
        }
        if (rotationVectorSensorManager != null) {
            rotationVectorSensorManager.unregisterListener(rotationVectorListener, rotationVectorSensor);
            rotationVectorSensorManager = null;
        }
        // Cancelling stops any pending ticks or finish callback, so they cannot touch state after
        // the view is destroyed.
        if (collectTimer != null) {
            collectTimer.cancel();
            collectTimer = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so initData can use views looked up in initView.
        initView(view);
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView(View contentView);

    public abstract void initData();

    // Uploads the sensor readings once all six are collected and the upload limit is not reached
    public final void onSensorDataCollected() {
        // All six readings must be non-empty. Only successful uploads count, so with maxUploads =
        // 1 at most one upload succeeds per fragment instance.
        if (!TextUtils.isEmpty(coordinate) &&
                !TextUtils.isEmpty(angle) &&
                !TextUtils.isEmpty(light) &&
                !TextUtils.isEmpty(magneticField) &&
                !TextUtils.isEmpty(orientation) &&
                !TextUtils.isEmpty(rotationVector) &&
                !uploaded &&
                uploadCount < maxUploads) {
            // This drops a request that is still running, whether an earlier sensor upload or an
            // error report, before the new one starts.
            if (disposable != null) {
                disposable.dispose();
                disposable = null;
            }
            // Server keys use snake_case where they differ from the field names, for example
            // magneticField becomes "magnetic_field".
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("coordinate", coordinate);
            paramsMap.put("angle", angle);
            paramsMap.put("light", light);
            paramsMap.put("magnetic_field", magneticField);
            paramsMap.put("orientation", orientation);
            paramsMap.put("rotation_vector", rotationVector);
            // The count is sent as decimal text, so a pageViewCount of 3 is sent as "3".
            paramsMap.put("page_view", String.valueOf(pageViewCount));

            // uploadSnap receives the map returned by ApiClient.buildParams, not paramsMap itself.
            HashMap<String, String> sign = ApiClient.buildParams(paramsMap);
            // The request runs on the io scheduler and its callbacks run on the main thread. So
            // uploadCount, the readings and uploaded are changed only on the main thread.
            disposable = ApiClient.getApi().uploadSnap(sign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(apiResponse -> {
                        // Only a success counts toward uploadCount and clears the readings. On error
                        // the readings stay, so a later call can try again.
                        uploadCount++;

                        // With the readings emptied, later calls fail the gate until subclasses
                        // collect all six again.
                        coordinate = "";
                        angle = "";
                        light = "";
                        magneticField = "";
                        orientation = "";
                        rotationVector = "";

                        uploaded = true;
                    }, throwable -> throwable.printStackTrace());
        }
    }

    /**
     * 上报错误信息
     */
    public final void reportErrorRecord(String url, String body, String errMsg) {
        // Both ids default to 0 when the stored setting is empty. A non-empty value goes through
        // Long.parseLong, so it must be plain decimal digits or a NumberFormatException is thrown.
        long token = 0;
        long userId = 0;
        if (!TextUtils.isEmpty(AppSettings.getInstance().userId)) {
            userId = Long.parseLong(AppSettings.getInstance().userId);
        }

        if (!TextUtils.isEmpty(AppSettings.getInstance().token)) {
            token = Long.parseLong(AppSettings.getInstance().token);
        }

        // The constructor takes its arguments in this order: user id, token, request url, request
        // body, error message.
        ErrorRecordEntity errorRecordEntity = new ErrorRecordEntity(userId, token,
                url,
                body,
                errMsg);

        // This shares the disposable field with onSensorDataCollected, so a later upload disposes this
        // request if it is still running.
        disposable = ApiClient.getApi().uploadErrorRecord(errorRecordEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only a response with code 0 is logged. Other codes are ignored silently, and
                    // transport errors reach printStackTrace.
                    if (response.getCode() == 0) {
                        Log.i("youmiOffersWall", "upload error success");
                    }
                }, Throwable::printStackTrace);
    }
}
