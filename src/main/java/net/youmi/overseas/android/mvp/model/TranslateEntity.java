/*
 * Holds a translation payload that Gson maps from JSON: a nested Lang object of UI label strings,
 * a locale code and an md5 string, each tied to its JSON key by @SerializedName. Gson fills the
 * fields directly, so the setters serve only code that builds or edits an instance by hand. The
 * offers wall activity keeps the whole entity and reads Lang strings for its drawer labels and
 * titles. When the entity is null, the activity uses bundled string resources instead. Any key
 * missing from the JSON leaves its field null.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

public class TranslateEntity {
    /**
     * The nested label object. Activity code checks only that the entity is non-null before
     * calling getLang() and then a getter, so any delivered payload must include the "lang" key.
     */
    @SerializedName("lang")
    private Lang lang;
    /**
     * Kept as the raw string from the JSON; nothing here checks or normalises its format.
     */
    @SerializedName("locale")
    private String locale;
    /**
     * Stored as the plain string from the payload, with no length or hex-format check in this
     * class.
     */
    @SerializedName("md5")
    private String md5;

    /**
     * Returns the nested labels, or null when the JSON had no "lang" object or the setter was
     * given null.
     */
    public Lang getLang() {
        return lang;
    }

    public void setLang(Lang lang) {
        this.lang = lang;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }


    /**
     * One String per UI label, each bound to a snake_case JSON key; Gson leaves any key the
     * payload lacks as null, so each getter can return null independently of the others.
     */
    public static class Lang {
        @SerializedName("access_denied")
        private String accessDenied;
        @SerializedName("complete_the_task_according_to_the_instructions")
        private String completeTheTaskAccordingToTheInstructions;
        @SerializedName("click_here_to_quickly_open_a_task")
        private String clickHereToQuicklyOpenATask;
        @SerializedName("obtain_the_rewards")
        private String obtainTheRewards;
        @SerializedName("what_to_do")
        private String whatToDo;
        /**
         * The activity puts this label before the user token in the record tab title, e.g. label
         * "User ID" and token "abc" give "User ID abc".
         */
        @SerializedName("user_id")
        private String userId;
        @SerializedName("not_recommending_in_one_day")
        private String notRecommendingInOneDay;
        @SerializedName("click_any_task")
        private String clickAnyTask;
        @SerializedName("ok")
        private String ok;
        @SerializedName("confirm")
        private String confirm;
        /**
         * The task, record, customer_service and user_agreement labels replace the four drawer
         * entry texts when translations load.
         */
        @SerializedName("task")
        private String task;
        @SerializedName("record")
        private String record;
        @SerializedName("customer_service")
        private String customerService;
        @SerializedName("user_agreement")
        private String userAgreement;
        @SerializedName("continue_tasks")
        private String continueTasks;
        @SerializedName("ongoing")
        private String ongoing;
        @SerializedName("rewarded")
        private String rewarded;
        /**
         * The JSON key contains slashes, which no Java identifier can hold, so only this
         * annotation links it to the shorter field name; the key string has to be kept exactly as
         * the server sends it.
         */
        @SerializedName("using_vpn/proxy_may_block_your_account_turn_off_vpn/proxy")
        private String turnOffVpnProxy;
        /**
         * Digits in the key are part of the literal key text; Gson matches the whole string, so
         * they cannot be changed to words.
         */
        @SerializedName("only_task_opened_within_7_days_will_be_displayed")
        private String onlyTaskOpenedWithin7DaysWillBeDisplayed;
        @SerializedName("show_rewards_within_3_months")
        private String showRewardsWithin3Months;
        @SerializedName("detail")
        private String detail;
        @SerializedName("please_click_to_continue")
        private String pleaseClickToContinue;
        @SerializedName("points")
        private String points;
        @SerializedName("last_click")
        private String lastClick;
        /**
         * The activity joins this label, a space and the configured currency name to form the task
         * tab title, e.g. "Earn" and "Gems" give "Earn Gems", unless a configured title text is
         * set.
         */
        @SerializedName("earn")
        private String earn;

        public String getAccessDenied() {
            return accessDenied;
        }

        public void setAccessDenied(String accessDenied) {
            this.accessDenied = accessDenied;
        }

        public String getCompleteTheTaskAccordingToTheInstructions() {
            return completeTheTaskAccordingToTheInstructions;
        }

        public void setCompleteTheTaskAccordingToTheInstructions(String completeTheTaskAccordingToTheInstructions) {
            this.completeTheTaskAccordingToTheInstructions = completeTheTaskAccordingToTheInstructions;
        }

        public String getClickHereToQuicklyOpenATask() {
            return clickHereToQuicklyOpenATask;
        }

        public void setClickHereToQuicklyOpenATask(String clickHereToQuicklyOpenATask) {
            this.clickHereToQuicklyOpenATask = clickHereToQuicklyOpenATask;
        }

        public String getObtainTheRewards() {
            return obtainTheRewards;
        }

        public void setObtainTheRewards(String obtainTheRewards) {
            this.obtainTheRewards = obtainTheRewards;
        }

        public String getWhatToDo() {
            return whatToDo;
        }

        public void setWhatToDo(String whatToDo) {
            this.whatToDo = whatToDo;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNotRecommendingInOneDay() {
            return notRecommendingInOneDay;
        }

        public void setNotRecommendingInOneDay(String notRecommendingInOneDay) {
            this.notRecommendingInOneDay = notRecommendingInOneDay;
        }

        public String getClickAnyTask() {
            return clickAnyTask;
        }

        public void setClickAnyTask(String clickAnyTask) {
            this.clickAnyTask = clickAnyTask;
        }

        public String getOk() {
            return ok;
        }

        public void setOk(String ok) {
            this.ok = ok;
        }

        public String getConfirm() {
            return confirm;
        }

        public void setConfirm(String confirm) {
            this.confirm = confirm;
        }

        public String getTask() {
            return task;
        }

        public void setTask(String task) {
            this.task = task;
        }

        public String getRecord() {
            return record;
        }

        public void setRecord(String record) {
            this.record = record;
        }

        public String getCustomerService() {
            return customerService;
        }

        public void setCustomerService(String customerService) {
            this.customerService = customerService;
        }

        public String getUserAgreement() {
            return userAgreement;
        }

        public void setUserAgreement(String userAgreement) {
            this.userAgreement = userAgreement;
        }

        public String getContinueTasks() {
            return continueTasks;
        }

        public void setContinueTasks(String continueTasks) {
            this.continueTasks = continueTasks;
        }

        public String getOngoing() {
            return ongoing;
        }

        public void setOngoing(String ongoing) {
            this.ongoing = ongoing;
        }

        public String getRewarded() {
            return rewarded;
        }

        public void setRewarded(String rewarded) {
            this.rewarded = rewarded;
        }

        public String getTurnOffVpnProxy() {
            return turnOffVpnProxy;
        }

        public void setTurnOffVpnProxy(String turnOffVpnProxy) {
            this.turnOffVpnProxy = turnOffVpnProxy;
        }

        public String getOnlyTaskOpenedWithin7DaysWillBeDisplayed() {
            return onlyTaskOpenedWithin7DaysWillBeDisplayed;
        }

        public void setOnlyTaskOpenedWithin7DaysWillBeDisplayed(String onlyTaskOpenedWithin7DaysWillBeDisplayed) {
            this.onlyTaskOpenedWithin7DaysWillBeDisplayed = onlyTaskOpenedWithin7DaysWillBeDisplayed;
        }

        public String getShowRewardsWithin3Months() {
            return showRewardsWithin3Months;
        }

        public void setShowRewardsWithin3Months(String showRewardsWithin3Months) {
            this.showRewardsWithin3Months = showRewardsWithin3Months;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getPleaseClickToContinue() {
            return pleaseClickToContinue;
        }

        public void setPleaseClickToContinue(String pleaseClickToContinue) {
            this.pleaseClickToContinue = pleaseClickToContinue;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public String getLastClick() {
            return lastClick;
        }

        public void setLastClick(String lastClick) {
            this.lastClick = lastClick;
        }

        /**
         * The activity concatenates this value directly, so a null here shows up as the text
         * "null" in the title.
         */
        public String getEarn() {
            return earn;
        }

        public void setEarn(String earn) {
            this.earn = earn;
        }
    }
}
