package app.config;

public final class ApiEndpoints {

    public static final EndpointConfig endpoints;

    public static final EndpointConfig getEndpoints() {
        return endpoints;
    }

    static {
        // Development and QA endpoint sets are built but not used.
        new EndpointConfig("http://192.168.1.35:8000/campaign/campaign-new.json",
                "http://192.168.1.35:8000/reward_apps",
                "http://192.168.1.35:8000/reward");
        new EndpointConfig("http://api.qa.fentavio.com/playtime/sdk/v1.0/campaigns",
                "https://api.fentavio.com/playtime/sdk/1.0/apps",
                "http://192.168.1.35:8000/reward");

        // Only this set is kept. It is assigned once at class load, and getEndpoints always
        // returns this same instance. The setting playtime.api.url moves its base.
        String base = System.getProperty("playtime.api.url", "https://api.fentavio.com/playtime/sdk/v1.0/");
        endpoints = new EndpointConfig(base + "campaigns",
                base + "apps",
                base + "reward");
    }
}
