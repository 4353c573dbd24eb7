/*
 * Drives MainActivity under a controlled local clock and checks what the user sees: clock digits,
 * date and the background picture on screen. A picture is identified by comparing the top-left
 * pixel of the container's background with that of the drawable resource, so the checks rely on
 * the pictures differing there. The tests cover the per-minute cycle and its wrap after ten
 * pictures, the "0" interval, keeping the picture across stop and relaunch, a load that ends while
 * stopped, and the settings and about menu entries.
 */
package com.talnenia.catclockvote;

import static com.talnenia.catclockvote.TestSupport.clockDigits;
import static com.talnenia.catclockvote.TestSupport.idleFor;
import static com.talnenia.catclockvote.TestSupport.launchMain;
import static com.talnenia.catclockvote.TestSupport.setLocalTime;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.deferTasks();
    }

    @After
    public void tearDown() {
        // Restores time after each test so that a fixed clock does not leak into the next one.
        TestSupport.resetTime();
    }

    private static int shownPixel(MainActivity activity) {
        // The background must be a BitmapDrawable. A null background fails here, which is why the
        // stopped-load test checks for null directly.
        return ((BitmapDrawable) activity.findViewById(R.id.container).getBackground()).getBitmap().getPixel(0, 0);
    }

    private static int picturePixel(String name) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Looks the drawable up by name, such as "ca003", and decodes it to read the same top-left
        // pixel.
        return BitmapFactory.decodeResource(res, res.getIdentifier(name, "drawable", "com.talnenia.catclockvote")).getPixel(0, 0);
    }

    /** Waits one period of the "1" cycle: from 09:41:10 the next change is due at 09:42:00. */
    private static void nextMinute() throws Exception {
        setLocalTime(9, 41, 10);
        idleFor(50);
    }

    @Test
    public void launcherShowsTimeDateAndTheEnabledProfilesBackground() throws Exception {
        setLocalTime(9, 41, 10);
        MainActivity activity = launchMain();

        assertEquals("0941", clockDigits((ViewGroup) activity.findViewById(R.id.flipCLock)));
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()),
                ((TextView) activity.findViewById(R.id.textDate)).getText().toString());
        assertEquals(10, activity.bgArray.length);
        for (int i = 0; i < 10; i++) {
            // Names are 1-based and zero-padded to three digits: index 0 is ca001 and index 9 is
            // ca010.
            assertEquals(TestSupport.PKG + "drawable/" + String.format("ca%03d", i + 1), activity.bgArray[i]);
        }
        assertEquals(picturePixel("ca001"), shownPixel(activity));
    }

    @Test
    public void backgroundChangesEveryMinuteWrapsAndStopsOnZero() throws Exception {
        setLocalTime(9, 41, 10);
        MainActivity activity = launchMain();
        // Nine calls move the background from ca001 to ca010, one picture per call.
        for (int i = 2; i <= 10; i++) {
            nextMinute();
            assertEquals(picturePixel(String.format("ca%03d", i)), shownPixel(activity));
        }
        // The eleventh picture wraps back to the first.
        nextMinute();
        assertEquals(picturePixel("ca001"), shownPixel(activity));

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("auto_background_change", "0").commit();
        // The change already scheduled under the old interval still fires once and shows ca002.
        // After that, "0" schedules nothing, so even a long wait leaves ca002 on screen.
        nextMinute();
        assertEquals(picturePixel("ca002"), shownPixel(activity));
        idleFor(600);
        assertEquals(picturePixel("ca002"), shownPixel(activity));
    }

    @Test
    public void newMainActivityResumesThePictureShownAtStop() throws Exception {
        setLocalTime(9, 41, 10);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.finishTasks();
        nextMinute();
        nextMinute();
        assertEquals(picturePixel("ca003"), shownPixel(controller.get()));
        // The first activity is paused and stopped after two changes. A fresh one must then show
        // the third picture rather than start again at the first.
        controller.pause().stop();

        assertEquals(picturePixel("ca003"), shownPixel(launchMain()));
    }

    @Test
    public void aLoadThatEndsWhileStoppedLeavesTheCycleToTheReturn() throws Exception {
        setLocalTime(9, 41, 10);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        // The load finishes only after stop: bgArray is filled, but no background is set, as the
        // next two checks show.
        TestSupport.finishTasks();
        assertEquals(10, controller.get().bgArray.length);
        assertNull(controller.get().findViewById(R.id.container).getBackground());

        // Coming back starts the cycle at the first picture.
        controller.restart().resume();
        assertEquals(picturePixel("ca001"), shownPixel(controller.get()));
    }

    @Test
    public void intervalChosenInSettingsAlignsTheNextChange() throws Exception {
        setLocalTime(10, 7, 42);
        MainActivity activity = launchMain();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListPreference interval = (ListPreference) settings.findPreference("auto_background_change");
        ListPreference alert = (ListPreference) settings.findPreference("alert_pref");
        // The interval values include "0", which means no automatic change; the alarm sound list
        // offers "1" and "0".
        assertArrayEquals(new String[] {"0", "1", "5", "10", "15", "30", "60"}, interval.getEntryValues());
        assertArrayEquals(new String[] {"1", "0"}, alert.getEntryValues());
        // "1" is the default interval, and the other tests' one-change-per-minute timing relies on
        // it.
        assertEquals("1", interval.getValue());
        interval.setValue("5");

        // The change already due under "1" comes at 10:08:00; "5" then waits for 10:10:00.
        setLocalTime(10, 7, 42);
        idleFor(20);
        assertEquals(picturePixel("ca002"), shownPixel(activity));
        // The next change under "5" is not yet due at the end of this wait.
        idleFor(128);
        assertEquals(picturePixel("ca002"), shownPixel(activity));
        // This wait reaches the aligned change, which brings up the third picture.
        idleFor(12);
        assertEquals(picturePixel("ca003"), shownPixel(activity));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        MainActivity activity = launchMain();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        // Only checks that AboutActivity starts without throwing.
        Robolectric.buildActivity(AboutActivity.class, intent).setup();
    }
}
