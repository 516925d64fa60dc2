/*
 * Serializable holder for app configuration values, with twenty-nine String fields. All of them
 * are set through one positional constructor and can be read or replaced through a plain getter
 * and setter each. Because every parameter is a String, arguments passed in the wrong order still
 * compile and land in the wrong field, so callers must follow the declaration order exactly.
 */
package com.lorlelix.skweb.Utlis;

import java.io.Serializable;

/**
 * Every field is a String, so every value is kept as text whatever it holds, and any parsing is
 * left to the caller. No serialVersionUID is declared, so the JVM computes one from the class
 * shape; adding, removing or renaming a field changes it, and copies serialized earlier then fail
 * to deserialize.
 */
public class AppData implements Serializable {
    private String link;
    private String refertext;
    private String sharetext;
    private String interstitialAd;
    private String rewardedAd;
    private String bannerAd;
    private String bonuslink;
    private String telegram;
    private String insta;
    private String youtube;
    private String ads_points;
    private String vid_date;
    private String app_description;
    private String hash;
    private String ms;
    private String tad;
    private String task;
    private String slink;
    private String info;
    private String adjoe;
    private String adtask;
    private String backpress;
    private String quizlink;
    private String backcount;
    private String campview;
    private String ap_token;
    private String ps_id;
    private String scratchs;

    private String whatsappz;

    /**
     * Parameters follow the field declaration order, with ps_id, scratchs and whatsappz last. Each
     * value is stored as given, null included, with no check.
     */
    public AppData(String link, String refertext,
                   String sharetext, String interstitialAd,
                   String rewardedAd, String bannerAd,
                   String bonuslink, String telegram,
                   String insta, String youtube,
                   String ads_points, String vid_date,
                   String app_description, String hash,
                   String ms, String tad, String task,
                   String slink, String info,
                   String adjoe, String adtask,
                   String backpress, String quizlink,
                   String backcount,
                   String campview, String ap_token,
                   String ps_id,String scratchs, String whatsappz) {
        this.link = link;
        this.refertext = refertext;
        this.sharetext = sharetext;
        this.interstitialAd = interstitialAd;
        this.rewardedAd = rewardedAd;
        this.bannerAd = bannerAd;
        this.bonuslink = bonuslink;
        this.telegram = telegram;
        this.insta = insta;
        this.youtube = youtube;
        this.ads_points = ads_points;
        this.vid_date = vid_date;
        this.app_description = app_description;
        this.hash = hash;
        this.ms = ms;
        this.tad = tad;
        this.task = task;
        this.slink = slink;
        this.info = info;
        this.adjoe = adjoe;
        this.adtask = adtask;
        this.backpress = backpress;
        this.quizlink = quizlink;
        this.backcount = backcount;
        this.campview = campview;
        this.ap_token = ap_token;
        this.ps_id  = ps_id;
        this.scratchs = scratchs;
        this.whatsappz = whatsappz;
    }

    public String getLink() {
        return link;
    }

    /**
     * All setters overwrite their field as given, with no validation, so null or empty strings are
     * stored as they are.
     */
    public void setLink(String link) {
        this.link = link;
    }

    public String getRefertext() {
        return refertext;
    }

    public void setRefertext(String refertext) {
        this.refertext = refertext;
    }

    public String getSharetext() {
        return sharetext;
    }

    public void setSharetext(String sharetext) {
        this.sharetext = sharetext;
    }

    public String getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialAd(String interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public String getRewardedAd() {
        return rewardedAd;
    }

    public void setRewardedAd(String rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    public String getBannerAd() {
        return bannerAd;
    }

    public void setBannerAd(String bannerAd) {
        this.bannerAd = bannerAd;
    }

    public String getBonuslink() {
        return bonuslink;
    }

    public void setBonuslink(String bonuslink) {
        this.bonuslink = bonuslink;
    }

    public String getTelegram() {
        return telegram;
    }

    public void setTelegram(String telegram) {
        this.telegram = telegram;
    }

    public String getInsta() {
        return insta;
    }

    public void setInsta(String insta) {
        this.insta = insta;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getAds_points() {
        return ads_points;
    }

    public void setAds_points(String ads_points) {
        this.ads_points = ads_points;
    }

    public String getVid_date() {
        return vid_date;
    }

    public void setVid_date(String vid_date) {
        this.vid_date = vid_date;
    }

    public String getApp_description() {
        return app_description;
    }

    public void setApp_description(String app_description) {
        this.app_description = app_description;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public String getTad() {
        return tad;
    }

    public void setTad(String tad) {
        this.tad = tad;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getSlink() {
        return slink;
    }

    public void setSlink(String slink) {
        this.slink = slink;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getAdjoe() {
        return adjoe;
    }

    public void setAdjoe(String adjoe) {
        this.adjoe = adjoe;
    }

    public String getAdtask() {
        return adtask;
    }

    public void setAdtask(String adtask) {
        this.adtask = adtask;
    }

    public String getBackpress() {
        return backpress;
    }

    public void setBackpress(String backpress) {
        this.backpress = backpress;
    }

    public String getQuizlink() {
        return quizlink;
    }

    public void setQuizlink(String quizlink) {
        this.quizlink = quizlink;
    }

    public String getBackcount() {
        return backcount;
    }

    public void setBackcount(String backcount) {
        this.backcount = backcount;
    }

    public String getCampview() {
        return campview;
    }

    public void setCampview(String campview) {
        this.campview = campview;
    }

    public String getAp_token() {
        return ap_token;
    }

    public void setAp_token(String ap_token) {
        this.ap_token = ap_token;
    }

    public String getPs_id() {
        return ps_id;
    }

    public void setPs_id(String ps_id) {
        this.ps_id = ps_id;
    }

    public String getScratchs() {
        return scratchs;
    }

    public void setScratchs(String scratchs) {
        this.scratchs = scratchs;
    }

    public String getWhatsappz() {
        return whatsappz;
    }

    public void setWhatsappz(String whatsappz) {
        this.whatsappz = whatsappz;
    }
}
