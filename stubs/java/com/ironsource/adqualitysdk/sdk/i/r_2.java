/*
 * Stand-in for the ad-quality SDK's WebView callback interface r_2 (the SDK is not served): the
 * untyped methods that y_2 implements.
 */
package com.ironsource.adqualitysdk.sdk.i;

import org.json.JSONObject;

public interface r_2 {
    void ﻐ(JSONObject content, Object webView, Object containerView);

    void ﾇ(JSONObject content, Object webView, Object containerView);

    void ﻛ(JSONObject content, Object webView, Object containerView);

    void ﾒ(JSONObject content, Object webView, Object containerView);

    void ｋ(JSONObject content, Object webView, Object containerView);

    void ﻐ(JSONObject content, Object webView, Object internalContent, Object containerView);

    void ﾇ(JSONObject content, Object webView, Object internalContent, Object containerView);

    void ﾒ(JSONObject content, Object webView, Object internalContent, Object containerView);
}
