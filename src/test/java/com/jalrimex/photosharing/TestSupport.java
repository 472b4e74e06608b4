package com.jalrimex.photosharing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrimex.socialplatform.ThreadPoolProvider;

import java.lang.reflect.Field;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Waits for the app's background work, and clears its singletons between tests. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's thread pool, counting the tasks handed to it and not yet finished. */
    private static class CountingPool extends ThreadPoolExecutor {
        final AtomicInteger pending = new AtomicInteger();

        CountingPool() {
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }

        @Override
        public void execute(Runnable task) {
            pending.incrementAndGet();
            super.execute(task);
        }

        @Override
        protected void afterExecute(Runnable task, Throwable t) {
            pending.decrementAndGet();
        }
    }

    private static final CountingPool POOL = new CountingPool();

    /** Runs the main looper until it and the app's thread pool have nothing left to do. */
    public static void awaitIdle() {
        await(() -> POOL.pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Clears the singletons that hold the previous test's application. */
    public static void resetSingletons() throws Exception {
        clear("com.jalrimex.map.BaiduMapHelper", "helper");
        clear("com.jalrimex.photosharing.db.WeiBoDBManager", "dbManager");
        clear("com.jalrimex.utils.CropHelper", "cropHelper");
        Field pool = ThreadPoolProvider.class.getDeclaredField("executorService");
        pool.setAccessible(true);
        pool.set(null, POOL);
    }

    private static void clear(String type, String name) throws Exception {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
