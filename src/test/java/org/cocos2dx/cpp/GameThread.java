package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Runs calls as the game's C++ side makes them: from a thread of its own, while the main looper runs. */
public final class GameThread {
    public static <T> T call(java.util.concurrent.Callable<T> call) throws Exception {
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(call);
        Thread thread = new Thread(task, "GLThread");
        thread.start();
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        try {
            return task.get();
        } catch (java.util.concurrent.ExecutionException e) {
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
