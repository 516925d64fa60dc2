package com.facebook.ads;

/** Stand-in for Facebook Audience Network's ad type (SDK not served). */
public interface Ad {
}
