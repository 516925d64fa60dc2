/*
 * Stores a single ambient light reading, the first event value with two decimals, into the
 * fragment's light field and notifies the fragment. Events that arrive while light is non-empty
 * are ignored, so one sample is kept per clear, e.g. 120.5 becomes "120.50".
 */
package offerwall;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import net.youmi.overseas.android.base.YoumiBaseFragment;

public class LightListener implements SensorEventListener {

    public final YoumiBaseFragment fragment;

    public LightListener(YoumiBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {

            if (fragment.light.equals("")) {
                fragment.light = String.format("%.2f", event.values[0]);
                Log.i("offersWall", "mLight : " + fragment.light);
                fragment.onSensorDataCollected();
            }
        }
    }
}
