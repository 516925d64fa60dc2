package com.google.firebase.auth;

/** Stand-in for Firebase Auth's Google provider (firebase-auth is not served). */
public class GoogleAuthProvider {
    /** The credential of the account that the Google id token names; the access token is not used. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
