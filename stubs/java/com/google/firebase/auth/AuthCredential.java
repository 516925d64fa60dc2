package com.google.firebase.auth;

/** Stand-in for Firebase Auth's credential (firebase-auth is not served): holds the Google id token it was made from. */
public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
