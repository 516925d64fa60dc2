package com.ironsource.adqualitysdk.sdk.i;

import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Implements the r_2 interface by casting the untyped arguments
 * and forwarding them to typed overloads.
 * The typed overloads are empty and can be overridden by subclasses.
 */
public class y_2 implements r_2 {

   /*Functions With WebView as parameter directly*/

    public void ﻐ(JSONObject content, WebView webView, View containerView) {

    }

    public void ﾇ(JSONObject content, WebView webView, View containerView) {

    }

    public void ﻛ(JSONObject content, WebView webView, View containerView) {

    }

    public void ﾒ(JSONObject content, WebView webView, View containerView) {

    }

    public void ｋ(JSONObject content, WebView webView, View containerView) {

    }

    /*Functions With WebView and object parameter directly*/

    public void ﻐ(JSONObject content, WebView webView, Object data, View containerView) {

    }

    public void ｋ(JSONObject content, WebView webView, Object data, View containerView) {

    }

    public void ﾒ(JSONObject content, WebView webView, Object data, View containerView) {

    }

  /*Functions With wrapped WebView as parameter*/

    @Override
    public void ﻐ(JSONObject content, Object webView, Object containerView) {
        // Untyped ﻐ calls typed ﻛ, not typed ﻐ. A cast throws ClassCastException for any other
        // type, while null passes through to the typed method.
        ﻛ(content,(WebView)webView,(View)containerView);

    }

    @Override
    public void ﾇ(JSONObject content, Object webView, Object containerView) {
        // Untyped ﾇ lands in typed ﾒ, so a subclass overrides ﾒ to handle it.
        ﾒ(content,(WebView)webView,(View)containerView);

    }

    @Override
    public void ﻛ(JSONObject content, Object webView, Object containerView) {
        // Untyped ﻛ lands in typed ﻐ.
        ﻐ(content,(WebView)webView,(View)containerView);


    }

    @Override
    public void ﾒ(JSONObject content, Object webView, Object containerView) {
        // Untyped ﾒ lands in typed ﾇ.
        ﾇ(content,(WebView)webView,(View)containerView);

    }

    @Override
    public void ｋ(JSONObject content, Object webView, Object containerView) {
        // Only ｋ keeps its own name across the cast.
        ｋ(content,(WebView)webView,(View)containerView);

    }

    /*Functions With wrapped WebView and object parameter*/

    @Override
    public void ﻐ(JSONObject content, Object webView, Object internalContent, Object containerView) {
        // Lands in typed ｋ. internalContent is passed on as data without a cast.
        ｋ(content,(WebView)webView,internalContent,(View)containerView);
    }

    @Override
    public void ﾇ(JSONObject content, Object webView, Object internalContent, Object containerView) {
        ﾒ(content,(WebView)webView,internalContent,(View)containerView);
    }

    @Override
    public void ﾒ(JSONObject content, Object webView, Object internalContent, Object containerView) {
        // Lands in typed ﻐ, not in the four-argument typed ﾒ.
        ﻐ(content,(WebView)webView,internalContent,(View)containerView);
    }
}
