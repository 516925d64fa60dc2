/*
 * Runs the start-up requests of the offer wall for a TaskView: a translation load, then a device
 * registration (postDeviceInfo) whose success stores credentials and starts the config, locale,
 * package, task record and popup requests. Every request follows one pattern: it builds its
 * parameters, runs on the I/O scheduler, handles the result on the main thread, and overwrites the
 * inherited disposable field with its subscription. Each pair of handlers reports non-zero codes
 * and transport errors through reportError under the endpoint path, with the parameters as JSON.
 * Results are written into the AppSettings singleton and LocaleStore and forwarded to the view
 * while it is attached; the translation handler does not check that.
 */
package app.presenter;

import app.model.ApiResponse;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.report.EventReporter;
import app.report.LocaleStore;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.youmi.overseas.android.YoumiOffersWallSdk;
import net.youmi.overseas.android.mvp.model.ConfigEntity;
import net.youmi.overseas.android.mvp.model.LocaleSetupEntity;
import net.youmi.overseas.android.mvp.model.SdkRegisterEntity;
import net.youmi.overseas.android.mvp.model.TaskListEntity;
import net.youmi.overseas.android.mvp.model.TaskRecordListEntity;
import net.youmi.overseas.android.mvp.model.TranslateEntity;
import net.youmi.overseas.android.utils.NetworkTypeEnum;

import app.settings.AppSettings;

import util.ApiClient;

import offerwall.ErrorReportPresenter;

import contract.TaskView;
import contract.MainContract;

import link.AppLinkUtils;

public class MainPresenter extends ErrorReportPresenter<TaskView> implements MainContract {
    /**
     * Starts the chain: the translations first; the view then registers the device (postDeviceInfo),
     * whose success starts the other requests.
     */
    public void start() {
        requestLang();
    }

    /**
     * Called from handleSdkRegisterResult after a successful registration.
     */
    public void requestConfig() {
        // A transport error on this request is only reported, and the view is not told.
        HashMap<String, String> paramsMap = ApiClient.buildParams(null); // 请求参数 便于错误上报
        disposable = ApiClient.getApi()
                .config(paramsMap)
                .subscribeOn(Schedulers.io()) // I/O 线程 发送网络请求
                .observeOn(AndroidSchedulers.mainThread()) // AS 线程 处理返回结果
                .subscribe(
                        result -> handleConfigResult(paramsMap, result),
                        error -> handleConfigError(paramsMap, error)
                );
    }

    public void requestSdkRegister() {
        HashMap<String, String> paramsForRequest = new HashMap<>();
        // Posts sdk=1 to the yy endpoint. A non-zero code is only reported, while a transport
        // error also shows the network error dialog.
        paramsForRequest.put("sdk", "1");
        HashMap<String, String> params = ApiClient.buildParams(paramsForRequest); // 请求参数 便于错误上报
        disposable = ApiClient.getApi()
                .yy(params)
                .subscribeOn(Schedulers.io()) // I/O 线程 发送网络请求
                .observeOn(AndroidSchedulers.mainThread()) // AS 线程 处理返回结果
                .subscribe(
                        result -> handleYyResult(params, result),
                        error -> handleYyError(params, error)
                );
    }

    public void requestLang() {
        // A failure code calls view.onRetry before the report is made. A transport error is only
        // reported, so the view gets no callback.
        HashMap<String, String> paramsMap = ApiClient.buildParams(null); // 请求参数 便于错误上报
        disposable = ApiClient.getApi()
                .lang(paramsMap)
                .subscribeOn(Schedulers.io()) // I/O 线程 发送网络请求
                .observeOn(AndroidSchedulers.mainThread()) // AS 线程 处理返回结果
                .subscribe(
                        result -> handleLangResult(paramsMap, result),
                        error -> handleLangError(paramsMap, error)
                );
    }

    public void requestTaskRecords() {
        checkNetworkAndShow();
        HashMap<String, String> paramsForRequest = new HashMap<>();
        // Always asks for the first page of 20 records, filtered by status 1.
        paramsForRequest.put("page", "1");
        paramsForRequest.put("page_size", String.valueOf( 20));
        paramsForRequest.put("os", "2");
        paramsForRequest.put("status", String.valueOf( 1));

        HashMap<String, String> paramsMap = ApiClient.buildParams(paramsForRequest); // 请求参数 便于错误上报

        disposable = ApiClient.getApi().taskRecords(paramsMap)
                .subscribeOn(Schedulers.io()) // I/O 线程 发送网络请求
                .observeOn(AndroidSchedulers.mainThread()) // AS 线程 处理返回结果
                .subscribe(
                        result -> handleTaskRecordsResult(paramsMap, result),
                        error -> handleTaskRecordsError(paramsMap, error)
                );
    }

    public void requestLocaleSetup() {
        checkNetworkAndShow();
        HashMap<String, String> paramForRequest = new HashMap<>();
        // The aid comes from AppSettings. This map is passed to localeSetup directly, without
        // going through ApiClient.buildParams.
        paramForRequest.put("aid", AppSettings.getInstance().userId);

        disposable = ApiClient.getApi().localeSetup(paramForRequest)
                .subscribeOn(Schedulers.io()) // I/O 线程 发送网络请求
                .observeOn(AndroidSchedulers.mainThread()) // AS 线程 处理返回结果
                .subscribe(
                        result -> handleLocaleResult(paramForRequest, result),
                        error -> handleLocaleError(paramForRequest, error)
                );
    }

    public void requestPopupAds() {
        HashMap<String, String> paramsMap = ApiClient.buildParams(null); // 请求参数 便于错误上报
        disposable = ApiClient.getApi().popupAds(paramsMap)
                .subscribeOn(Schedulers.io()) // I/O 线程 发送网络请求
                .observeOn(AndroidSchedulers.mainThread()) // AS 线程 处理返回结果
                .subscribe(
                        result -> handlePopupAdsResult(paramsMap, result),
                        error -> handlePopupAdsError(paramsMap, error)
                );
    }

    public void requestNoReminder() {
        // Only a non-zero code is acted on, and only by reporting it, so nothing from this request
        // reaches the view.
        HashMap<String, String> paramsMap = ApiClient.buildParams(null); // 请求参数 便于错误上报
        disposable = ApiClient.getApi().popupAdsNoReminder(paramsMap)
                .subscribeOn(Schedulers.io()) // I/O 线程 发送网络请求
                .observeOn(AndroidSchedulers.mainThread()) // AS 线程 处理返回结果
                .subscribe(
                        result -> handleNoReminderResult(paramsMap, result),
                        error -> handleNoReminderError(paramsMap, error)
                );
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Collects device fields into one map for /v1/sdk_register. Each lookup wrapped in a try block
     * falls back to a fixed value, so the request is still sent when that lookup fails.
     */
    public void postDeviceInfo() {
        checkNetworkAndShow();
        HashMap<String, String> deviceInfoParams = new HashMap<>();
        deviceInfoParams.put("aid", AppSettings.getInstance().userId);
        deviceInfoParams.put("osv", Build.VERSION.RELEASE);
        deviceInfoParams.put("model", Build.MODEL);
        deviceInfoParams.put("brand", Build.BRAND);
        // Device name fallback chain: first the Secure bluetooth_name setting; if that is null or
        // empty, the ro.product.device system property read by reflection; a null property gives
        // ""; any exception along the way resets the value to "0".
        String bluetoothName = "0";

        Context context = YoumiOffersWallSdk.getApp();
        try {
            bluetoothName = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
            if (TextUtils.isEmpty(bluetoothName)) {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method method = systemPropertiesClass.getMethod("get", String.class);
                // SystemProperties.get is static, so Method.invoke ignores this receiver object.
                Object p = new Object();
                Object result = method.invoke(p, "ro.product.device");
                if (result == null) {
                    bluetoothName = "";
                } else {
                    bluetoothName = (String) result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bluetoothName = "0";
        }
        deviceInfoParams.put("device_name", bluetoothName);

        // A null or empty sessionId is sent under gaid as an empty string.
        deviceInfoParams.put("gaid", TextUtils.isEmpty(AppSettings.getInstance().sessionId) ? "" : AppSettings.getInstance().sessionId);

        String androidId = "";
        try {
            // If this lookup throws, android_id stays an empty string.
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceInfoParams.put("android_id", androidId);

        //当前app包名
        deviceInfoParams.put("package", (context != null ? context.getPackageName() : ""));

        //客制化参数
        deviceInfoParams.put("third_uid", AppSettings.getInstance().version);

        // Language and country come from the default locale, so an English US default gives lang
        // "en" and device_country "US".
        deviceInfoParams.put("lang", Locale.getDefault().getLanguage());
        deviceInfoParams.put("device_country", Locale.getDefault().getCountry());//客制化参数

        //首次安装时间GMT时间
        String date = "";
        try {
            // firstInstallTime is in epoch milliseconds and is formatted in GMT as yyyy-MM-dd
            // HH:mm:ss. Only NameNotFoundException is caught, and it leaves first_install_time
            // empty.
            long firstInstallTime = YoumiOffersWallSdk.getApp().getPackageManager().getPackageInfo(YoumiOffersWallSdk.getApp().getPackageName(), 0).firstInstallTime;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            date = simpleDateFormat.format(firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        deviceInfoParams.put("first_install_time", date);

        //获取当前的网络状态 //客制化参数
        NetworkTypeEnum networkTypeEnum = ApiClient.getNetworkType(YoumiOffersWallSdk.getApp());
        // Maps the network type to a label: MOBILE_4G gives "4G" and WIFI gives "wifi". Any value
        // not listed, including null, falls through to "no_network".
        deviceInfoParams.put("network", (networkTypeEnum == NetworkTypeEnum.MOBILE_2G) ?
                "2G" : networkTypeEnum == NetworkTypeEnum.MOBILE_3G ?
                "3G" : networkTypeEnum == NetworkTypeEnum.MOBILE_4G ?
                "4G" : networkTypeEnum == NetworkTypeEnum.MOBILE_5G ?
                "5G" : networkTypeEnum == NetworkTypeEnum.MOBILE ?
                "mobile" : networkTypeEnum == NetworkTypeEnum.WIFI ?
                "wifi" : networkTypeEnum == NetworkTypeEnum.UNKNOWN ?
                "unknown" : "no_network");

        //是否经过root
        boolean root = false;
        // If Build.TAGS contains test-keys, the device counts as rooted and the file and
        // AppLinkUtils checks are skipped. Otherwise the first su path found ends the scan, and
        // the short-circuit OR calls AppLinkUtils.checkRoot only when no path matched.
        if ((Build.TAGS != null && Build.TAGS.contains("test-keys"))) {
            root = true;
        } else {
            String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
            for (String path : paths) {
                if (new File(path).exists()) {
                    root = true;
                    break;
                }
            }
            root = (root || AppLinkUtils.checkRoot());
        }
        // Sent as "1" for rooted and "0" otherwise.
        deviceInfoParams.put("is_root", String.valueOf((root) ? 1 : 0));

        // Every collected field goes through buildParams. The resulting map is both sent and
        // serialized in error reports.
        HashMap<String, String> paramsMap = ApiClient.buildParams(deviceInfoParams); // 请求参数 便于错误上报
        disposable = ApiClient.getApi().sdkRegister(paramsMap) // 请求参数 便于错误上报
                .subscribeOn(Schedulers.io()) // I/O 线程 发送网络请求
                .observeOn(AndroidSchedulers.mainThread()) // AS 线程 处理返回结果
                .subscribe(
                        result -> handleSdkRegisterResult(paramsMap, result),
                        error -> handleSdkRegisterError(paramsMap, error)
                );
    }

    // 上传安装应用列表
    public void uploadPackages() {
        HashMap<String, String> paramsForRequest = new HashMap<>();
        StringBuilder packageList = new StringBuilder();
        // Unlike AdPresenter, which keeps one snapshot, this method reads the package list again
        // on every call.
        List<String> packageNames = ApiClient.getInstalledPackages(YoumiOffersWallSdk.getApp());
        int length = packageNames.size();
        // Comma-joined with no trailing comma, so an empty list sends an empty xpkgs.
        for (int i = 0; i < length; i++) {
            packageList.append((i != length - 1) ? packageNames.get(i) + "," : packageNames.get(i));
        }

        paramsForRequest.put("xpkgs", packageList.toString());
        // The up field carries this app's own package name, next to the list of installed
        // packages.
        paramsForRequest.put("up", YoumiOffersWallSdk.getApp().getPackageName()); // 当前包名

        HashMap<String, String> paramsMap = ApiClient.buildParams(paramsForRequest); // 请求参数 便于错误上报
        disposable = ApiClient.getApi().uploadPackages(paramsMap)
                .subscribeOn(Schedulers.io()) // I/O 线程 发送网络请求
                .observeOn(AndroidSchedulers.mainThread()) // AS 线程 处理返回结果
                .subscribe(
                        result -> handlePackagesResult(paramsMap, result),
                        error -> handlePackagesError(paramsMap, error)
                );
    }

    /**
     * 处理业务结果
     *
     * @param params   请求参数 便于错误上报
     * @param response ApiResponse<SdkRegisterEntity>
     */
    private void handleSdkRegisterResult(HashMap<String, String> params, ApiResponse<SdkRegisterEntity> response) throws Exception {
        if (response.getCode() == 0) {
            try {
                SdkRegisterEntity entity = response.getData();
                // App id, parsed sign key and token are stored on AppSettings before onRegistered,
                // flushEvents and the follow-up requests run. The sign key goes through
                // ApiClient.parseSignKey instead of being stored as received.
                AppSettings.getInstance().appId = entity.getAppId();
                AppSettings.getInstance().signKey = ApiClient.parseSignKey(entity.getSignKey());
                AppSettings.getInstance().token = entity.getToken();

                // A user id of 0 leaves uid and isNewUser at their previous values. Otherwise
                // isNewUser becomes true only when the server sends 1.
                if (entity.getUserId() != 0) {
                    AppSettings.getInstance().uid = String.valueOf(entity.getUserId());
                    AppSettings.getInstance().isNewUser = entity.getIsNewUser() == 1;
                }

                ApiClient.onRegistered(YoumiOffersWallSdk.getApp());
                EventReporter.getInstance().flushEvents();

                //初始化本地设置
                requestLocaleSetup();
                // Together with requestLocaleSetup just above, six requests start one after
                // another. Each overwrites disposable, so afterwards the field holds only the
                // requestPopupAds subscription.
                requestConfig();
                requestSdkRegister();
                uploadPackages();                           //上报安装包
                requestTaskRecords();                       //获取默认Task列表
                requestPopupAds();
            } catch (Throwable e) {
                // Any Throwable in this block, such as one from null data, is only printed. Steps
                // after the one that threw do not run, and the view is not told.
                e.printStackTrace();
            }

        } else {
            // A registration failure code is reported and then passed with the server message to
            // onErrorWithMessage.
            reportError("/v1/sdk_register", new Gson().toJson(params), formatError(response.getCode(), response.getMsg()));
            if (isViewAttached()) {
                view.onErrorWithMessage(response.getCode(), response.getMsg());
            }
        }
    }

    /**
     * 处理业务异常
     *
     * @param params 请求参数 便于错误上报
     * @param error  Throwable
     */
    private void handleSdkRegisterError(HashMap<String, String> params, Throwable error) throws Exception {
        // A transport error shows the network error dialog rather than onErrorWithMessage.
        error.printStackTrace();
        reportError("/v1/sdk_register", new Gson().toJson(params), error.getMessage());
        if (isViewAttached()) {
            view.showNetErrDialog();
        }
    }

    /**
     * 处理业务结果
     *
     * @param params   请求参数 便于错误上报
     * @param response ApiResponse<ConfigEntity>
     */
    private void handleConfigResult(HashMap<String, String> params, ApiResponse<ConfigEntity> response) throws Exception {
        if (response.getCode() == 0) {
            // If the view is detached, the settings are not stored.
            if (!isViewAttached()) return;
            // The server sends 1 for true in these flags, so any other value, including 0, is
            // stored as false.
            AppSettings.getInstance().checkVpn = (response.getData().getIsCheckVpn() == 1);
            AppSettings.getInstance().checkProxy = (response.getData().getIsCheckProxy() == 1);
            AppSettings.getInstance().newUserGuidePopup = response.getData().getNewUserGuidePopup(); // 新人引导弹窗
            AppSettings.getInstance().clientCallback = (response.getData().getClientCallback() == 1);
            // The whole config entity goes to the view after the settings have been written.
            view.onConfigLoaded(response.getData());
        } else {
            // 上报错误日志
            reportError("/v1/config", new Gson().toJson(params), formatError(response.getCode(), response.getMsg()));
            if (isViewAttached()) {
                // A failure code goes to onErrorCode. A transport error is handled in
                // handleConfigError and is only reported.
                view.onErrorCode(response.getCode());
            }
        }
    }

    /**
     * 处理业务异常
     *
     * @param params 请求参数 便于错误上报
     * @param e      Throwable
     */
    private void handleConfigError(HashMap<String, String> params, Throwable e) throws Exception {
        e.printStackTrace();
        // 上报错误日志
        reportError("/v1/config", new Gson().toJson(params), e.getMessage());
    }

    /**
     * 处理业务结果
     *
     * @param params   请求参数 便于错误上报
     * @param response ApiResponse<TranslateEntity>
     */
    private void handleLangResult(HashMap<String, String> params, ApiResponse<TranslateEntity> response) throws Exception {
        if (response.getCode() == 0) {
            // Stores the locale, passes the whole entity to LocaleStore, then to
            // onTranslateLoaded. This handler calls the view without checking isViewAttached.
            AppSettings.getInstance().locale = response.getData().getLocale();
            LocaleStore.instance.update(response.getData());
            view.onTranslateLoaded(response.getData());
        } else {
            view.onRetry(response.getCode());
            // 上报错误日志
            reportError("/v1/lang", new Gson().toJson(params), formatError(response.getCode(), response.getMsg()));
        }
    }

    /**
     * 处理业务异常
     *
     * @param params 请求参数 便于错误上报
     * @param e      Throwable
     */
    private void handleLangError(HashMap<String, String> params, Throwable e) throws Exception {
        e.printStackTrace();
        // 上报错误日志
        reportError("/v1/lang", new Gson().toJson(params), e.getMessage());
    }

    /**
     * 处理业务异常
     *
     * @param params 请求参数 便于错误上报
     * @param e      Throwable
     */
    private void handleYyError(HashMap<String, String> params, Throwable e) throws Exception {
        e.printStackTrace();
        // 上报错误日志
        reportError("/v1/yy", new Gson().toJson(params), e.getMessage());
        if (isViewAttached()) {
            view.showNetErrDialog();
        }
    }

    /**
     * 处理业务结果
     *
     * @param params   请求参数 便于错误上报
     * @param response ApiResponse<Object>
     */
    private void handleYyResult(HashMap<String, String> params, ApiResponse<Object> response) throws Exception {
        // Only a non-zero code is acted on, and only by reporting it; nothing reaches the view.
        if (response.getCode() != 0) {
            // 上报错误日志
            reportError("/v1/yy", new Gson().toJson(params), formatError(response.getCode(), response.getMsg()));
        }
    }

    /**
     * 处理业务异常
     *
     * @param params 请求参数 便于错误上报
     * @param e      Throwable
     */
    private void handlePackagesError(HashMap<String, String> params, Throwable e) throws Exception {
        e.printStackTrace();
        // 上报错误日志
        reportError("/v1/p", new Gson().toJson(params), e.getMessage());
    }

    /**
     * 处理业务结果
     *
     * @param params   请求参数 便于错误上报
     * @param response ApiResponse<Object>
     */
    private void handlePackagesResult(HashMap<String, String> params, ApiResponse<Object> response) throws Exception {
        // Only a failure code is reported; the view is not told about the package upload.
        if (response.getCode() != 0) {
            // 上报错误日志
            reportError("/v1/p", new Gson().toJson(params), formatError(response.getCode(), response.getMsg()));
        }
    }

    /**
     * 处理业务结果
     *
     * @param params   请求参数 便于错误上报
     * @param response ApiResponse<LocaleSetupEntity>
     */
    private void handleLocaleResult(HashMap<String, String> params, ApiResponse<LocaleSetupEntity> response) throws Exception {
        if (response.getCode() == 0) {
            LocaleSetupEntity localeSetupEntity = response.getData();
            // The currency name and the browser flag are stored before the view callbacks run. The
            // flag is true only when the server sends 1 for open-with-browser.
            AppSettings.getInstance().currencyName = localeSetupEntity.getCurrencyName(); // 货币单位
            AppSettings.getInstance();
            localeSetupEntity.getCurrencyNameSingle(); // 货币单位(单数)
            AppSettings.getInstance().useBrowser = (response.getData().getOpenWithBrowser() == 1);

            if (isViewAttached()) {
                // The view gets the currency name, then the customer service URL, then the user
                // agreement URL.
                view.onNotice(response.getData().getCurrencyName());
                view.onServiceUrlLoaded(response.getData().getCustomerServiceUrl());
                view.onAgreementUrlLoaded(response.getData().getUserAgreementUrl());
            }
        } else {
            // 上报错误日志
            reportError("/v1/locale_setup", new Gson().toJson(params), formatError(response.getCode(), response.getMsg()));
            if (isViewAttached()) {
                // A failure code is reported and then passed to onEmptyData.
                view.onEmptyData(response.getCode());
            }
        }
    }

    /**
     * 处理业务异常
     *
     * @param params 请求参数 便于错误上报
     * @param e      Throwable
     */
    private void handleLocaleError(HashMap<String, String> params, Throwable e) throws Exception {
        e.printStackTrace();
        // 上报错误日志
        reportError("/v1/locale_setup", new Gson().toJson(params), e.getMessage());
        if (isViewAttached()) {
            // A transport error here shows the network error dialog, the same as a registration or
            // yy transport error.
            view.showNetErrDialog();
        }
    }

    /**
     * 处理业务结果
     *
     * @param params   请求参数 便于错误上报
     * @param response ApiResponse<TaskListEntity>
     */
    private void handlePopupAdsResult(HashMap<String, String> params, ApiResponse<TaskListEntity> response) throws Exception {
        if (response.getCode() == 0) {
            // A null payload on success returns with no view callback.
            if (response.getData() == null) return;
            if (isViewAttached()) {
                // The whole task list entity is passed on as received, with no check for an empty
                // list.
                view.onTaskListLoaded(response.getData());
            }
        } else {
            // Code -6001 is not reported, but the view still gets onLoadComplete.
            if (response.getCode() != -6001) { // -6001 不上报错误日志
                // 上报错误日志
                reportError("/v1/popup_ads", new Gson().toJson(params), formatError(response.getCode(), response.getMsg()));
            }
            if (isViewAttached()) {
                view.onLoadComplete(response.getCode());
            }
        }
    }

    /**
     * 处理业务异常
     *
     * @param params 请求参数 便于错误上报
     * @param e      Throwable
     */
    private void handlePopupAdsError(HashMap<String, String> params, Throwable e) throws Exception {
        e.printStackTrace();
        // 上报错误日志
        reportError("/v1/popup_ads", new Gson().toJson(params), e.getMessage());
        if (isViewAttached()) {
            // A transport error is reported and shown as the network error dialog, whereas a
            // failure code only reaches onLoadComplete.
            view.showNetErrDialog();
        }
    }

    /**
     * 处理业务结果
     *
     * @param params   请求参数 便于错误上报
     * @param response ApiResponse<Object>
     */
    private void handleNoReminderResult(HashMap<String, String> params, ApiResponse<Object> response) throws Exception {
        if (response.getCode() != 0) {
            // 上报错误日志
            reportError("/v1/popup_ads/no_reminder", new Gson().toJson(params), formatError(response.getCode(), response.getMsg()));
        }
    }

    /**
     * 处理业务异常
     *
     * @param params 请求参数 便于错误上报
     * @param e      Throwable
     */
    private void handleNoReminderError(HashMap<String, String> params, Throwable e) throws Exception {
        e.printStackTrace();
        // 上报错误日志
        reportError("/v1/popup_ads/no_reminder", new Gson().toJson(params), e.getMessage());
    }

    /**
     * 处理业务结果
     *
     * @param params   请求参数 便于错误上报
     * @param response ApiResponse<TaskRecordListEntity>
     */
    private void handleTaskRecordsResult(HashMap<String, String> params, ApiResponse<TaskRecordListEntity> response) throws Exception {
        if (response.getCode() == 0) {
            if (isViewAttached()) {
                // On success the record list inside the payload goes to onTaskRecordsLoaded. A
                // failure code is reported and passed to hideRedPoints.
                view.onTaskRecordsLoaded(response.getData().getTaskRecordEntityList());
            }
        } else {
            reportError("/v1/task_records", new Gson().toJson(params), formatError(response.getCode(), response.getMsg()));
            if (isViewAttached()) {
                view.hideRedPoints(response.getCode());
            }
        }
    }

    /**
     * 处理业务异常
     *
     * @param params 请求参数 便于错误上报
     * @param e      Throwable
     */
    private void handleTaskRecordsError(HashMap<String, String> params, Throwable e) throws Exception {
        // A transport error here is only reported; the view gets no callback.
        e.printStackTrace();
        // 上报错误日志
        reportError("/v1/task_records", new Gson().toJson(params), e.getMessage());
    }

}
