/*
 * Builds and caches the Retrofit interface for the offer-wall server and signs request parameters
 * with the key saved in AppSettings. The server's form endpoints take a map from buildParams,
 * which adds the account id, token and time and then an MD5 sign over the sorted fields. Sign goes
 * last so that it covers everything else. onRegistered runs once a token exists and starts the
 * installed-apps report and the runtime monitor. The remaining static helpers cover package
 * lookups, network type, opening links, downloads, images, dates and logging.
 */
package util;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import app.model.ApiResponse;
import app.monitor.AppRuntimeMonitor;
import app.report.InstallReporter;
import app.report.ReportInstalledTask;
import app.settings.AppSettings;
import io.reactivex.Observable;
import net.youmi.overseas.android.mvp.model.ConfigEntity;
import net.youmi.overseas.android.mvp.model.ErrorRecordEntity;
import net.youmi.overseas.android.mvp.model.EventRecordEntity;
import net.youmi.overseas.android.mvp.model.GetAdSuccessEntity;
import net.youmi.overseas.android.mvp.model.LocaleSetupEntity;
import net.youmi.overseas.android.mvp.model.SdkRegisterEntity;
import net.youmi.overseas.android.mvp.model.TaskDetailEntity;
import net.youmi.overseas.android.mvp.model.TaskListEntity;
import net.youmi.overseas.android.mvp.model.TaskRecordListEntity;
import net.youmi.overseas.android.mvp.model.TranslateEntity;
import net.youmi.overseas.android.utils.NetworkTypeEnum;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The offer wall's client of its server, with the signing of requests and the device helpers its
 * screens use. The base URL is the setting "youmi.api.url", by default the offer-wall server's.
 */
public class ApiClient {

    /** The offer-wall server's endpoints. */
    public interface Api {
        /**
         * Each form endpoint sends its map as url-encoded fields, and the response type names the
         * data the server is expected to return.
         */
        @FormUrlEncoded @POST("v1/sdk_register")
        Observable<ApiResponse<SdkRegisterEntity>> sdkRegister(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("v1/locale_setup")
        Observable<ApiResponse<LocaleSetupEntity>> localeSetup(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("v1/config")
        Observable<ApiResponse<ConfigEntity>> config(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("v1/lang")
        Observable<ApiResponse<TranslateEntity>> lang(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("v1/yy")
        Observable<ApiResponse<Object>> yy(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("v1/ids")
        Observable<ApiResponse<Object>> reportIds(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("v1/p")
        Observable<ApiResponse<Object>> uploadPackages(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("v1/task_records")
        Observable<ApiResponse<TaskRecordListEntity>> taskRecords(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("v1/popup_ads")
        Observable<ApiResponse<TaskListEntity>> popupAds(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("v1/popup_ads/no_reminder")
        Observable<ApiResponse<Object>> popupAdsNoReminder(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("v1/ads")
        Observable<ApiResponse<TaskListEntity>> ads(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("v1/ads/detail")
        Observable<ApiResponse<TaskDetailEntity>> getAdDetail(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("v1/ads/steps/start")
        Observable<ApiResponse<Object>> startAdStep(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("v1/ad/success")
        Observable<ApiResponse<GetAdSuccessEntity>> adSuccess(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("v1/dev/snap")
        Observable<ApiResponse<Object>> uploadSnap(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("v1/run_time")
        Observable<ApiResponse<Object>> reportRunTime(@FieldMap Map<String, String> params);

        /**
         * This call takes a raw body, such as the JSON one from toRequestBody. The next two send
         * their object, serialized by the Gson converter.
         */
        @POST("v1/installed")
        Observable<ApiResponse<Object>> reportInstalled(@Body RequestBody body);

        @POST("v1/show_event_record")
        Observable<ApiResponse<Object>> reportEvents(@Body ArrayList<EventRecordEntity> events);

        @POST("v1/error")
        Observable<ApiResponse<Object>> uploadErrorRecord(@Body ErrorRecordEntity entity);
    }

    /**
     * This field is built once and then shared by every caller. It is only read or written inside
     * the synchronized getApi.
     */
    private static Api api;

    /**
     * The youmi.api.url property is read only on the first call, so setting it afterwards has no
     * effect on the cached interface. Relative endpoint paths need the base URL to end with "/".
     */
    public static synchronized Api getApi() {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(System.getProperty("youmi.api.url", "https://offerwall-api.invalid/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    /**
     * Copies params (none for null) but those without a value, adds the account id, the token once
     * registered and the time, and signs them all with the sign key from the registration.
     */
    public static HashMap<String, String> buildParams(HashMap<String, String> params) {
        // Works on a copy, so the caller's map is never changed. A null argument becomes an empty
        // map.
        HashMap<String, String> signed = params == null ? new HashMap<>() : new HashMap<>(params);
        // Without this step, a null value would be appended to the sign text as the word "null".
        signed.values().removeIf(v -> v == null);
        AppSettings settings = AppSettings.getInstance();
        // putIfAbsent keeps an "aid" that the caller already supplied. The token, by contrast,
        // always replaces any caller value.
        if (!TextUtils.isEmpty(settings.userId)) signed.putIfAbsent("aid", settings.userId);
        if (!TextUtils.isEmpty(settings.token)) signed.put("token", settings.token);
        // Whole seconds: 1700000000123 ms gives "1700000000".
        signed.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        // Signing runs last, so ts, token and aid are all covered. Only the sign field itself is
        // left out of the text.
        signed.put("sign", sign(signed, settings.signKey));
        return signed;
    }

    /** MD5 of the params sorted by name, "k=v" joined by "&", followed by "&key=" and the key. */
    public static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        // The TreeMap sorts keys in String order, which makes the text independent of HashMap
        // order. For example, {ts=5, aid=7} with key "k" gives "aid=7&ts=5&key=k".
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            // Skipping "sign" means a map that is already signed gives the same digest again.
            if (!e.getKey().equals("sign")) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // A null key signs with an empty "key=" suffix.
        text.append("key=").append(key == null ? "" : key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            // Signum 1 reads the digest as positive. %032x restores the leading zeros that
            // BigInteger drops, so the result is always 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this path is reached only if
            // the platform lacks them.
            throw new IllegalStateException(e);
        }
    }

    public static String parseSignKey(String signKey) {
        // Null becomes "", and surrounding whitespace is trimmed.
        return signKey == null ? "" : signKey.trim();
    }

    /** The signed params as a JSON body. */
    public static RequestBody toRequestBody(HashMap<String, String> params) {
        // The fields are signed before they are serialized, giving a body such as
        // {"aid":"7","ts":"5","sign":"..."}.
        return RequestBody.create(new Gson().toJson(buildParams(params)), MediaType.parse("application/json; charset=utf-8"));
    }

    /** Now that there is a token: report the installed apps and track the tasks' apps. */
    public static void onRegistered(Context context) {
        // The report task runs on the reporter's executor, so this method returns without waiting
        // for it. Monitoring starts right after the task is queued.
        InstallReporter.instance.executor.execute(new ReportInstalledTask(InstallReporter.instance));
        AppRuntimeMonitor.INSTANCE.startMonitor();
    }

    /** Names of the installed apps that are not system apps. */
    public static List<String> getInstalledPackages(Context context) {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // Apps without applicationInfo are kept as well. Only those with FLAG_SYSTEM set are
            // skipped.
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                names.add(info.packageName);
            }
        }
        return names;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // The call throws NameNotFoundException when the package is absent, and that exception
            // is the "not installed" answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static NetworkTypeEnum getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NetworkTypeEnum.NO_NETWORK;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkTypeEnum.WIFI;
        // Transports other than Wi-Fi and mobile, such as ethernet, map to UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NetworkTypeEnum.UNKNOWN;
        // The mobile subtype picks the generation. For example, NETWORK_TYPE_HSPA gives MOBILE_3G.
        // Subtypes not listed, including unknown ones, fall back to MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkTypeEnum.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkTypeEnum.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkTypeEnum.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkTypeEnum.MOBILE_5G;
            default:
                return NetworkTypeEnum.MOBILE;
        }
    }

    /** Opens url with whatever app handles it; false when none does. */
    public static boolean openInBrowser(Context context, String url) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start an activity from a context that is not an
            // Activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Hands the apk at url to the system download manager. */
    public static boolean downloadApk(Context context, String url) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The notification shows while downloading and stays after completion. The method returns
        // true once the request is queued.
        dm.enqueue(new DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
        return true;
    }

    public static void loadImage(Context context, String url, ImageView view) {
        // Glide ties the request to the context's lifecycle and puts the result into the view.
        Glide.with(context).load(url).into(view);
    }

    public static String formatDate(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps ASCII digits.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
