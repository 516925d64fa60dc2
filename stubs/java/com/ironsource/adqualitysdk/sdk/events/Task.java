/*
 * Stand-in for the ad-quality SDK's task base class (the SDK is not served): a Runnable.
 */
package com.ironsource.adqualitysdk.sdk.events;

abstract class Task implements Runnable {
}
