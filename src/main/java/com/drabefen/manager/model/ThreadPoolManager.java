/*
 * Gives the app two background thread pools behind one instance. Each pool is created lazily on
 * its first submission. execute feeds a fixed pool of four threads, and executeOnCoreExecutor
 * feeds a pool sized to the CPU count. Both pools queue work in an unbounded LinkedBlockingQueue
 * and get threads from a BackgroundThreadFactory that names them, sets maximum priority and logs
 * uncaught exceptions. destroy shuts both pools down and clears the fields, so the next submission
 * builds a new pool.
 */
package com.drabefen.manager.model;

import android.util.Log;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>线程池自定义封装</p>
 */
public class ThreadPoolManager {

    /**
     * 单例：静态内部类
     */
    private static class ThreadPoolHolder {
        /**
         * The JVM creates this on the first getInstance call, and class initialization runs only
         * once even when several threads call at the same time.
         */
        private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }

    /**
     * 定义线程池对象， 定义任务队列，定义正在运行中的队列
     */

    private ThreadPoolExecutor nonCoreExecutor;
    /**
     * Kept so destroy can clear whatever shutdownNow leaves queued.
     */
    private BlockingQueue<Runnable> nonCoreTaskQueue;
    private List<Future> nonCoreRunningTaskList;

    private ThreadPoolExecutor coreExecutor;
    private BlockingQueue<Runnable> coreTaskQueue;
    private List<Future> coreRunningTaskList;


    /**
     * 私有构造：防止外部构造
     */
    private ThreadPoolManager() {
    }

    /**
     * 获取单例对象,供全局使用
     *
     * @return 单例对象
     */

    public static ThreadPoolManager getInstance() {

        //使用静态内部类进行初始化
        return ThreadPoolHolder.INSTANCE;
    }

    /**
     * 关闭
     */
    public void destroy() {
        // shutdownNow interrupts running workers and drains queued tasks. Setting the fields to
        // null afterwards makes the next executeOnCoreExecutor create a fresh pool.
        if (coreExecutor != null) {
            coreExecutor.shutdownNow();
            coreTaskQueue.clear();
            coreTaskQueue = null;
            coreExecutor = null;
        }
        if (nonCoreExecutor != null) {
            nonCoreExecutor.shutdownNow();
            nonCoreTaskQueue.clear();
            nonCoreTaskQueue = null;
            nonCoreExecutor = null;
        }
    }


    /**
     * 向线程池中提交一个任务
     *
     * @param task 任务
     */
    public synchronized void execute(Runnable task) {

        // synchronized, so two threads making the first submission at the same time create one
        // pool, not two.
        if (nonCoreExecutor == null) {

            //线程池的大小，最大设置为4个线程
            nonCoreTaskQueue = new LinkedBlockingQueue<>();
            // Core size 4 lets up to four queued tasks run at once; the core threads stay alive
            // while idle. CallerRunsPolicy runs a rejected task on the
            // submitting thread instead of throwing.
            nonCoreExecutor = new ThreadPoolExecutor(
                    4,
                    4,
                    0,
                    TimeUnit.SECONDS,
                    nonCoreTaskQueue,
                    new BackgroundThreadFactory(),
                    new ThreadPoolExecutor.CallerRunsPolicy()
            );
        }
        nonCoreExecutor.execute(task);
    }


    /**
     * 向核心线程中提交一个任务
     *
     * @param task 任务
     */
    public void executeOnCoreExecutor(Runnable task) {

        // availableProcessors is read once, when the pool is created; for example, 8 gives a core
        // size of 8 and a maximum of 16.
        if (coreExecutor == null) {
            //手机内核
            int cpuNum = Runtime.getRuntime().availableProcessors();
            // Because this queue has no capacity limit, the pool never grows past cpuNum threads;
            // with 8 processors, a ninth concurrent task waits in the queue rather than starting a
            // ninth thread.
            coreTaskQueue = new LinkedBlockingQueue<>();
            coreExecutor = new ThreadPoolExecutor(
                    cpuNum,
                    cpuNum * 2,
                    0,
                    TimeUnit.SECONDS,
                    coreTaskQueue,
                    new BackgroundThreadFactory(),
                    new ThreadPoolExecutor.CallerRunsPolicy()

            );
        }
        coreExecutor.execute(task);
    }

    /**
     * 从非核心线程池的任务队列中移除一个任务
     *
     * @param runnable 任务
     */
    public void remove(Runnable runnable) {

        if (nonCoreExecutor != null) {

            // ThreadPoolExecutor.remove only takes out a task still waiting in the queue; a
            // running task is unaffected, and the boolean result is ignored.
            nonCoreExecutor.remove(runnable);
        }
    }


    /**
     * <p>
     * 从核心线程池的任务队列中移除一个任务
     * 如果任务还在任务队列中等待，那么这个任务就不会执行；
     * 如果任务已经在执行，那么该方法无效，任务还是会执行。
     * </p>
     */
    public void removeFromCoreExecutor(Runnable runnable) {
        if (coreExecutor != null) {
            coreExecutor.remove(runnable);
        }
    }

    /**
     * 用于创建线程
     */
    private static class BackgroundThreadFactory implements ThreadFactory {

        /**
         * Each pool gets its own factory, so numbering restarts at 1 in each pool and the same
         * thread name can appear in both.
         */
        private int counter = 0;
        /**
         * Logs only the thread name and message. A task that throws from execute ends its worker,
         * and ThreadPoolExecutor starts a replacement.
         */
        private Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("ThreadPoolManager", t.getName() + " encountered an error: " + e.getMessage());

            }
        };

        @Override
        public Thread newThread(Runnable r) {

            Thread thread = new Thread(r);
            counter++;

            /**
             * HstPoolThread-1
             * HstPoolThread-2
             * HstPoolThread-3
             */
            thread.setName("HstPoolThread-" + counter);

            //线程优先级最大值
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.setUncaughtExceptionHandler(handler);
            return thread;
        }
    }
}
