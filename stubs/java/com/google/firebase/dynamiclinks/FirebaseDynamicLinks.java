package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Firebase Dynamic Links (firebase-dynamic-links is not served, and the service is
 * shut down): the link is the one carried in the intent's data, if any. The task completes on
 * the main looper, with null when the intent carries no link.
 */
public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        TaskCompletionSource<PendingDynamicLinkData> source = new TaskCompletionSource<>();
        // The intent's data is returned as is, without resolving a short link, unlike Firebase,
        // which resolved it to its deep link.
        Uri link = intent == null ? null : intent.getData();
        new Handler(Looper.getMainLooper()).post(
                () -> source.setResult(link == null ? null : new PendingDynamicLinkData(link)));
        return source.getTask();
    }
}
