package com.google.firebase.auth;

/** Stand-in for Firebase Auth's sign-in result (firebase-auth is not served); its callers read only the task's success. */
public class AuthResult {
    AuthResult() {
    }
}
