/*
 * A bean that Gson fills field by field through the @SerializedName keys. The getters return what
 * was parsed, and the setters can replace any value afterwards.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for currency names, links and the open_with_browser flag. Missing keys leave null or
 * 0.
 */
public class LocaleSetupEntity {

    /**
     * currency_name and currency_name_single are two separate strings from the JSON.
     */
    @SerializedName("currency_name")
    private String currencyName;
    @SerializedName("currency_name_single")
    private String currencyNameSingle;
    @SerializedName("customer_service_url")
    private String customerServiceUrl;
    /**
     * int rather than boolean, so a missing key reads as 0.
     */
    @SerializedName("open_with_browser")
    private int openWithBrowser;
    @SerializedName("user_agreement_url")
    private String userAgreementUrl;

    /**
     * A plain getter with no fallback to currency_name_single; a caller that wants the singular
     * form reads that field.
     */
    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getCurrencyNameSingle() {
        return currencyNameSingle;
    }

    public void setCurrencyNameSingle(String currencyNameSingle) {
        this.currencyNameSingle = currencyNameSingle;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public void setCustomerServiceUrl(String customerServiceUrl) {
        this.customerServiceUrl = customerServiceUrl;
    }

    /**
     * 0 covers both a missing key and an explicit 0, which this class can't tell apart, so callers
     * compare against a value rather than test for presence.
     */
    public int getOpenWithBrowser() {
        return openWithBrowser;
    }

    public void setOpenWithBrowser(int openWithBrowser) {
        this.openWithBrowser = openWithBrowser;
    }

    /**
     * Returned exactly as parsed, with no check that it is a well-formed address.
     */
    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }
}
