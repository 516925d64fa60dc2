/*
 * Passes the eight given strings straight to RewardList and null for its two trailing arguments.
 */
package com.lorlelix.skweb.Adapter;

/**
 * A reward row without the payout number and UPI id.
 */
public class RewardPointList extends RewardList {

    public RewardPointList(String video_id, String video_title, String video_thumbnail, String user_id, String activity_type, String points, String date, String time) {
        // All parameters are strings, so the argument order must match RewardList's first eight
        // parameters; a swap would still compile.
        super(video_id, video_title, video_thumbnail, user_id, activity_type, points, date, time, null, null);
    }
}
