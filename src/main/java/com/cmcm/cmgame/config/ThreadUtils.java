/*
 * Runs named background tasks on a shared pool of three threads with a wait limit. Each
 * executeWithTimeout call starts its own plain thread, which wraps the task in a FutureTask, hands
 * it to the pool and waits up to the timeout, then logs success or timeout. The pool is built
 * lazily through the holder class. Its afterExecute hook pulls out task failures and passes them
 * to handleError, which discards them.
 */
package com.cmcm.cmgame.config;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ThreadUtils {

    public static interface ThreadTask extends Runnable {
        String getName();
    }

    private static ScheduledThreadPoolExecutor getExecutor() {
        return ExecutorHolder.EXECUTOR;
    }

    private static class ExecutorHolder {
        /**
         * Initialised when ExecutorHolder is first touched, which is the first getExecutor call.
         * Class initialisation makes this a single instance.
         */
        private static final ScheduledThreadPoolExecutor EXECUTOR = createExecutor();
    }

    private static ScheduledThreadPoolExecutor createExecutor() {
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(3) {
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                // get on a finished future rethrows the task's failure as ExecutionException. It
                // does not block here, because the task has already run.
                if (t == null && r instanceof Future<?>) {
                    try {
                        ((Future<?>) r).get();
                    } catch (ExecutionException e) {
                        handleError(e.getCause());
                    } catch (Exception e) {
                        handleError(e.getCause());
                    }
                }
            }
        };
        scheduledThreadPoolExecutor.allowCoreThreadTimeOut(false);// 核心线程空闲时不回收
        return scheduledThreadPoolExecutor;
    }

    private static void handleError(Throwable throwable) {
        // do nothing
    }

    /**
     * 默认30秒超时
     *
     * @param threadTask 任务
     */
    public static void execute(final ThreadTask threadTask) {
        executeWithTimeout(threadTask, 30000);
    }

    /**
     * 运行一个有超时功能的任务
     *
     */
    public static void executeWithTimeout(final ThreadTask threadTask, final long timeout) {
        new Thread() {

            @Override
            public void run() {
                FutureTask<String> futrueTask = new FutureTask<>(new Callable<String>() {


                    @Override
                    public String call() {
                        return runTask();
                    }

                    public String runTask() {
                        if (threadTask != null) {
                            threadTask.run();
                        }

                        return "success";
                    }
                });

                getExecutor().execute(futrueTask);
                try {
                    // The timeout includes time spent in the queue: with all three pool threads
                    // busy, a fourth task may time out before it starts. A timeout does not cancel
                    // the FutureTask, so the task still runs, or keeps running, afterwards.
                    futrueTask.get(timeout, TimeUnit.MILLISECONDS);
                    Log.d("ThreadPoolManager", threadTask.getName() + " run success");
                } catch (InterruptedException e) {

                } catch (ExecutionException e) {
                    handleError(e.getCause());

                } catch (TimeoutException e) {
                    Log.e("ThreadPoolManager", threadTask.getName() + " timeout");
                }
            }

        }.start();

    }

}
