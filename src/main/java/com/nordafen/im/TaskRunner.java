package com.nordafen.im;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's task executor: a pool of background workers, one serial worker for tasks that must
 * keep their order, and a Handler on the main looper.
 * <ul>
 * <li>a {@link BackgroundTask} runs {@code execute()} on a worker, then {@code callback(e)} on the
 * main thread with the exception {@code execute()} threw, or null;</li>
 * <li>a {@link CallbackTask} runs {@code callback(null)} on the main thread;</li>
 * <li>a plain {@code Runnable} (and so a {@link NamedTask}) runs on a worker, except for
 * {@link #postDelayed(Runnable, long)}, which runs it on the main thread.</li>
 * </ul>
 * {@link ThreadMode#SINGLE} sends a task through the serial worker, so the callbacks of the tasks
 * given in that mode reach the main thread in the order they were given. The forms with two
 * delays run a CallbackTask once, after both delays; none of them repeats.
 */
public class TaskRunner {

    /** Which worker runs the background part. */
    public enum ThreadMode {
        /** One serial worker: tasks run, and their callbacks arrive, in the order given. */
        SINGLE,
        /** Any worker of the pool. */
        MULTIPLE
    }

    /** The same as {@link ThreadMode}, under the name the player listeners use. */
    public enum Mode {
        /**
         * Only SINGLE: submit(Mode, …) maps a Mode to the ThreadMode of the same name, so any new
         * constant needs a twin there.
         */
        SINGLE
    }

    /** Work for a worker thread followed by a callback on the main thread. */
    public abstract static class BackgroundTask {
        public abstract void execute() throws Exception;

        /** Runs on the main thread; {@code e} is what {@link #execute()} threw, or null. */
        public abstract void callback(Exception e);
    }

    /** Work for the main thread only; {@code e} is always null. */
    public abstract static class CallbackTask {
        public abstract void callback(Exception e);
    }

    /**
     * A Runnable whose worker thread carries its name while it runs. Subclasses override any one
     * of {@link #run()}, {@link #execute()} or {@link #runTask()}: each one by default calls the
     * next.
     */
    public abstract static class NamedTask implements Runnable {
        final String name;

        /**
         * The name a worker thread takes while this task runs on it.
         */
        public NamedTask(String name) {
            this.name = name;
        }

        @Override
        public void run() {
            execute();
        }

        public void execute() {
            runTask();
        }

        public void runTask() {
        }
    }

    /**
     * Every callback and every postDelayed Runnable runs on this handler, so on the main thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Cached pool: a new thread whenever all are busy, with no upper bound; threads idle for 60 s
     * end.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new WorkerFactory("TaskRunner"));
    /**
     * One thread and one queue: SINGLE jobs run strictly one after another in the order given.
     */
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(new WorkerFactory("TaskRunner.Single"));

    protected TaskRunner() {
    }

    public static void execute(BackgroundTask task) {
        execute(ThreadMode.MULTIPLE, task);
    }

    public static void execute(CallbackTask task) {
        execute(ThreadMode.MULTIPLE, task);
    }

    public static void execute(Runnable task) {
        // Always a pool worker, even for a NamedTask; there is no serial form for Runnables.
        POOL.execute(new RunnableJob(task));
    }

    public static void execute(ThreadMode mode, BackgroundTask task) {
        dispatch(mode, new TaskJob(task, null, 0L));
    }

    public static void execute(ThreadMode mode, CallbackTask task) {
        schedule(mode, task, 0L, 0L);
    }

    /** Runs {@code task}'s callback once, {@code delayMs + callbackDelayMs} from now. */
    public static void schedule(ThreadMode mode, CallbackTask task, long delayMs, long callbackDelayMs) {
        // In SINGLE the delay starts only when the serial worker reaches the job, so earlier
        // SINGLE work pushes it back.
        if (mode == ThreadMode.SINGLE) {
            // Through the serial worker, behind the SINGLE tasks given before it.
            dispatch(mode, new TaskJob(null, task, delayMs + callbackDelayMs));
        } else {
            // MULTIPLE skips the workers entirely: the callback goes straight to the main queue.
            MAIN_HANDLER.postDelayed(new CallbackJob(null, task, null), delayMs + callbackDelayMs);
        }
    }

    public static void schedule(CallbackTask task, long delayMs, long callbackDelayMs) {
        schedule(ThreadMode.MULTIPLE, task, delayMs, callbackDelayMs);
    }

    /** Runs once, like {@link #schedule(CallbackTask, long, long)}; it does not repeat. */
    public static void scheduleRepeating(CallbackTask task, long delayMs, long callbackDelayMs) {
        schedule(task, delayMs, callbackDelayMs);
    }

    public static void postDelayed(CallbackTask task, long delayMs, long callbackDelayMs) {
        schedule(task, delayMs, callbackDelayMs);
    }

    /** Runs {@code task} on the main thread after {@code delayMs}. */
    public static void postDelayed(Runnable task, long delayMs) {
        // Posted as is, not wrapped in RunnableJob: what it throws is not caught here and reaches
        // the main thread.
        MAIN_HANDLER.postDelayed(task, delayMs);
    }

    public static void run(BackgroundTask task) {
        execute(task);
    }

    public static void run(CallbackTask task) {
        execute(task);
    }

    public static void run(Runnable task) {
        execute(task);
    }

    public static void run(ThreadMode mode, CallbackTask task) {
        execute(mode, task);
    }

    public static void post(BackgroundTask task) {
        execute(task);
    }

    public static void post(CallbackTask task) {
        execute(task);
    }

    public static void post(CallbackTask task, long callbackDelayMs) {
        schedule(task, 0L, callbackDelayMs);
    }

    /** Runs {@code task} on a worker, never on the main thread. */
    public static void post(Runnable task) {
        execute(task);
    }

    public static void submit(BackgroundTask task) {
        execute(task);
    }

    public static void submit(Mode mode, BackgroundTask task) {
        execute(ThreadMode.valueOf(mode.name()), task);
    }

    public static void submit(Mode mode, CallbackTask task) {
        execute(ThreadMode.valueOf(mode.name()), task);
    }

    public static void postCallback(CallbackTask task) {
        execute(task);
    }

    public static void runOnUiThread(CallbackTask task) {
        execute(task);
    }

    public static void runInBackground(NamedTask task) {
        execute(task);
    }

    public static void executeNamed(NamedTask task) {
        execute(task);
    }

    /** Kept for the album adapter's call; the executor keeps no cache, so this does nothing. */
    public static void setCacheSize(int size) {
    }

    private static void dispatch(ThreadMode mode, TaskJob job) {
        (mode == ThreadMode.SINGLE ? SERIAL : POOL).execute(job);
    }

    /** The worker part of a task: runs the background part, then posts the callback. */
    private static final class TaskJob implements Runnable {
        final BackgroundTask background;
        final CallbackTask callback;
        final long callbackDelayMs;

        TaskJob(BackgroundTask background, CallbackTask callback, long callbackDelayMs) {
            this.background = background;
            this.callback = callback;
            this.callbackDelayMs = callbackDelayMs;
        }

        @Override
        public void run() {
            Exception error = null;
            // Null for a CallbackTask job: there is no background part, and error stays null.
            if (background != null) {
                try {
                    background.execute();
                } catch (Exception e) {
                    // Any Exception, checked or not, goes to callback(e); the callback is posted
                    // either way.
                    error = e;
                }
            }
            // The callback delay counts from the end of the background part, not from when the
            // task was given.
            MAIN_HANDLER.postDelayed(new CallbackJob(background, callback, error), callbackDelayMs);
        }
    }

    /** Main-thread part of a task: the callback of a BackgroundTask or of a CallbackTask. */
    private static final class CallbackJob implements Runnable {
        final BackgroundTask background;
        final CallbackTask callback;
        final Exception error;

        CallbackJob(BackgroundTask background, CallbackTask callback, Exception error) {
            this.background = background;
            this.callback = callback;
            this.error = error;
        }

        @Override
        public void run() {
            // Exactly one of background and callback is set per job.
            if (background != null) {
                background.callback(error);
            } else {
                callback.callback(error);
            }
        }
    }

    /**
     * Runs a plain Runnable on a worker, under the task's name for a NamedTask, and logs what it
     * throws instead of ending the worker.
     */
    private static final class RunnableJob implements Runnable {
        final Runnable task;

        RunnableJob(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            Thread thread = Thread.currentThread();
            // Saved so the worker gets its own name back; a pooled thread runs many tasks.
            String workerName = thread.getName();
            if (task instanceof NamedTask) {
                thread.setName(((NamedTask) task).name);
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                // Logged and swallowed, so the pool keeps the thread and later tasks still run.
                AppLog.logException(e);
            } finally {
                thread.setName(workerName);
            }
        }
    }

    /** Daemon worker threads named after their executor. */
    private static final class WorkerFactory implements ThreadFactory {
        final String prefix;
        final AtomicInteger count = new AtomicInteger();

        WorkerFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // For example TaskRunner-3 or TaskRunner.Single-1; the count never resets.
            Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
            // Daemon threads do not keep the VM alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    }
}
