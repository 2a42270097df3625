/*
 * Holds one cached thread pool shared by all server calls. The pool adds a thread per concurrent
 * call and reuses idle ones.
 */
package com.melnodex.xgplayer.pay;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {
    private static final ExecutorService NETWORK_IO = Executors.newCachedThreadPool();

    /**
     * Runs server calls off the main thread.
     */
    public static void runNetworkIO(Runnable runnable) {
        NETWORK_IO.execute(runnable);
    }
}
