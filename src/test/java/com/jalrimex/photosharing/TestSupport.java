/*
 * Helpers for the Robolectric tests. resetSingletons nulls three static instances by reflection
 * and installs a counting thread pool as ThreadPoolProvider's executor, and awaitIdle then watches
 * that pool together with the main looper. resetSingletons must run before the app submits work,
 * or the tasks go to a pool that awaitIdle cannot see. windowView and giveAddress reach views in
 * separate windows and the location client's geocoder.
 */
package com.jalrimex.photosharing;

import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.baidu.location.LocationClient;
import com.jalrimex.map.BaiduMapHelper;
import com.jalrimex.socialplatform.ThreadPoolProvider;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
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
        // The deadline is wall-clock time rather than looper time, because pool threads run in
        // real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round first runs what background threads have posted to the main looper, so
            // conditions set by those callbacks can become true.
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
            // Zero core threads, no upper limit and a SynchronousQueue: every task gets a thread
            // at once and none waits in a queue, as in Executors.newCachedThreadPool; idle threads
            // end after 60 s.
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }

        @Override
        public void execute(Runnable task) {
            // The task is counted before it is handed over, so there is no moment when it runs
            // while the count is zero.
            pending.incrementAndGet();
            super.execute(task);
        }

        @Override
        protected void afterExecute(Runnable task, Throwable t) {
            // afterExecute also runs when the task threw, so a failing task still brings the count
            // down.
            pending.decrementAndGet();
        }
    }

    private static final CountingPool POOL = new CountingPool();

    /** Runs the main looper until it and the app's thread pool have nothing left to do. */
    public static void awaitIdle() {
        // Both checks are needed together, because a pool task can post to the looper and a looper
        // task can submit to the pool.
        await(() -> POOL.pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The view with that id in a window of its own, such as a popup; null where none shows. */
    public static View windowView(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // WindowManagerGlobal holds the root of every window added through the window manager,
        // dialogs and popups included; the first root that holds the id wins.
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Lets the device's geocoder know the address of every place, as a located phone does. */
    public static void giveAddress(String line) throws Exception {
        LocationClient client = BaiduMapHelper.getInstance(RuntimeEnvironment.getApplication()).mLocationClient;
        // The geocoder is a private field read by reflection; if the field is renamed, this line
        // fails with NoSuchFieldException.
        Field field = LocationClient.class.getDeclaredField("geocoder");
        field.setAccessible(true);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, line);
        shadowOf((Geocoder) field.get(client)).setFromLocation(Collections.singletonList(address));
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

    /**
     * The field must be static, because set with a null target throws NullPointerException on an
     * instance field.
     */
    private static void clear(String type, String name) throws Exception {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
