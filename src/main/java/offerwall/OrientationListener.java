/*
 * Captures one orientation reading into the fragment's orientation string and then notifies the
 * fragment. Only the first event after the field becomes empty is kept; later events change
 * nothing until it is cleared.
 */
package offerwall;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import net.youmi.overseas.android.base.YoumiBaseFragment;

/**
 * --------------方向---------------
 */
public class OrientationListener implements SensorEventListener {

    public final YoumiBaseFragment fragment;

    public OrientationListener(YoumiBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            //X Y Z
            //azimuth（方位角）,pirch（倾斜角），roll（翻滚角）

            if (fragment.orientation.equals("")) {
                // Azimuth, pitch and roll in degrees with two decimals, joined by commas, e.g.
                // 270, 10.5, -3 gives "270.00,10.50,-3.00".
                fragment.orientation =
                        String.format("%.2f", event.values[0]) + "," +
                                String.format("%.2f", event.values[1]) + "," +
                                String.format("%.2f", event.values[2]);
                Log.i("offersWall", "mOrientation : " + fragment.orientation);

                fragment.onSensorDataCollected();
            }
        }
    }
}
