/*
 * Holds Runnables and runs them in the order added when destroy is called, then empties the list
 * so a second destroy runs nothing.
 */
package helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面销毁时要执行的任务
 */
public class DestroyHelper {
    private final List<Runnable> tasks = new ArrayList<>();

    public void add(Runnable task) {
        tasks.add(task);
    }

    public void destroy() {
        for (Runnable task : tasks) {
            task.run();
        }
        tasks.clear();
    }
}
