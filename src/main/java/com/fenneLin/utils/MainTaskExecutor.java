/*
 * One shared instance that runs tasks on the main thread after a delay; each call makes a new
 * Handler on the main looper.
 */
package com.fenneLin.utils;

import android.os.Handler;
import android.os.Looper;

public final class MainTaskExecutor {
    private static final MainTaskExecutor INSTANCE = new MainTaskExecutor();

    public static MainTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void postDelayed(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
