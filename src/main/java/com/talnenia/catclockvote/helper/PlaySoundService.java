/*
 * Schedules and plays a voice alarm. setUpVoiceAlarm asks getNextAlarm for the soonest enabled
 * alarm and sets an AlarmManager wake-up that starts this service with the voice path, vibrate
 * option and, for one-time alarms, the row id. onStartCommand then loads the voice, wakes the
 * screen, shows a notification or the pop-up, and switches off a one-time row in the database.
 * When playback completes, onCompletion releases the player, vibration and wake lock and calls
 * setUpVoiceAlarm again, so each alarm schedules the next.
 */
package com.talnenia.catclockvote.helper;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.talnenia.catclockvote.MainActivity;
import com.talnenia.catclockvote.R;
import com.talnenia.catclockvote.data.ClockProfileDbHelper;

import java.util.Calendar;

public class PlaySoundService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    public static final String VOICE_PATH_EXTRA = "voicePath";
    public static final String VIBRATE_OPTION = "vibrate_option";
    public static final String ONE_TIME_PROFILE_ID = "one_time_profile_id";
    public static final int VIBRATE_DEFAULT = 0;

    MediaPlayer mMediaPlayer = null;
    Vibrator vibrator = null;
    // Held from the start of an alarm until its voice completes.
    PowerManager.WakeLock screenOn = null;
    /**
     * Row id of the one-time alarm now ringing, or 0 for a repeating alarm.
     */
    private int oneTimeProfileId = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Starts without a voice path do nothing and only return START_NOT_STICKY.
        if(intent != null && intent.hasExtra(VOICE_PATH_EXTRA)){
            String filePath = intent.getStringExtra(VOICE_PATH_EXTRA);
            int vibrateOption = intent.getIntExtra(VIBRATE_OPTION, VIBRATE_DEFAULT);

            // A start without the extra is a repeating alarm, so it switches off nothing.
            oneTimeProfileId = intent.getIntExtra(ONE_TIME_PROFILE_ID, 0);

            // Playback and vibration start in onPrepared, not here. A new alarm replaces one
            // still playing.
            if(mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = MediaPlayer.create(this, Uri.parse(filePath));
            // create() returns null when the file cannot be played
            if(mMediaPlayer != null) {
                mMediaPlayer.setVolume(1.0f, 1.0f);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnCompletionListener(this);
            }

            // Vibrate phone if set.
            if(vibrateOption == 1){
                vibrator =
                        (Vibrator) getSystemService(VIBRATOR_SERVICE);
            }else{
                vibrator = null;
            }

            // Wake phone up
            PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);

            // ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the lock is acquired.
            // ON_AFTER_RELEASE keeps it on for a while after release, which onCompletion does.
            if(screenOn != null && screenOn.isHeld()) {
                screenOn.release();
            }
            screenOn = pm.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.ON_AFTER_RELEASE,
                    "WakeLock");
            screenOn.acquire();

            showNotification(getApplicationContext());

            // Disable one-time voice if necessary.
            if(oneTimeProfileId != 0){
                // The profile_alarm_enable flag is set to 0 here, before onCompletion schedules
                // the next alarm, so getNextAlarm's profile_alarm_enable = 1 filter skips this
                // one-time alarm and does not pick it again.
                ClockProfileDbHelper clockProfileDbHelper = new ClockProfileDbHelper(this);
                SQLiteDatabase db = clockProfileDbHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("profile_alarm_enable", 0);

                String selection = "_id = ?";

                String[] selectionArgs = { "" + oneTimeProfileId };

                db.update("profile_alarm", values, selection, selectionArgs);
                db.close();
                clockProfileDbHelper.close();
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * When the keyguard is in restricted input mode, posts notification id 1, whose tap opens
     * MainActivity. Otherwise it starts AlarmDialogPopUp directly.
     */
    private void showNotification(Context cx){
        KeyguardManager myKeyManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);

        if( myKeyManager.inKeyguardRestrictedInputMode()) {
            NotificationManager notificationManager = (NotificationManager) cx.getSystemService(Context.NOTIFICATION_SERVICE);

            //to set the notification when lock screen is on
            Intent intent2notification = new Intent(this, MainActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(cx, 0, intent2notification,PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new Notification(R.drawable.ic_launcher,"Never Forget", System.currentTimeMillis());
            notification.setLatestEventInfo(cx,"Beauty Clock", "Wake UP!!! ", contentIntent);

            notificationManager.notify(1, notification);

        }else
        {
            Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
            notificationIntent.setClass(cx, AlarmDialogPopUp.class);
            // A service context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cx.startActivity(notificationIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();

        if(vibrator != null && vibrator.hasVibrator()) {
            // With repeat index 0, the pattern waits 0 ms, vibrates 1000 ms, pauses 1000 ms and
            // repeats from the start until onCompletion cancels it.
            long[] pattern = {0, 1000, 1000};
            vibrator.vibrate(pattern, 0);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the service while a voice still plays frees the player and the wake lock, but
        // not the vibrator.
        if(mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if(screenOn != null && screenOn.isHeld()) {
            screenOn.release();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The null check means a player already released skips rescheduling. The vibrator and the
        // wake lock are still cleared either way.
        if(mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            // Set up the next alarm
            ClockProfileDbHelper clockProfileDbHelper = new ClockProfileDbHelper(this);
            setUpVoiceAlarm(getApplicationContext(), clockProfileDbHelper);
        }

        if(vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        if(screenOn != null && screenOn.isHeld()) {
            screenOn.release();
        }
    }

    /**
     * If the alert preference is "0" or no alarm was found, the pending service start is cancelled
     * instead of set. Both branches build the PendingIntent with request code 0 for the same
     * component, and extras do not count when intents are matched, so the cancel hits the alarm
     * set earlier.
     */
    public static void setUpVoiceAlarm(Context context, ClockProfileDbHelper clockProfileDbHelper){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        String globalAlert = sharedPrefs.getString(context.getString(R.string.alert_pref_key), context.getString(R.string.alert_pref_default));

        // Positional result: 0 is the Calendar, 1 the voice path, 2 the vibrate option, 3 the
        // one-time row id or 0.
        Object[] objArr = getNextAlarm(clockProfileDbHelper);
        Calendar calendar = (Calendar)objArr[0];
        String voice_filepath = (String)objArr[1];
        int vibrate = (int)objArr[2];
        int profileAlarmId = (int)objArr[3];

        if(!globalAlert.equals("0") && !"".equals(voice_filepath) ){
            Intent intent = new Intent(context, PlaySoundService.class);
            intent.putExtra(PlaySoundService.VOICE_PATH_EXTRA, voice_filepath);
            intent.putExtra(PlaySoundService.VIBRATE_OPTION, vibrate);

            // Only one-time alarms carry their id, which onStartCommand uses to disable the row.
            if(profileAlarmId > 0) {
                intent.putExtra(ONE_TIME_PROFILE_ID, profileAlarmId);
            }

            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
            // only one scheduled start exists at a time.
            PendingIntent pending = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            // From Lollipop on, setExact asks for exact delivery. Older releases use set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);

            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
            }
        }else{
            try{
                Intent intent = new Intent(context, PlaySoundService.class);
                PendingIntent pending = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pending);
            }catch(Exception eex){}
        }
    }

    /**
     * Walks every enabled alarm of an enabled profile and keeps the one with the smallest delay
     * from now. With no rows, the path stays "" and the calendar stays at now, which makes
     * setUpVoiceAlarm cancel.
     */
    private static Object[] getNextAlarm(ClockProfileDbHelper clockProfileDbHelper){
        SQLiteDatabase db = clockProfileDbHelper.getWritableDatabase();

        Calendar now = Calendar.getInstance();
        int hourOfDay = now.get(Calendar.HOUR_OF_DAY);////24小时 0 - 23
        int minute = now.get(Calendar.MINUTE);////分钟
        String timeNow = "" + (hourOfDay >= 10 ? hourOfDay : "0" + hourOfDay) + ":" + (minute >= 10 ? minute : "0" + minute);
        int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);

        // The columns are later read by index 2, 3 and 4, so this SELECT order must stay as it is.
        String sql = "SELECT pa.profile_alarm_date, pa.profile_alarm_time, r.resource_filepath, pa.profile_alarm_vibrate,pa._id"
        + " FROM profile p INNER JOIN profile_alarm pa ON p._id = pa.profile_id"
        + " INNER JOIN resource r ON pa.profile_alarm_voice_id = r._id"
        + " WHERE p.profile_enable = ? "
        + "AND pa.profile_alarm_enable = ? ";

        String[] sqlParam = new String[] {"1", "1"};
        Cursor cursor = db.rawQuery(sql, sqlParam);

        Calendar nextAlarmCalendar = Calendar.getInstance();
        long min = 999999999999L;
        String filepath = "";
        int vibrate = 0;
        int profileAlarmId = 0;

        while(cursor.moveToNext()){

            String alarm_date = cursor.getString(cursor.getColumnIndex("profile_alarm_date"));
            String alarm_time = cursor.getString(cursor.getColumnIndex("profile_alarm_time"));
            // profile_alarm_time is parsed as "H:mm" with the hour first. A value without a colon
            // would throw on times[1].
            String[] times = alarm_time.split(":");
            int hour = Integer.parseInt(times[0]);
            int minuteTmp = Integer.parseInt(times[1]);

            Calendar cal = Calendar.getInstance();
            // Days are counted from Sunday whatever the locale, so DAY_OF_WEEK below stays in
            // today's Sunday-to-Saturday week.
            cal.setFirstDayOfWeek(Calendar.SUNDAY);
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minuteTmp);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            // 一次性响铃（未指定星期）
            boolean isOnetime = false;

            int nextDayOfWeek = dayOfWeek;

            // An empty or null day list marks a one-time alarm. It rings today if its time is
            // still ahead, else tomorrow. Example: now Saturday (7) at 08:00, alarm 07:00, gives
            // 8, wrapped to 1 (Sunday).
            if( alarm_date == null || "".equals(alarm_date)){
                isOnetime = true;
                // 如果当前的时间已经超过了今天的响铃时间，那么从明天起
                if(now.getTimeInMillis() > cal.getTimeInMillis()) {
                    nextDayOfWeek = dayOfWeek + 1;
                    if (nextDayOfWeek > 7) {
                        nextDayOfWeek = nextDayOfWeek - 7;
                    }
                }
            }else{
                // 指定星期响铃，且今天的响铃时间已过或今天不响铃的场合，找下一个响铃日
                if(now.getTimeInMillis() > cal.getTimeInMillis() || alarm_date.indexOf("" + dayOfWeek) == -1){
                    // The day list is matched by digit with indexOf, using Calendar day numbers 1
                    // for Sunday to 7 for Saturday. The loop goes up to i = 7, which wraps back to
                    // today, so an alarm set only for today whose time has passed still finds
                    // today.
                    for(int i = 1; i <= 7; i ++){
                        int tmp_dayOfWeek = dayOfWeek + i;
                        if(tmp_dayOfWeek > 7){
                            tmp_dayOfWeek = tmp_dayOfWeek - 7;
                        }
                        if(alarm_date.indexOf("" + tmp_dayOfWeek) != -1){
                            nextDayOfWeek = tmp_dayOfWeek;
                            break;
                        }
                    }
                }
            }

            // This moves cal within the Sunday-based week that contains today, so a smaller day
            // number lands in the past.
            cal.set(Calendar.DAY_OF_WEEK, nextDayOfWeek);

            // 新的响铃星期比当前星期要早，说明需要从下一周开始响铃
            // The same weekday whose time has passed (i = 7 above) also rings one week later.
            if(nextDayOfWeek < dayOfWeek || (nextDayOfWeek == dayOfWeek && now.getTimeInMillis() > cal.getTimeInMillis())) {
                // The lenient Calendar rolls an overflowed week forward. Example: now Wednesday
                // (4), list "2", time 07:00. The loop stops at i = 5 with day 2, cal is set to
                // this week's Monday, and since 2 < 4 it moves to next Monday.
                cal.set(Calendar.WEEK_OF_MONTH, cal.get(Calendar.WEEK_OF_MONTH) + 1);
            }

            // The strict < keeps the earlier row when two alarms fall at the same instant.
            if(cal.getTimeInMillis() - now.getTimeInMillis() < min){
                min = cal.getTimeInMillis() - now.getTimeInMillis();
                nextAlarmCalendar = cal;
                filepath = cursor.getString(2);
                vibrate = cursor.getInt(3);

                // A repeating alarm that wins resets the id to 0, so the id always belongs to the
                // chosen row.
                if(isOnetime) {
                    profileAlarmId = cursor.getInt(4);
                }else{
                    profileAlarmId = 0;
                }
            }

        }

        Object[] retObj = new Object[4];

        retObj[0] = nextAlarmCalendar;
        retObj[1] = filepath;
        retObj[2] = vibrate;
        retObj[3] = profileAlarmId;
        cursor.close();

        // Only the database is closed here. clockProfileDbHelper itself stays open.
        if(db.isOpen()){
            db.close();
        }
        return retObj;
    }

}
