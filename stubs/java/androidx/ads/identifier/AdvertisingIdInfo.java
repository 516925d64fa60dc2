package androidx.ads.identifier;

/** Stand-in for androidx.ads:ads-identifier's id info (not served). */
public class AdvertisingIdInfo {
    private final String id;

    AdvertisingIdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
