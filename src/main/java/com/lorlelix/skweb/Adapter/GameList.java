/*
 * Holds one game entry as sixteen string fields, each set by the constructor and exposed through a
 * getter and a setter. No value is checked or converted, so null and any text pass through
 * unchanged. It implements Serializable, so a whole instance can go into an Intent or Bundle, and
 * all its fields are Strings, which serialize too. GameAdpter reads these values to fill rows, to
 * choose the tap action and to build the extras for Game_Info.
 */
package com.lorlelix.skweb.Adapter;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Changing its members
 * makes earlier serialized forms unreadable.
 */
public class GameList implements Serializable {

    private String video_id;
    private String video_title;
    private String video_thumbnail;
    private String user_id;
    private String activity_type;
    private String points;
    private String date;
    private String time;
    private String prize;
    private String winners;
    private String tomorrow;
    private String about;
    private String game_type;
    private String game_id;
    private String played;
    private String bg_img;

    /**
     * All sixteen parameters are Strings, so swapped arguments still compile. Callers must keep
     * this exact order.
     */
    public GameList(String video_id, String video_title, String video_thumbnail, String user_id, String activity_type, String points, String date, String time, String prize, String winners, String tomorrow, String about, String game_type, String game_id, String played, String bg_img) {
        this.video_id = video_id;
        this.video_title = video_title;
        this.video_thumbnail = video_thumbnail;
        this.user_id = user_id;
        this.activity_type = activity_type;
        this.points = points;
        this.date = date;
        this.time = time;
        this.prize = prize;
        this.winners = winners;
        this.tomorrow = tomorrow;
        this.about = about;
        this.game_type = game_type;
        this.game_id = game_id;
        this.played = played;
        this.bg_img = bg_img;
    }

    public String getAbout() {
        return about;
    }

    /**
     * GameAdpter treats this as a link. It is opened with the session token appended when points
     * is "internal", and otherwise sent to Game_Info as "url".
     */
    public String getActivity_type() {
        return activity_type;
    }

    public String getBg_img() {
        return bg_img;
    }

    /**
     * Sent to Game_Info under the key "dur".
     */
    public String getDate() {
        return date;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getGame_type() {
        return game_type;
    }

    public String getPlayed() {
        return played;
    }

    /**
     * Besides holding a value, this selects the tap action in GameAdpter. The exact text
     * "internal" opens the link directly.
     */
    public String getPoints() {
        return points;
    }

    public String getPrize() {
        return prize;
    }

    /**
     * Sent to Game_Info under the key "sub_title".
     */
    public String getTime() {
        return time;
    }

    public String getTomorrow() {
        return tomorrow;
    }

    /**
     * Sent to Game_Info under the key "screen".
     */
    public String getUser_id() {
        return user_id;
    }

    /**
     * Sent to Game_Info twice, as "id" and as "video_id".
     */
    public String getVideo_id() {
        return video_id;
    }

    /**
     * Used as the row thumbnail by Glide and also sent to Game_Info as "img".
     */
    public String getVideo_thumbnail() {
        return video_thumbnail;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getWinners() {
        return winners;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public void setPlayed(String played) {
        this.played = played;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTomorrow(String tomorrow) {
        this.tomorrow = tomorrow;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setVideo_thumbnail(String video_thumbnail) {
        this.video_thumbnail = video_thumbnail;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public void setWinners(String winners) {
        this.winners = winners;
    }
}
