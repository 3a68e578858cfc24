/*
 * Runs submitted Runnables on a shared ThreadPoolExecutor whose threads are named android_0,
 * android_1 and so on. Because the LinkedBlockingQueue is unbounded, work beyond the three core
 * threads waits in the queue instead of starting extra threads.
 */
package app.network.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor implements TaskExecutor {

    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;  // 10 seconds

    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private final ThreadFactory threadFactory = new NamedThreadFactory();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            3, //core thread pool size
            5, //max thread pool size
            10,
            keepAliveUnit,
            workQueue,
            threadFactory
    );
    @Override
    public void execute(Runnable runnable) {
        // Rejects null up front with IllegalArgumentException instead of leaving it to the pool.
        if(runnable == null)
            throw new IllegalArgumentException("Runnable to execute cannot be null");
        executor.execute(runnable);
    }



    /**
     * Thread factory assigning names to threads
     */
    private static class NamedThreadFactory implements ThreadFactory {

        private final String prefix;
        private int count = 0;

        public NamedThreadFactory() {
            this.prefix = "android_";
        }

        @Override
        public synchronized Thread newThread(Runnable runnable) {
            return new Thread(runnable, prefix + count++);
        }
    }

}
