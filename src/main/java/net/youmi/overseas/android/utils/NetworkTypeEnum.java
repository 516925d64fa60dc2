/*
 * Constants for the kinds of connection the offer wall can report, from none to Wi-Fi.
 */
package net.youmi.overseas.android.utils;

/**
 * Network type as the offer wall reports it.
 */
public enum NetworkTypeEnum {
    NO_NETWORK, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, MOBILE, WIFI, UNKNOWN
}
