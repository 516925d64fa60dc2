/*
 * The subclass hooks run inside onCreate just after the content view is set, so initView can find
 * its views and initData can then use them. The shared helpers run only when a subclass calls
 * them. startSensorCollection listens for sensorDelay seconds, then uploads. The developer-options
 * and VPN or proxy checks show a dialog when they trip. The no-network dialog is created once and
 * reused.
 */
package net.youmi.overseas.android.base;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Locale;

import app.settings.AppSettings;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import util.ApiClient;
import youmi.dialog.CheckVpnDialog;
import youmi.dialog.DisableDevModeDialog;
import youmi.dialog.LoadingDialog;
import youmi.dialog.NetErrorDialog;

/**
 * Base of the offer-wall screens: sets getLayoutId() as the content, then runs initView and
 * initData, in that order. It also holds the checks and dialogs the screens share.
 */
public abstract class YoumiBaseActivity extends AppCompatActivity {
    /**
     * SENSOR_TYPES and SENSOR_KEYS are parallel: the reading for index i is stored under key i, so
     * both arrays must change together.
     */
    private static final int[] SENSOR_TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT,
            Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION, Sensor.TYPE_ROTATION_VECTOR};
    private static final String[] SENSOR_KEYS = {"coordinate", "angle", "light", "magnetic_field", "orientation",
            "rotation_vector"};

    /**
     * Set at the start of onCreate, so it is null before that and holds the activity itself after.
     */
    public Context context;
    public LoadingDialog progressDialog;
    public NetErrorDialog netErrorDialog;
    /**
     * Read only when the upload fires, so the count at that moment is sent, not the count at the
     * start.
     */
    public int pageViewCount;
    /** Seconds the activity-level sensor collection reads before it uploads. */
    public int sensorDelay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    /** 0: the default status bar, 1: a web page's, 4: the configured toolbar colour. */
    public void setupStatusBar(int type) {
        // Only type 4 reads the configured colour, and Color.parseColor throws if that string
        // isn't a valid colour; every other type, 0 and 1 included, gets white.
        getWindow().setStatusBarColor(type == 4 ? Color.parseColor(AppSettings.getInstance().toolbarColor) : Color.WHITE);
    }

    /** Reads the six sensors for sensorDelay seconds, then uploads the snapshot with pageViewCount. */
    public void startSensorCollection() {
        SensorManager manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // One map per call; a later reading of the same sensor overwrites the earlier one, so only
        // the last value of each is uploaded.
        HashMap<String, String> snapshot = new HashMap<>();
        SensorEventListener listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                for (int i = 0; i < SENSOR_TYPES.length; i++) {
                    if (SENSOR_TYPES[i] != event.sensor.getType()) continue;
                    float[] v = event.values;
                    // A reading with fewer than three values keeps only the first, so a light
                    // value of 12.3456 becomes "12.35". Others keep the first three, comma-joined;
                    // Locale.US makes the decimal mark always a dot.
                    snapshot.put(SENSOR_KEYS[i], v.length < 3 ? String.format(Locale.US, "%.2f", v[0])
                            : String.format(Locale.US, "%.2f,%.2f,%.2f", v[0], v[1], v[2]));
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        for (int type : SENSOR_TYPES) {
            Sensor sensor = manager.getDefaultSensor(type);
            // A sensor the device lacks is skipped, and its key is then absent from the upload.
            if (sensor != null) manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // With a sensorDelay of 0 the upload is posted with no delay, so few or no readings may be
        // in the map.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            manager.unregisterListener(listener);
            snapshot.put("page_view", String.valueOf(pageViewCount));
            // The upload is subscribed on an io thread; its response is ignored and a failure is
            // only printed.
            ApiClient.getApi().uploadSnap(ApiClient.buildParams(snapshot))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> { }, Throwable::printStackTrace);
        }, sensorDelay * 1000L);
    }

    /** Asks the user to turn developer options off while they are on. */
    public void checkDeveloperOptions() {
        // Defaults to 0 when the setting is absent, so no dialog shows in that case.
        if (Settings.Global.getInt(getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1) {
            new DisableDevModeDialog(this).show();
        }
    }

    /** Warns (and closes the wall on confirm) when the config checks for a VPN or proxy in use. */
    public void checkNetworkState() {
        AppSettings settings = AppSettings.getInstance();
        // Each check runs only when its config flag is on; the proxy test reads the http.proxyHost
        // system property, where null or empty means no proxy.
        if ((settings.checkVpn && isVpnActive()) || (settings.checkProxy && !TextUtils.isEmpty(System.getProperty("http.proxyHost")))) {
            new CheckVpnDialog(this).show();
        }
    }

    private boolean isVpnActive() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // With no active network the capabilities are null, which counts as no VPN.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    public void showNoNetworkDialog() {
        // A dialog can't be shown on a finishing or destroyed activity, so the call does nothing
        // then.
        if (isFinishing() || isDestroyed()) return;
        if (netErrorDialog == null) {
            netErrorDialog = new NetErrorDialog(this);
        }
        // Reusing the one dialog and checking isShowing keeps repeated failures from stacking
        // dialogs.
        if (!netErrorDialog.isShowing()) {
            netErrorDialog.show();
        }
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
