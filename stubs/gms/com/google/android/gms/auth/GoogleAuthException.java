// Stand-in for Google Play services (not served): a failed sign-in.
package com.google.android.gms.auth;

/**
 * Only a message constructor exists here; Play services also offers constructors taking a cause.
 */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
