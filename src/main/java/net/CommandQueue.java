package net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import http.NetworkCommand;

/**
 * Runs network commands one after another on one background thread.
 */
public class CommandQueue {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void add(NetworkCommand command) {
        EXECUTOR.execute(command);
    }
}
