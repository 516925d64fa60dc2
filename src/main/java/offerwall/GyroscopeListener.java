/*
 * Captures one gyroscope reading, the rotation rates around the device's three axes, into the
 * fragment's angle string and then notifies the fragment. Only the first event after angle becomes
 * empty is stored; later events are dropped until the field is cleared again.
 */
package offerwall;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import net.youmi.overseas.android.base.YoumiBaseFragment;

/**
 * --------------陀螺仪---------------
 */
public class GyroscopeListener implements SensorEventListener {

    public final YoumiBaseFragment fragment;

    public GyroscopeListener(YoumiBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            //x 表示设备绕自身左右轴的旋转角速度
            //y 表示设备绕自身前后轴的旋转角速度
            //z 表示设备绕自身上下轴的旋转角速度

            if (fragment.angle.equals("")) {
                // Two decimals per axis joined by commas, e.g. 0.5, -0.25, 0 gives
                // "0.50,-0.25,0.00".
                fragment.angle =
                        String.format("%.2f", event.values[0]) + "," +
                                String.format("%.2f", event.values[1]) + "," +
                                String.format("%.2f", event.values[2]);
                Log.i("offersWall", "mGyroscope : " + fragment.angle);

                fragment.onSensorDataCollected();
            }
        }
    }
}
