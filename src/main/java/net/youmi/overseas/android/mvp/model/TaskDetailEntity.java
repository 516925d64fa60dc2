/*
 * Gson model of one offer's detail page: its id, icon, name, total payout, current step, package
 * name, last click time and an ordered list of steps. Each nested TaskStep describes one step: its
 * payout and payout type, an experience duration, links for general and Android use, the time left
 * before another click, and its record status. Every field is bound to a JSON key with
 * @SerializedName, and absent keys leave Java defaults.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * isNewUser is read from "is_new_user" and is 0 when the key is absent.
 */
public class TaskDetailEntity {

    @SerializedName("oid")
    private long oid;
    @SerializedName("icon")
    private String icon;
    @SerializedName("name")
    private String name;
    /**
     * Total payout is kept as text, exactly as the server formats it.
     */
    @SerializedName("tot_payout")
    private String totPayout;
    /**
     * Matched against TaskStep.step values to find the step the user is on.
     */
    @SerializedName("current_step")
    private int currentStep;
    /**
     * The JSON key "package" is a Java keyword, which is why the field is named packageName and
     * mapped explicitly.
     */
    @SerializedName("package")
    private String packageName;
    /**
     * Read from "clk_dt" and kept as an unparsed string.
     */
    @SerializedName("clk_dt")
    private String lastClickTime;
    /**
     * Null when the JSON has no "steps" key, so callers must check before iterating.
     */
    @SerializedName("steps")
    private List<TaskStep> taskStepList;

    /**
     * Static nested class, so Gson can build it without an outer TaskDetailEntity instance.
     */
    public static class TaskStep {

        @SerializedName("id")
        private long id;
        @SerializedName("title")
        private String title;
        @SerializedName("step")
        private int step;
        @SerializedName("payout")
        private String payout;
        /**
         * Holds one of the TYPE_ constants below; other numbers arriving from the JSON are stored
         * unchanged.
         */
        @SerializedName("payout_type")
        private int payoutType;
        /**
         * Values accepted for payoutType: 1 for postback, 2 for app install, 3 for app experience.
         */
        public static final int TYPE_POSTBACK = 1;
        public static final int TYPE_APP_INSTALL = 2;
        public static final int TYPE_APP_EXPERIENCE = 3;
        /**
         * Integer duration, meaningful for TYPE_APP_EXPERIENCE steps.
         */
        @SerializedName("experience_duration")
        private int experienceDuration;
        @SerializedName("description")
        private String description;
        /**
         * The step carries two links: actionLink from "action_link" and actionLinkAndroid from
         * "action_link_android".
         */
        @SerializedName("action_link")
        private String actionLink;
        @SerializedName("action_link_android")
        private String actionLinkAndroid;
        /**
         * A long, read from "remain_click_interval", holding the time left before the step can be
         * clicked again.
         */
        @SerializedName("remain_click_interval")
        private long remainClickInterval;
        /**
         * Integer status from "record_status"; this class defines no constants for its values.
         */
        @SerializedName("record_status")
        private int recordStatus;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public String getPayout() {
            return payout;
        }

        public void setPayout(String payout) {
            this.payout = payout;
        }

        public int getPayoutType() {
            return payoutType;
        }

        public void setPayoutType(int payoutType) {
            this.payoutType = payoutType;
        }

        public int getExperienceDuration() {
            return experienceDuration;
        }

        public void setExperienceDuration(int experienceDuration) {
            this.experienceDuration = experienceDuration;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getActionLink() {
            return actionLink;
        }

        public void setActionLink(String actionLink) {
            this.actionLink = actionLink;
        }

        public String getActionLinkAndroid() {
            return actionLinkAndroid;
        }

        public void setActionLinkAndroid(String actionLinkAndroid) {
            this.actionLinkAndroid = actionLinkAndroid;
        }

        public long getRemainClickInterval() {
            return remainClickInterval;
        }

        public void setRemainClickInterval(long remainClickInterval) {
            this.remainClickInterval = remainClickInterval;
        }

        public int getRecordStatus() {
            return recordStatus;
        }

        public void setRecordStatus(int recordStatus) {
            this.recordStatus = recordStatus;
        }
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotPayout() {
        return totPayout;
    }

    public void setTotPayout(String totPayout) {
        this.totPayout = totPayout;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(String lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public List<TaskStep> getTaskStepList() {
        return taskStepList;
    }

    public void setTaskStepList(List<TaskStep> taskStepList) {
        this.taskStepList = taskStepList;
    }
}
