package com.talnenia.catclockvote.helper;

import static com.talnenia.catclockvote.TestSupport.clockDigits;
import static com.talnenia.catclockvote.TestSupport.setLocalTime;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.talnenia.catclockvote.TestSupport;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlipClockTest {

    @After
    public void tearDown() {
        TestSupport.resetTime();
    }

    /** Starts a clock at the first time (second 30 unless given), then lets it run into each following minute. */
    private static void assertClock(String hourMode, int[][] times, String... shown) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, hourMode);
        setLocalTime(times[0][0], times[0][1], times[0].length > 2 ? times[0][2] : 30);
        FlipClock clock = new FlipClock(app);
        clock.startRepeatingTask();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown[0], clockDigits(clock));
        for (int i = 1; i < times.length; i++) {
            setLocalTime(times[i][0], times[i][1], 30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            assertEquals(shown[i], clockDigits(clock));
        }
        clock.stopRepeatingTask();
    }

    @Test
    public void digitsAdvanceAndCarryIn24HourMode() {
        assertClock("24", new int[][] {{9, 58}, {9, 59}, {10, 0}, {10, 1}}, "0958", "0959", "1000", "1001");
        assertClock("24", new int[][] {{19, 59}, {20, 0}}, "1959", "2000");
        assertClock("24", new int[][] {{23, 59}, {0, 0}}, "2359", "0000");
        assertClock("24", new int[][] {{10, 41, 41}, {10, 42}, {10, 43}}, "1041", "1042", "1043");
    }

    @Test
    public void digitsCarryIntoOneIn12HourMode() {
        assertClock("12", new int[][] {{12, 59}, {13, 0}}, "1259", "0100");
    }
}
