package io.adjoe.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import standin.WebWallActivity;

/**
 * Stand-in for the adjoe playtime SDK (not served; its campaign service is an outside service).
 * init completes through its listener on the main looper; the offerwall intent opens the plain
 * wall screen (standin.WebWallActivity) for the user set in the options. The stand-in runs no
 * process of its own.
 */
public class Adjoe {
    private static boolean initialized;
    private static String userId;

    public static class Options {
        private String userId;

        public Options setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }

    public static boolean isAdjoeProcess() {
        return false;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Here the context and sdkHash are ignored and onInitialisationError is never called, so init
     * always succeeds; the real adjoe SDK checks the hash and can report a failure through that
     * callback.
     */
    public static void init(Context context, String sdkHash, Options options, AdjoeInitialisationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            userId = options.userId;
            listener.onInitialisationFinished();
        });
    }

    public static Intent getOfferwallIntent(Context context) throws AdjoeNotInitializedException, AdjoeException {
        if (!initialized) {
            throw new AdjoeNotInitializedException("adjoe is not initialized");
        }
        return WebWallActivity.intent(context, "Playtime", userId);
    }
}
