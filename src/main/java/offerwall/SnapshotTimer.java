/*
 * Drives periodic uploads of the sensor snapshot that the listeners collect into the fragment. On
 * every tick, and once more at finish, it checks that all six readings are filled and the upload
 * quota is not used up, then posts them with the page view count. A successful upload counts
 * itself and clears the readings, so each listener captures a fresh one; a failure leaves them
 * filled for a retry and is reported through the fragment.
 */
package offerwall;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;

import net.youmi.overseas.android.base.YoumiBaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import util.ApiClient;

public class SnapshotTimer extends CountDownTimer {

    public final YoumiBaseFragment fragment;

    public SnapshotTimer(YoumiBaseFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.i("offersWall", "onTick : " + millisUntilFinished);

        // Nothing happens until every listener has fired, or once uploadCount reaches maxUploads;
        // e.g. with maxUploads 3, no request is made after three successful uploads.
        if (!TextUtils.isEmpty(fragment.coordinate) &&
                !TextUtils.isEmpty(fragment.angle) &&
                !TextUtils.isEmpty(fragment.light) &&
                !TextUtils.isEmpty(fragment.magneticField) &&
                !TextUtils.isEmpty(fragment.orientation) &&
                !TextUtils.isEmpty(fragment.rotationVector)
                && fragment.uploadCount < fragment.maxUploads
                ) {

            // Disposing a request still in flight keeps at most one snapshot upload running, so an
            // older response cannot clear readings meant for the newer one.
            if (null != fragment.disposable) {
                fragment.disposable.dispose();
                fragment.disposable = null;
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("coordinate", fragment.coordinate);
            map.put("angle", fragment.angle);
            map.put("light", fragment.light);
            map.put("magnetic_field", fragment.magneticField);
            map.put("orientation", fragment.orientation);
            map.put("rotation_vector", fragment.rotationVector);
            map.put("page_view", String.valueOf(fragment.pageViewCount));
            map = ApiClient.buildParams(map);
            // The error handler captures the map, and map itself was reassigned, so a final
            // reference is needed; the error record therefore holds the parameters after
            // buildParams.
            final HashMap<String, String> postMap = map;

            fragment.disposable = ApiClient.getApi()
                    .uploadSnap(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {

                        // Clearing the six strings reopens each listener's empty check, so the
                        // next snapshot is made of newly captured readings.
                        fragment.uploadCount += 1;
                        //clean
                        fragment.coordinate = "";
                        fragment.angle = "";
                        fragment.light = "";
                        fragment.magneticField = "";
                        fragment.orientation = "";
                        fragment.rotationVector = "";

                    }, error -> {

                        error.printStackTrace();

                        // On failure the readings stay filled, so the next tick sends the same
                        // values again; the request body goes into the error record as JSON.
                        fragment.reportErrorRecord("/v1/dev/snap", new Gson().toJson(postMap), error.getMessage());
                    });
        }
    }

    @Override
    public void onFinish() {
        // After cancel, the same check and upload as onTick run once more, so a snapshot completed
        // after the last tick still gets one attempt.
        cancel();

        if (!TextUtils.isEmpty(fragment.coordinate) &&
                !TextUtils.isEmpty(fragment.angle) &&
                !TextUtils.isEmpty(fragment.light) &&
                !TextUtils.isEmpty(fragment.magneticField) &&
                !TextUtils.isEmpty(fragment.orientation) &&
                !TextUtils.isEmpty(fragment.rotationVector)
                && fragment.uploadCount < fragment.maxUploads
                ) {

            if (null != fragment.disposable) {
                fragment.disposable.dispose();
                fragment.disposable = null;
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("coordinate", fragment.coordinate);
            map.put("angle", fragment.angle);
            map.put("light", fragment.light);
            map.put("magnetic_field", fragment.magneticField);
            map.put("orientation", fragment.orientation);
            map.put("rotation_vector", fragment.rotationVector);
            map.put("page_view", String.valueOf(fragment.pageViewCount));
            map = ApiClient.buildParams(map);
            final HashMap<String, String> postMap = map;

            fragment.disposable = ApiClient.getApi()
                    .uploadSnap(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {

                        fragment.uploadCount += 1;
                        //clean
                        fragment.coordinate = "";
                        fragment.angle = "";
                        fragment.light = "";
                        fragment.magneticField = "";
                        fragment.orientation = "";
                        fragment.rotationVector = "";

                    }, error -> {

                        error.printStackTrace();

                        fragment.reportErrorRecord("/v1/dev/snap", new Gson().toJson(postMap), error.getMessage());
                    });
        }
    }
}
