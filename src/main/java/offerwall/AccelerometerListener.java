/*
 * Captures one accelerometer reading into the shared fragment's coordinate string and then
 * notifies the fragment. A reading is written only while coordinate is empty, so after the first
 * sample every later event is ignored until something resets the field to empty.
 */
package offerwall;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import net.youmi.overseas.android.base.YoumiBaseFragment;

/**
 * --------------坐标---------------
 */
public class AccelerometerListener implements SensorEventListener {

    public final YoumiBaseFragment fragment;

    public AccelerometerListener(YoumiBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            //X Y Z
            if (fragment.coordinate.equals("")) {
                // The three axes are each formatted with two decimals in the default locale and
                // joined by commas, e.g. 0.1234, 9.8, -1.5 gives "0.12,9.80,-1.50".
                fragment.coordinate =
                        String.format("%.2f", event.values[0]) + "," +
                                String.format("%.2f", event.values[1]) + "," +
                                String.format("%.2f", event.values[2]);
                Log.i("offersWall", "mAccelerometer : " + fragment.coordinate);

                // Runs only on the empty-to-filled change, so the fragment is told once per fill
                // and not on every event.
                fragment.onSensorDataCollected();
            }
        }
    }
}
