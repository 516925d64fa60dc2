/*
 * Serializable holder for one user's profile values, all stored as strings. They are set through
 * an eleven-argument positional constructor and have a plain getter and setter per field. Because
 * every parameter is a String, an argument in the wrong place still compiles and lands in the
 * wrong field.
 */
package com.lorlelix.skweb.Utlis;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or renaming a field changes the computed one, and
 * copies serialized earlier fail to load.
 */
public class UserData implements Serializable {
    private String name;
    private String email;
    private String phone;
    private String pic;
    private String points;
    private String token;
    private String video;
    private String referCode;
    private String spin;
    /**
     * Capitalized unlike the other fields; setChecks assigns it without this because its parameter
     * name, checks, differs only in case.
     */
    private String Checks;
    private String chk_done;

    /**
     * pic is the fourth parameter and points the fifth, though the body assigns them in the other
     * order; the order of assignment does not change the result.
     */
    public UserData(String name, String email,
                    String phone, String pic, String points,
                    String token, String video, String referCode,
                    String spin, String checks, String chk_done) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.points = points;
        this.pic = pic;
        this.token = token;
        this.video = video;
        this.referCode = referCode;
        this.spin = spin;
        this.Checks = checks;
        this.chk_done = chk_done;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getReferCode() {
        return referCode;
    }

    public void setReferCode(String referCode) {
        this.referCode = referCode;
    }

    public String getSpin() {
        return spin;
    }

    public void setSpin(String spin) {
        this.spin = spin;
    }

    public String getChecks() {
        return Checks;
    }

    public void setChecks(String checks) {
        Checks = checks;
    }

    public String getChk_done() {
        return chk_done;
    }

    public void setChk_done(String chk_done) {
        this.chk_done = chk_done;
    }
}
