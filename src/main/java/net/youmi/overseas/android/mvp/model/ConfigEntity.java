/*
 * Gson model of the offer-wall configuration: colours, title text, and a new-user guide popup. It
 * also holds a flag and interval for collecting the device snapshot, integer switches for
 * debugging, proxy and VPN checks, a client callback setting, a daily limit and a currency icon.
 * Every field carries @SerializedName, so Java names can change without affecting parsing, but the
 * JSON keys cannot. Keys missing from the JSON leave fields at their Java defaults: null, 0 or
 * false.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

public class ConfigEntity {

    /**
     * The colours are kept as strings as received. Parsing them into colour values happens
     * wherever they are used.
     */
    @SerializedName("button_background_color")
    private String btnBackgroundColor;
    @SerializedName("button_text_color")
    private String btnTextColor;
    @SerializedName("title_background_color")
    private String titleBackgroundColor;
    @SerializedName("title_text_color")
    private String titleTextColor;
    @SerializedName("title_text")
    private String titleText;
    @SerializedName("new_user_guide_popup")
    private String newUserGuidePopup;
    /**
     * A JSON boolean, unlike the check switches below, which are integers.
     */
    @SerializedName("enable_collect_dev_snap")
    private boolean isEnableCollectDevSnap;
    /**
     * A plain integer whose unit is whatever the server sends.
     */
    @SerializedName("collect_interval")
    private int collectInterval;
    @SerializedName("is_check_debugging")
    private int isCheckDebugging;
    @SerializedName("is_check_proxy")
    private int isCheckProxy;
    /**
     * The JSON key here is "is_check", not a VPN-specific key. The field name alone links it to
     * VPN checking.
     */
    @SerializedName("is_check")
    private int isCheckVpn;
    /**
     * Read from "client_cb" and exposed as getClientCallback.
     */
    @SerializedName("client_cb")
    private int clientCallback;
    @SerializedName("daily_limit")
    private int dailyLimit;

    /**
     * Kept as a string as received; this class does not interpret it.
     */
    @SerializedName("button_currency_icon")
    private String btnCurrencyIcon;

    public String getBtnBackgroundColor() {
        return btnBackgroundColor;
    }

    public void setBtnBackgroundColor(String btnBackgroundColor) {
        this.btnBackgroundColor = btnBackgroundColor;
    }

    public String getBtnTextColor() {
        return btnTextColor;
    }

    public void setBtnTextColor(String btnTextColor) {
        this.btnTextColor = btnTextColor;
    }

    public String getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public void setTitleBackgroundColor(String titleBackgroundColor) {
        this.titleBackgroundColor = titleBackgroundColor;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getNewUserGuidePopup() {
        return newUserGuidePopup;
    }

    public void setNewUserGuidePopup(String newUserGuidePopup) {
        this.newUserGuidePopup = newUserGuidePopup;
    }

    public boolean isEnableCollectDevSnap() {
        return isEnableCollectDevSnap;
    }

    public void setEnableCollectDevSnap(boolean enableCollectDevSnap) {
        isEnableCollectDevSnap = enableCollectDevSnap;
    }

    public int getCollectInterval() {
        return collectInterval;
    }

    public void setCollectInterval(int collectInterval) {
        this.collectInterval = collectInterval;
    }

    public int getIsCheckDebugging() {
        return isCheckDebugging;
    }

    public void setIsCheckDebugging(int isCheckDebugging) {
        this.isCheckDebugging = isCheckDebugging;
    }

    public int getIsCheckProxy() {
        return isCheckProxy;
    }

    public void setIsCheckProxy(int isCheckProxy) {
        this.isCheckProxy = isCheckProxy;
    }

    public int getIsCheckVpn() {
        return isCheckVpn;
    }

    public void setIsCheckVpn(int isCheckVpn) {
        this.isCheckVpn = isCheckVpn;
    }

    public int getClientCallback() {
        return clientCallback;
    }

    public void setClientCallback(int clientCallback) {
        this.clientCallback = clientCallback;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public String getBtnCurrencyIcon() {
        return btnCurrencyIcon;
    }

    public void setBtnCurrencyIcon(String btnCurrencyIcon) {
        this.btnCurrencyIcon = btnCurrencyIcon;
    }
}
