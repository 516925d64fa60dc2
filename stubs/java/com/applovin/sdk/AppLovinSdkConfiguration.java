package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's configuration (not served); handed to the init listener. */
public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
