/*
 * Stand-in for androidx.ads:ads-identifier's AdvertisingIdInfo (the library is not served): the id that a
 * device's advertising-ID provider hands out.
 */
package androidx.ads.identifier;

public abstract class AdvertisingIdInfo {

    public abstract String getId();
}
