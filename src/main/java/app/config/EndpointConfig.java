/*
 * Immutable holder of three endpoint URLs set once in the constructor; the fields are public final
 * and the getters return the same values, so either way of access works.
 */
package app.config;

/** The three URLs of the playtime API. */
public final class EndpointConfig {

    public final String appCampaigns;
    public final String advertiserApps;
    public final String trackRewards;

    public EndpointConfig(String appCampaigns, String advertiserApps, String trackRewards) {
        this.appCampaigns = appCampaigns;
        this.advertiserApps = advertiserApps;
        this.trackRewards = trackRewards;
    }

    public String getAppCampaigns() {
        return appCampaigns;
    }

    public String getAdvertiserApps() {
        return advertiserApps;
    }

    public String getTrackRewards() {
        return trackRewards;
    }
}
