/*
 * A thread pool that runs waiting tasks by priority instead of by arrival order, because its work
 * queue is a PriorityBlockingQueue. submit wraps each task in PriorityFutureTask, which compares
 * tasks by their Priority so the queue can order them. Tasks queue only when every core thread is
 * busy. The queue never rejects an offer, so no thread beyond corePoolSize is ever started.
 */
package com.utils.excutor;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

    public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                          long keepAliveTime, TimeUnit unit,
                                          ThreadFactory threadFactory) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                    new PriorityBlockingQueue<Runnable>(), threadFactory);
    }

    @Override
    public Future<?> submit(Runnable task) {
        // Callers must pass a PriorityRunnable; the cast rejects any other Runnable with a
        // ClassCastException.
        PriorityFutureTask priorityTask = new PriorityFutureTask(
                (PriorityRunnable) task);
        // execute is used instead of super.submit because the inherited submit would queue a plain
        // FutureTask, which is not Comparable and cannot be ordered by PriorityBlockingQueue.
        execute(priorityTask);
        return priorityTask;
    }

    private static final class PriorityFutureTask extends
            FutureTask<PriorityRunnable> implements
            Comparable<PriorityFutureTask> {
        private final PriorityRunnable priorityRunnable;

        public PriorityFutureTask(PriorityRunnable priorityRunnable) {
            // The fixed result is null, so get() on the returned future yields null once the
            // runnable finishes.
            super(priorityRunnable, null);
            this.priorityRunnable = priorityRunnable;
        }

        @Override
        public int compareTo(PriorityFutureTask another) {
            Priority me = this.priorityRunnable.getPriority();
            Priority other = another.priorityRunnable.getPriority();
            //ordinal 越大的任务越先出队
            int rs = other.ordinal() - me.ordinal();
            return rs;
        }
    }
}
