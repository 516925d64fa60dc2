package com.google.firebase.auth;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Firebase Auth (firebase-auth is not served; sign-in is not rebuilt).
 *
 * signInWithCredential(GoogleAuthProvider.getCredential(idToken, null)) signs in the account that
 * the Google id token names. The id token has the form of a Google id token, a JWT:
 *   base64url(header) "." base64url(payload) "." signature
 * whose payload is a JSON object with the claims
 *   "sub"     the account id            -> FirebaseUser.getUid() (required)
 *   "email"   the account's e-mail      -> getEmail()
 *   "name"    the account's full name   -> getDisplayName()
 *   "picture" the photo URL (optional)  -> getPhotoUrl()
 * e.g. payload {"sub":"1001","email":"ann@example.com","name":"Ann Example"}. Header and signature
 * are not checked (there is no key service here). A token whose payload has no "sub" fails the
 * sign-in task with an IllegalArgumentException.
 *
 * getCurrentUser() is the user signed in last until signOut(). As in Firebase, the signed-in
 * account is kept in the application's SharedPreferences, so it outlives a restart of the app.
 * The sign-in task completes on the main looper.
 */
public class FirebaseAuth {
    private static final String PREFS = "com.google.firebase.auth.standin";
    private static final String KEY_ID_TOKEN = "idToken";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        String idToken = prefs().getString(KEY_ID_TOKEN, null);
        return idToken == null ? null : FirebaseUser.fromIdToken(idToken);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                FirebaseUser.fromIdToken(credential.idToken);
                prefs().edit().putString(KEY_ID_TOKEN, credential.idToken).apply();
                source.setResult(new AuthResult());
            } catch (IllegalArgumentException e) {
                // The task fails with the IllegalArgumentException itself, unlike Firebase, which
                // fails a malformed credential with FirebaseAuthInvalidCredentialsException.
                source.setException(e);
            }
        });
        return source.getTask();
    }

    public void signOut() {
        prefs().edit().remove(KEY_ID_TOKEN).apply();
    }

    /** The running application's preferences (Firebase finds its context the same way, without an argument). */
    private static SharedPreferences prefs() {
        try {
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
