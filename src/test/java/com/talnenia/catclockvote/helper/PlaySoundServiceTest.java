package com.talnenia.catclockvote.helper;

import static com.talnenia.catclockvote.TestSupport.PKG;
import static com.talnenia.catclockvote.TestSupport.launchMain;
import static com.talnenia.catclockvote.TestSupport.query;
import static com.talnenia.catclockvote.TestSupport.setLocalTime;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.ListPreference;

import com.talnenia.catclockvote.MainActivity;
import com.talnenia.catclockvote.R;
import com.talnenia.catclockvote.SettingsActivity;
import com.talnenia.catclockvote.TestSupport;
import com.talnenia.catclockvote.data.ClockProfileDbHelper;

import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class PlaySoundServiceTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.deferTasks();
        TestSupport.registerSounds();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestSupport.resetTime();
    }

    private ScheduledAlarm pendingAlarm() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private ScheduledAlarm schedule() {
        PlaySoundService.setUpVoiceAlarm(app, new ClockProfileDbHelper(app));
        return pendingAlarm();
    }

    private static long at(int daysAhead, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysAhead);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static void onlyAlarm(int id, String days, String time) {
        TestSupport.update("UPDATE profile_alarm SET profile_alarm_enable = 0");
        TestSupport.update("UPDATE profile_alarm SET profile_alarm_enable = 1, profile_alarm_date = ?,"
                + " profile_alarm_time = ? WHERE _id = ?", new Object[] {days, time, id});
    }

    private PlaySoundService fire(ScheduledAlarm alarm) {
        return Robolectric.buildService(PlaySoundService.class, shadowOf(alarm.operation).getSavedIntent())
                .create().startCommand(0, 1).get();
    }

    @Test
    public void firstRunSchedulesTheSoonestAlarmOfTheEnabledProfile() {
        setLocalTime(7, 0, 0);
        launchMain();
        ScheduledAlarm alarm = pendingAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(at(0, 22, 0), alarm.triggerAtTime);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PlaySoundService.class.getName(), intent.getComponent().getClassName());
        assertEquals(PKG + "raw/cat2", intent.getStringExtra(PlaySoundService.VOICE_PATH_EXTRA));
        assertEquals(0, intent.getIntExtra(PlaySoundService.VIBRATE_OPTION, -1));
        assertFalse(intent.hasExtra(PlaySoundService.ONE_TIME_PROFILE_ID));
    }

    @Test
    public void nextAlarmDayRules() {
        setLocalTime(23, 0, 0);
        assertEquals("passed today, next listed day", at(1, 6, 30), schedule().triggerAtTime);

        onlyAlarm(2, "", "22:30");
        ScheduledAlarm oneTime = schedule();
        assertEquals("one-time, passed today", at(1, 22, 30), oneTime.triggerAtTime);
        assertEquals(2, shadowOf(oneTime.operation).getSavedIntent().getIntExtra(PlaySoundService.ONE_TIME_PROFILE_ID, 0));

        onlyAlarm(1, "" + Calendar.getInstance().get(Calendar.DAY_OF_WEEK), "22:00");
        assertEquals("only today's weekday, passed", at(7, 22, 0), schedule().triggerAtTime);

        Locale.setDefault(Locale.GERMANY);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        int day = today == Calendar.SUNDAY ? Calendar.MONDAY : Calendar.SUNDAY;
        onlyAlarm(1, "" + day, "22:00");
        assertEquals("week starting on Monday", at((day - today + 7) % 7, 22, 0), schedule().triggerAtTime);

        onlyAlarm(0, "", "22:00");
        assertNull("no enabled alarm", schedule());
    }

    @Test
    public void alarmSoundSwitchedOffInSettingsCancelsTheAlarm() {
        launchMain();
        assertNotNull(pendingAlarm());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListPreference alert = (ListPreference) settings.findPreference(app.getString(R.string.alert_pref_key));
        alert.setValue("0");
        assertNull(pendingAlarm());
        alert.setValue("1");
        assertNotNull(pendingAlarm());
    }

    @Test
    public void firingPlaysVibratesWakesOpensThePopUpAndSchedulesTheNext() {
        setLocalTime(7, 0, 0);
        TestSupport.update("UPDATE profile_alarm SET profile_alarm_date = '', profile_alarm_vibrate = 1 WHERE _id = 2");
        launchMain();
        PlaySoundService service = fire(pendingAlarm());

        ShadowMediaPlayer player = shadowOf(service.mMediaPlayer);
        assertEquals(Uri.parse(PKG + "raw/cat2"), player.getSourceUri());
        player.invokePreparedListener();
        assertTrue(service.mMediaPlayer.isPlaying());
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        assertArrayEquals(new long[] {0, 1000, 1000}, vibrator.getPattern());
        assertEquals(0, vibrator.getRepeat());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("0", query("SELECT profile_alarm_enable FROM profile_alarm WHERE _id = 2"));

        Intent popUp = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmDialogPopUp.class.getName(), popUp.getComponent().getClassName());
        AlarmDialogPopUp dialog = Robolectric.buildActivity(AlarmDialogPopUp.class, popUp).setup().get();
        dialog.findViewById(R.id.close_button).performClick();
        assertTrue(dialog.isFinishing());

        // A device replaces the pending extras; Robolectric's shadow would merge them.
        pendingAlarm().operation.cancel();
        player.invokeCompletionListener();
        assertFalse(vibrator.isVibrating());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        ScheduledAlarm next = pendingAlarm();
        assertEquals(at(1, 6, 30), next.triggerAtTime);
        Intent daily = shadowOf(next.operation).getSavedIntent();
        assertEquals(PKG + "raw/cat", daily.getStringExtra(PlaySoundService.VOICE_PATH_EXTRA));

        // The one-time alarm is set again; the daily alarm's start in the same instance leaves it on.
        TestSupport.update("UPDATE profile_alarm SET profile_alarm_enable = 1 WHERE _id = 2");
        service.onStartCommand(daily, 0, 2);
        assertEquals("1", query("SELECT profile_alarm_enable FROM profile_alarm WHERE _id = 2"));
    }

    @Test
    public void aVoiceThatCannotBePlayedStillOpensThePopUp() {
        setLocalTime(7, 0, 0);
        TestSupport.update("UPDATE resource SET resource_filepath = ? WHERE _id = (SELECT profile_alarm_voice_id FROM profile_alarm WHERE _id = 2)",
                PKG + "raw/missing");
        launchMain();
        PlaySoundService service = fire(pendingAlarm());
        assertNull(service.mMediaPlayer);
        assertEquals(AlarmDialogPopUp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onALockedScreenItPostsTheNotificationAndVibratesOnlyWhenSet() {
        setLocalTime(7, 0, 0);
        launchMain();
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        PlaySoundService service = fire(pendingAlarm());
        shadowOf(service.mMediaPlayer).invokePreparedListener();

        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("1", query("SELECT profile_alarm_enable FROM profile_alarm WHERE _id = 2"));
    }
}
