package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Firebase Auth's signed-in user (firebase-auth is not served): the account named
 * by a Google id token, read from its JWT payload (format at the top of FirebaseAuth).
 */
public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;
    private final String photoUrl;

    private FirebaseUser(String uid, String email, String displayName, String photoUrl) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    static FirebaseUser fromIdToken(String idToken) {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        try {
            if (parts.length < 2) {
                throw new IllegalArgumentException("not a JWT");
            }
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            JSONObject claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            // The uid here is the token's sub claim, unlike Firebase, which gives the user its own
            // uid and keeps the Google account id in the provider data.
            return new FirebaseUser(claims.getString("sub"), claims.optString("email", null),
                    claims.optString("name", null), claims.optString("picture", null));
        } catch (JSONException | IllegalArgumentException e) {
            throw new IllegalArgumentException("The supplied auth credential is malformed: " + e.getMessage(), e);
        }
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    /** A Google account carries no phone number. */
    public String getPhoneNumber() {
        return null;
    }
}
