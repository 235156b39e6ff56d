// Stand-in for the AndBase task listener: getList runs off the main thread, update on it.
package com.ab.task;

import java.util.List;

public abstract class AbTaskListListener {

    /** Runs on a background thread; its result is handed to update. */
    public abstract List<?> getList();

    /** Runs on the main looper with what getList returned. */
    public abstract void update(List<?> paramList);
}
