/*
 * Gson model for one package list entry; the SerializedName values fix the snake_case JSON keys,
 * so renaming the Java fields doesn't change the stored JSON.
 */
package app.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One installed package in the JSON list stored in youmi_installed_packages.
 */
public class PackageEntry {
    /**
     * Gson fills the private fields directly, so reading JSON doesn't go through the setters.
     */
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("report_id")
    private String reportId;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }
}
