/*
 * Stand-in for the FingerPush SDK, which no registry serves: only the members that the app calls.
 */
package com.fingerpush.android;

import org.json.JSONObject;

public class NetworkUtility {

    /**
     * Receives the push server's answer, or its error.
     */
    public interface ObjectListener {
        void onComplete(String code, String message, JSONObject data);

        void onError(String code, String message);
    }
}
