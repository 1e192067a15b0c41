/*
 * Push service stand-in for Firebase's FirebaseInstanceId: there is no push service here, so there
 * is no token (null), as the real one answers before it has one.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
