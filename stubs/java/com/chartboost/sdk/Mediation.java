package com.chartboost.sdk;

/** Stand-in for the Chartboost SDK's mediation descriptor (not served): names the mediator, which changes nothing here. */
public class Mediation {
    public Mediation(String mediationType, String libraryVersion, String adapterVersion) {
    }
}
