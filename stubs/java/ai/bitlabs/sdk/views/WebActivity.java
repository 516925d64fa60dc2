package ai.bitlabs.sdk.views;

import standin.WebWallActivity;

/**
 * Stand-in for BitLabs' survey web screen (the BitLabs SDK is not served). sdk.Manager starts it
 * with the survey-wall URL in the extra "bundle-key-params" (and button colours in
 * "bundle-key-color", which this plain screen does not use); it loads that URL in a WebView.
 */
public class WebActivity extends WebWallActivity {
    @Override
    protected String url() {
        return getIntent().getStringExtra("bundle-key-params");
    }
}
