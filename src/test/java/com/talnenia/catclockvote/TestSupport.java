package com.talnenia.catclockvote;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.catclockvote.data.ClockProfileDbHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/** What the tests share: waiting for the app's AsyncTasks, the wall clock, the device's sounds. */
public final class TestSupport {
    public static final String PKG = "android.resource://com.talnenia.catclockvote/";
    private static final TimeZone REAL_ZONE = TimeZone.getDefault();
    private static final ArrayDeque<Runnable> TASKS = new ArrayDeque<Runnable>();

    private TestSupport() {
    }

    /**
     * AsyncTasks wait here until finishTasks runs them, after the UI code that started them has
     * returned, as on a device whose pool thread starts a moment later.
     */
    public static void deferTasks() {
        TASKS.clear();
        ShadowPausedAsyncTask.overrideExecutor(TASKS::add);
    }

    /** Runs every waiting AsyncTask and the main looper after it, tasks that start tasks included. */
    public static void finishTasks() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Runnable task; (task = TASKS.poll()) != null; ) {
            task.run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        finishTasks();
    }

    /** The app reads the time through Calendar: a default time zone offset makes now read h:m:s. */
    public static void setLocalTime(int h, int m, int s) {
        long day = 86400000L;
        long offset = Math.floorMod((h * 3600L + m * 60L + s) * 1000L - System.currentTimeMillis(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
    }

    public static void resetTime() {
        TimeZone.setDefault(REAL_ZONE);
    }

    public static MainActivity launchMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        finishTasks();
        return activity;
    }

    public static String clockDigits(ViewGroup clock) {
        String digits = "";
        for (int i = 0; i < clock.getChildCount(); i++) {
            digits += ((TextView) clock.getChildAt(i)).getText();
        }
        return digits;
    }

    /** The device's codecs: every sound in res/raw can be played. */
    public static void registerSounds() {
        for (Field sound : R.raw.class.getFields()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse(PKG + "raw/" + sound.getName())), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    public static void update(String sql, Object... args) {
        try (SQLiteDatabase db = new ClockProfileDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()) {
            db.execSQL(sql, args);
        }
    }

    public static String query(String sql, String... args) {
        try (SQLiteDatabase db = new ClockProfileDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
                Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
