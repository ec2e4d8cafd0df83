package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/** Runs calls as the game's C++ side makes them: from a thread of its own, while the main looper runs. */
public final class GameThread {
    /**
     * The call runs on a thread named GLThread while the main looper is idled every 5 ms. Code
     * that posts to the main thread and waits for the result therefore finishes instead of
     * hanging.
     */
    public static <T> T call(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread thread = new Thread(task, "GLThread");
        thread.start();
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(5);
        }
        // A final idle runs work posted just before the thread ended.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    public static void run(Runnable run) throws Exception {
        call(() -> {
            run.run();
            return null;
        });
    }
}
