/*
 * Robolectric tests of how the app starts: on a first start the splash finishes within 4 s of
 * looper time and leads to the welcome guide, later starts go straight to MainActivity, and
 * MainActivity keeps exactly one visible tab fragment, also after being recreated. The main looper
 * is advanced by hand after each step, and each next screen is taken from Start.follow.
 */
package com.jalrimex.photosharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.jalrimex.photosharing.activity.MainActivity;
import com.jalrimex.photosharing.activity.Splash;
import com.jalrimex.photosharing.activity.WelcomeActivity;
import com.jalrimex.photosharing.fragment.CenterFragment;
import com.jalrimex.photosharing.fragment.NearFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartGoesThroughTheGuideToTheNearbyTab() {
        Start.giveLocationFix();
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advances the paused main looper by 4 s of simulated time, running every task posted with
        // a delay up to then, so the splash must have finished by that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.isFinishing());

        Activity welcome = Start.follow(splash);
        assertTrue(welcome instanceof WelcomeActivity);
        ((ViewPager) welcome.findViewById(R.id.welcome_vp)).setCurrentItem(3);
        // Lets the move to index 3, the fourth page, settle before wel_4_btn is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        welcome.findViewById(R.id.wel_4_btn).performClick();

        FragmentActivity main = (FragmentActivity) Start.follow(welcome);
        assertTrue(main instanceof MainActivity);
        // Only the nearby tab's button is checked, and the manager holds a single fragment, so the
        // other tabs are not created ahead of time.
        assertTrue(((RadioButton) main.findViewById(R.id.othershare_btn)).isChecked());
        assertFalse(((RadioButton) main.findViewById(R.id.myshare_btn)).isChecked());
        assertFalse(((RadioButton) main.findViewById(R.id.center_btn)).isChecked());
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(shown instanceof NearFragment);
        assertFalse(shown.isHidden());
    }

    @Test
    public void aRecreatedMainActivityShowsOnlyTheTabItWasOn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.center_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate saves the state, destroys the activity and builds a new one from that state, as
        // a configuration change does.
        FragmentActivity main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = new ArrayList<Fragment>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The list can hold restored fragments as well as new ones, so only fragments that are
            // added and not hidden count as shown; null entries are skipped.
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                shown.add(fragment);
            }
        }
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof CenterFragment);
    }

    @Test
    public void laterStartsSkipTheGuide() {
        Activity first = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Getting through the first start is enough for the next Splash in this same test to skip
        // the guide.
        Start.follow(first);
        Activity second = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(Start.follow(second) instanceof MainActivity);

        // a splash left with back before its 4 s starts nothing
        ActivityController<Splash> left = Robolectric.buildActivity(Splash.class).setup();
        left.get().onBackPressed();
        // Ends the abandoned splash's lifecycle before the 4 s pass; the idle that follows would
        // run any start still pending, and the assertion would catch it.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
