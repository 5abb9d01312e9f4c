/*
 * Runs tasks on the Android main thread from a single-thread scheduler, spacing debounced runs by
 * a delay that follows how long the last run took. debounce accepts a task only when none is
 * scheduled or running. The scheduler thread posts the task to the front of the main queue and
 * blocks on a latch until it finishes, then clears the flag and passes any task set by
 * setOnCompleteTask back to debounce. A debounced run is skipped unless activity was recorded
 * recently or the last run ended long enough ago. executeNow bypasses that check and leaves the
 * delay and scheduling state untouched.
 */
package com.bravemex.replay.support;

import android.os.Handler;
import android.os.Looper;

import com.bravemex.core.BraveMexCore;
import com.bravemex.core.util.Clock;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class MainTaskDebouncer {
    /**
     * Static, so one main-thread Handler is shared by all instances and created on first use.
     */
    private static final AtomicReference<Handler> mainHandler = new AtomicReference<>();

    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * True from the moment debounce accepts a task until that run finishes or is skipped; calls in
     * between are dropped, not queued.
     */
    private final AtomicBoolean scheduled = new AtomicBoolean(false);

    private final long minDelayMs;
    private final long idleThresholdMs;
    private final long maxDelayMs;
    private final long activeWindowMs;
    private final long delayScale; // The scale to apply to duration to determine delay

    private long currentDelayMs;
    /**
     * Holds the planned start time of the latest accepted run; the next debounce adds
     * currentDelayMs to it.
     */
    private long lastRunTime = 0;
    private long lastRunEndTime = 0;
    private final AtomicLong lastActiveTimestamp;

    private Runnable pendingTask;

     /**
     * @param delayScale Duration of single run to map [0, maxDelayMs]
     */
    public MainTaskDebouncer(long baseDelayMs, long maxDelayMs, long delayScale) {
        // An activeWindowMs of Long.MAX_VALUE makes the activity window cover any realistic
        // timestamp, so debounced runs are not skipped.
        this(baseDelayMs, baseDelayMs, maxDelayMs, Long.MAX_VALUE, delayScale);
    }

     /**
     * @param delayScale Duration of single run to map [0, maxDelayMs]
     */
    public MainTaskDebouncer(long minDelayMs, long idleThresholdMs, long maxDelayMs, long activeWindowMs, long delayScale) {
        // Starts the activity window now, so runs within the first activeWindowMs are allowed.
        this(minDelayMs, idleThresholdMs, maxDelayMs, activeWindowMs, delayScale, Clock.now());
    }

    public MainTaskDebouncer(long minDelayMs, long idleThresholdMs, long maxDelayMs, long activeWindowMs, long delayScale, long lastActiveTimestamp) {
        this.minDelayMs = minDelayMs;
        this.idleThresholdMs = idleThresholdMs;
        this.maxDelayMs = maxDelayMs;
        this.activeWindowMs = activeWindowMs;
        this.delayScale = delayScale;
        this.currentDelayMs = minDelayMs;
        this.lastActiveTimestamp = new AtomicLong(lastActiveTimestamp);
    }

    public void debounce(Runnable task) {
        if (!scheduled.compareAndSet(false, true)) return;

        // Example: with lastRunTime 1000, currentDelayMs 200 and now 1100, the delay is 100 ms and
        // lastRunTime becomes 1200. At now 1500 the delay is -300, so the task runs at once and
        // lastRunTime becomes 1500.
        long nextRunTime = lastRunTime + currentDelayMs;
        long currentTime = Clock.now();
        long delayUntilNextRun = nextRunTime - currentTime;

        if (delayUntilNextRun <= 0) {
            lastRunTime = currentTime;
            scheduler.execute(() -> runDebounced(task));
        } else {
            lastRunTime = nextRunTime;
            scheduler.schedule(() -> runDebounced(task), delayUntilNextRun, TimeUnit.MILLISECONDS);
        }
    }

    private void runDebounced(Runnable task) {
        runOnMainThread(task, false);
    }

    public void executeNow(Runnable task) {
        runOnMainThread(task, true);
    }

    private void runOnMainThread(Runnable runnable, boolean ignoreIdleCheck) {
        CountDownLatch latch = new CountDownLatch(1);

        Runnable task = () -> {
            long start = Clock.now();
            // Only run if never run or has been idle or ignoreIdleCheck
            boolean shouldRun = ignoreIdleCheck || isActive(start);
            if (shouldRun) {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    BraveMexCore.debugLog("Failed to run main thread task", t);
                } finally {
                    if (!ignoreIdleCheck && shouldRun) {
                        adjustDelay(Clock.now() - start);
                        lastRunEndTime = Clock.now();
                    }
                    latch.countDown(); // Always unblock
                }
            } else {
                latch.countDown(); // Always unblock
            }
        };

        try {
            // On the main thread the task runs inline, rather than being posted to the same thread
            // and then waited on through the latch.
            if (Looper.getMainLooper().isCurrentThread()) {
                task.run();
            } else {
                // Posting at the front and waiting keeps the scheduler thread busy, so at most one
                // debounced task runs at a time.
                getMainHandler().postAtFrontOfQueue(task);
                latch.await();
            }
        } catch (Throwable t) {
            BraveMexCore.debugLog("Failed to await main thread task", t);
        } finally {
            // Only debounced runs release the flag and pass on the pending task, and they do so
            // even when the task was skipped.
            if (!ignoreIdleCheck) {
                scheduled.set(false);
                Runnable next = pendingTask;
                if (next != null) {
                    pendingTask = null;
                    // The pending task goes through debounce, so it still waits out
                    // currentDelayMs.
                    debounce(next);
                }
            }
        }
    }

    /**
     * Maps run duration to delay linearly, clamped to [minDelayMs, maxDelayMs]. With delayScale
     * 100, maxDelayMs 1000 and minDelayMs 50: a 20 ms run gives 200; a 3 ms run gives 30, raised
     * to 50; a 150 ms run gives 1500, capped to 1000.
     */
    protected void adjustDelay(long duration) {
        double ratio = (double) duration / delayScale;
        long scaledDelay = (long)(ratio * maxDelayMs);
        currentDelayMs = Math.max(minDelayMs, Math.min(maxDelayMs, scaledDelay));
    }

    /**
     * Example with activeWindowMs 500 and idleThresholdMs 2000, where the last activity was 1000
     * ms ago: the task runs if the last run ended 2500 ms ago and is skipped if it ended 1500 ms
     * ago.
     */
    private boolean isActive(long currentTime) {
        if (currentTime - lastActiveTimestamp.get() < activeWindowMs) {
            return true;
        }
        return currentTime - lastRunEndTime >= idleThresholdMs;
    }

    public void setLastActiveTime(long timestamp) {
        // Keeps the latest timestamp, so an older value never moves the window back.
        lastActiveTimestamp.updateAndGet(current -> Math.max(timestamp, current));
    }

    public void setOnCompleteTask(Runnable taskToRunWhenFree) {
        // Single slot: a later call replaces an earlier one. The task is taken only when a
        // debounced run ends, not after executeNow.
        this.pendingTask = taskToRunWhenFree;
    }

    private static Handler getMainHandler() {
        Handler handler = mainHandler.get();

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            mainHandler.set(handler);
        }

        return handler;
    }
}
