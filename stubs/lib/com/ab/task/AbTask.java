// Stand-in for the AndBase task runner: a worker thread, then a post back to the main looper.
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AbTask {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Calls the item's listener getList() on a new thread, then update(list) on the main looper. */
    public void execute(final AbTaskItem item) {
        final AbTaskListListener listener = item.getListener();
        if (listener == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<?> list = listener.getList();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.update(list);
                    }
                });
            }
        }, "AbTask").start();
    }
}
