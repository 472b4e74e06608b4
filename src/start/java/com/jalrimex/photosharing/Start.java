/*
 * Walks through a first launch under Robolectric. It constructs SoapGateway and RenrenUserApi and
 * sets a location before any activity exists. It then moves from the splash through the guide to
 * the main screen, each time taking the next intent the current activity started. Every show lets
 * queued main-thread work run for 2 s, then draws the window into a PNG numbered by screens.
 */
package com.jalrimex.photosharing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalrimex.photosharing.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renrenapi.RenrenUserApi;
import soapgateway.SoapGateway;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would, under Robolectric: the web service's and Renren's user API's
 * replacements and a location fix first, then the launcher
 * activity, its 4 s, the guide and its last button, to the main screen. Each screen goes to
 * target/start-N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /** Where the location fix of the start lies (latitude, longitude). */
    public static final double LATITUDE = 39.9087, LONGITUDE = 116.3975;
    /**
     * Counts screenshots taken so far. show pre-increments it, so file numbers start at 1.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        new SoapGateway().asProxy();
        new RenrenUserApi();
        giveLocationFix();
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        show(splash);
        // Advancing the main looper's clock by 4 s lets the splash's delayed work run, so by now
        // it has started the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity welcome = follow(splash);
        show(welcome);
        ((ViewPager) welcome.findViewById(R.id.welcome_vp)).setCurrentItem(3);
        // The capture now shows the last of the four guide pages, the only one holding wel_4_btn;
        // clicking that button starts MainActivity.
        show(welcome);
        welcome.findViewById(R.id.wel_4_btn).performClick();
        show(follow(welcome));
    }

    /** Gives Android's location service a fix, as the device would have one. */
    public static void giveLocationFix() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted first. The location is set for the GPS provider, which
        // is also enabled, and is stamped with the current time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LATITUDE);
        location.setLongitude(LONGITUDE);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Builds and shows the activity that the given one started. */
    public static Activity follow(Activity from) {
        // Takes the next intent recorded on from; if nothing was started, the null intent fails in
        // classOf.
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(next);
        // Passing the intent lets the new activity read its extras, and idling afterwards runs
        // whatever its setup posted.
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void show(Activity activity) throws Exception {
        // Two seconds of main-looper time let posted and delayed work finish before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        // Under the class's qualifiers, 360 dp at density 2 is 720 pixels wide. The NATIVE
        // graphics mode is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Names run like start-1-Splash.png. The target directory must already exist, or
        // FileOutputStream throws.
        File file = new File("target", "start-" + (++screens) + "-"
                + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + activity.getClass().getSimpleName() + " (" + file + ")");
    }
}
