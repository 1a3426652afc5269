/*
 * Wraps a TalkRoomNotifier.Callback. It logs a setFcm answer as a debug line under the tag
 * TokenCallback, or a failure as an error, then forwards the same values. The wrapped callback
 * must be non-null.
 */
package talk;

import android.content.Context;

import http.NetworkCommand;

import logging.AppLog;

import request.FcmRequest;

/**
 * Receives the talk server's answer to a token registration, logs it and hands it on.
 */
public class TokenCallback implements NetworkCommand.Callback {
    private final TalkRoomNotifier.Callback callback;

    public TokenCallback(TalkRoomNotifier notifier, FcmRequest request, Context context, TalkRoomNotifier.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(int status, String body) {
        // IntentServiceTest polls this tag and format, for example "setFcm 200 {...}", to learn
        // that registration finished.
        AppLog.debug("TokenCallback", "setFcm " + status + " " + body);
        callback.onResponse(status, body);
    }

    @Override
    public void onError(Exception e) {
        AppLog.write("e", "setFcm failed: " + e);
        callback.onError(e);
    }
}
