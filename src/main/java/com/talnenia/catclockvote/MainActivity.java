/*
 * Shows a clock screen whose background cycles through images taken from the enabled profiles,
 * changing on a schedule read from the default shared preferences. onCreate starts a background
 * load that fills bgArray with image paths and actorArray with the matching resource ids. Once the
 * activity is resumed and the load is done, startRepeatingTask runs mHandlerTask, which draws the
 * next image, refreshes the date at midnight and reposts itself after the delay from
 * getNextRunTime. mHandler doubles as the running flag: it is non-null only while the chain is
 * scheduled, and onPause clears it. The index of the next image is kept in the static
 * currentBgIndex and saved to private preferences in onStop, so a later launch shows the same
 * image again.
 */
package com.talnenia.catclockvote;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talnenia.catclockvote.data.ClockProfileDbHelper;
import com.talnenia.catclockvote.fragment.MainFragment;
import com.talnenia.catclockvote.helper.FlipClock;
import com.talnenia.catclockvote.helper.LikeRequester;
import com.talnenia.catclockvote.helper.PlaySoundService;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends ActionBarActivity {
    private static final String LOG_CAT = "MainActivity";
    /**
     * Index of the image setBackground will show next; being static, it is shared by every
     * instance in the process. setBackground wraps it to 0 after the last image and turns a
     * negative value into the last one.
     */
    public static int currentBgIndex;
    /**
     * Paths or content URIs of the background images, filled by LoadBackgroundResource; null until
     * the load starts, and empty when no enabled profile has any images.
     */
    public String[] bgArray;
    /**
     * For each entry of bgArray at the same position, holds that resource's _id as text.
     */
    public static String[] actorArray;
    private ClockProfileDbHelper dbHelper;
    /**
     * Non-null only while the background chain is scheduled: startRepeatingTask sets it and
     * stopRepeatingTask clears it. Both onResume and the load's onPostExecute test it, so a
     * running chain is not started a second time.
     */
    private Handler mHandler;
    // True between onResume and onPause.
    private boolean resumed;


    private static final String APP_NAMESPACE = "catclockvote";
    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * Private preferences file and key that hold the background index across launches.
     */
    private static final String PREFS_NAME = "MainActivityPrefs";
    private static final String BG_INDEX_KEY = "bgIndexKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    	
        // Only on first creation; after a configuration change the fragment manager restores the
        // existing MainFragment, so adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new MainFragment())
                    .commit();
        }

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to 0, the first image, when nothing has been saved yet.
        currentBgIndex = settings.getInt(BG_INDEX_KEY, 0);

        MyApplication application = (MyApplication) getApplication();
        // Initialize the app tracker
        application.getTracker(MyApplication.TrackerName.APP_TRACKER);
    	
    	// Open database
    	dbHelper = new ClockProfileDbHelper(this);
        // Loads the image list off the main thread; the first background is drawn when either
        // onPostExecute or onResume finds the list ready.
        new LoadBackgroundResource().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true to consume the click; any other item gets the superclass's
        // result.
        boolean result = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
        	Intent i = new Intent(this, SettingsActivity.class);
        	startActivity(i);
        }
        else if (id == R.id.action_profiles) {
        	startActivity(new Intent(this, ProfileListActivity.class));
        }
        else if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
        }
        else {
        	result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Cancels the pending background change and clears mHandler so that onResume can start a
        // fresh chain.
        stopRepeatingTask();
        FlipClock fc = (FlipClock) findViewById(R.id.flipCLock);
        if (fc != null) {
            fc.stopRepeatingTask();
        }
    }

    @Override
    protected void onStart() {
      super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Starts only when the load has already produced at least one image; otherwise the load's
        // onPostExecute starts it. A chain that is already running is left alone.
        if (mHandler == null && bgArray != null && bgArray.length > 0) {
            startRepeatingTask();
        }
        FlipClock fc = (FlipClock) findViewById(R.id.flipCLock);
        if (fc != null) {
            fc.startRepeatingTask();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // store currentBgIndex so the same background is shown again next time
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // setBackground increments the index after drawing, so the image on screen is at
        // currentBgIndex - 1, and saving that makes the next onCreate show it again. When the
        // index had wrapped to 0 this saves -1, which setBackground turns into the last image.
        editor.putInt(BG_INDEX_KEY, currentBgIndex - 1);

        // Commit the edits!
        editor.commit();

        FlipClock fc = (FlipClock) findViewById(R.id.flipCLock);
        if (fc != null) {
            fc.stopRepeatingTask();
        }

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        // Close the database connection.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Rewrites the date text only when a tick falls within the minute 00:00, so the shown date
     * rolls over at midnight; at any other time the view keeps its text.
     */
    private void updateDate(View rootView) {
        Calendar c = Calendar.getInstance();
        int hourofday = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        if (hourofday == 0 && minute == 0) {
            TextView dateView = (TextView) rootView.findViewById(R.id.textDate);
            Date date = c.getTime();
            DateFormat df = DateFormat.getDateInstance(DateFormat.FULL);
            dateView.setText(df.format(date));
        }
    }

    private void setBackground(View rootView) {
        // Handles the -1 saved by onStop: with 4 images, -1 becomes 3, the last one. With an empty
        // array this yields -1 again, but the index is then not read.
        if (currentBgIndex < 0) {
            currentBgIndex = bgArray.length -1;
        }
        Drawable bgDrawAble;
        // Any failure while opening or decoding the image falls back to the default background,
        // including a saved index past the end of a shorter list.
        try {
            // set background to rootview
            if (bgArray.length > 0) {
                Uri uri = Uri.parse(bgArray[currentBgIndex]);
                InputStream inputStream = this.getContentResolver().openInputStream(uri);
                bgDrawAble = Drawable.createFromStream(inputStream, bgArray[currentBgIndex]);
                inputStream.close();
            }
            else {
                bgDrawAble = getResources().getDrawable(R.drawable.default_profile_bg);
            }
        }
        catch (Exception e) {
            bgDrawAble = getResources().getDrawable(R.drawable.default_profile_bg);
        }

        // setBackground exists from API 16 onward; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            rootView.setBackground(bgDrawAble);
        } else {
            //noinspection deprecation
            rootView.setBackgroundDrawable(bgDrawAble);
        }

        //set like button
        if (bgArray.length > 0) {
            ImageButton likeButton = (ImageButton) findViewById(R.id.like_button);
            likeButton.setClickable(true);
            new LikeRequester(LikeRequester.GET_LIKE_ACTION, rootView, this).execute();
        }
        else {
            ImageButton likeButton = (ImageButton) findViewById(R.id.like_button);
            likeButton.setClickable(false);
            TextView tv = (TextView) findViewById(R.id.like_count_textView);
            tv.setText("0");
        }

        // increment currentBgIndex
        currentBgIndex += 1;
        if (currentBgIndex >= bgArray.length) {
            currentBgIndex = 0;
        }
    }

    /**
     * Returns the milliseconds from now until the next background change, based on the auto-change
     * preference. Period values round up to the next multiple: for "5" at 9:12, minutes become 17
     * minus 2 = 15, so the change is at 9:15:00, and at 9:15 it is 9:20:00. Minutes past 59 roll
     * into the next hour because Calendar is lenient by default: at 9:58, 58 + 5 = 63, minus 3 =
     * 60, giving 10:00.
     */
    private long getNextRunTime() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String autoTime = sharedPreferences.getString(getString(R.string.auto_background_change_key), getString(R.string.auto_background_change_default));
        Calendar c = Calendar.getInstance();
        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        switch (autoTime) {
            case "0":
                // With auto change off, the chain is stopped here; mHandlerTask then finds
                // mHandler null and does not repost, so the returned delay goes unused.
                stopRepeatingTask();
                break;
            case "1":
                minutes += 1;
                break;
            case "5":
                minutes += 5;
                minutes -= minutes % 5;
                break;
            case "10":
                minutes += 10;
                minutes -= minutes % 10;
                break;
            case "15":
                minutes += 15;
                minutes -= minutes % 15;
                break;
            case "30":
                minutes += 30;
                minutes -= minutes % 30;
                break;
            case "60":
                // One hour ahead at minute 0: at 9:40 the next change is at 10:00:00.
                c.add(Calendar.HOUR, 1);
                minutes = 0;
                break;
        }
        c.set(Calendar.MINUTE, minutes);
        // Every option except "0.05" lands on a whole minute.
        if (!autoTime.equals("0.05")) {
            c.set(Calendar.SECOND, 0);
        }
        else {
            // "0.05" of a minute is 3 seconds.
            c.set(Calendar.SECOND, seconds + 3);
        }
        c.set(Calendar.MILLISECOND, 0);
        Calendar cNow = Calendar.getInstance();

        return c.getTimeInMillis() - cNow.getTimeInMillis();
    }
    
    /**
     * Each tick draws the next background and refreshes the date, then reschedules itself on
     * mHandler, so ticks run on the thread that called startRepeatingTask.
     */
    Runnable mHandlerTask = new Runnable() {
         @Override
         public void run() {
             View rootView = findViewById(R.id.container);
             setBackground(rootView);
             updateDate(rootView);
             // getNextRunTime() may stop the task, which clears mHandler
             long delay = getNextRunTime();
             if (mHandler != null) {
                 mHandler.postDelayed(mHandlerTask, delay);
             }
         }
    };

    public void startRepeatingTask() {
        // The Handler binds to the calling thread's looper. The first tick runs at once and
        // synchronously; later ticks are posted.
        mHandler = new Handler();
        mHandlerTask.run(); 
    }

    public void stopRepeatingTask()  {
        // Does nothing when no chain is running.
        if (mHandler != null) {
            mHandler.removeCallbacks(mHandlerTask);
            mHandler = null;
        }
    }
    
    /**
     * Builds bgArray and actorArray from the database off the main thread and sets up the voice
     * alarm. Then, on the main thread, it closes the database and starts the background chain when
     * the activity is resumed.
     */
    private class LoadBackgroundResource extends AsyncTask<Void, Void, Void> {
    	SQLiteDatabase db;
        // The task's own helper: onStop closes and clears the activity's, which may happen before
        // this task ends.
        ClockProfileDbHelper dbHelper = new ClockProfileDbHelper(MainActivity.this);

    	@Override
    	protected Void doInBackground(Void... arg0) {
    		db = dbHelper.getReadableDatabase();
    		// Picks image resources (resource_type 1) mapped to enabled profiles. The joins give
    		// one row per mapping, so an image mapped to two enabled profiles appears twice.
    		String selectQuery = "SELECT r.resource_filepath, r._id FROM profile_resource_mapping pr INNER JOIN profile p ON pr.profile_id = p._id INNER JOIN resource r ON pr.resource_id = r._id INNER JOIN actor a ON r.actor_id = a._id WHERE p.profile_enable = 1 AND r.resource_type = 1";
    		Cursor cursor = db.rawQuery(selectQuery, null);
    		// Both arrays are sized to the row count, so their positions line up one to one.
    		bgArray = new String[cursor.getCount()];
            actorArray = new String[cursor.getCount()];
    		int index = 0;
    		
    		while (cursor.moveToNext()) {
                bgArray[index] = cursor.getString(0);
                actorArray[index++] = "" + cursor.getInt(1);
            }
    		cursor.close();

            // Runs here, on the task's own helper.
            PlaySoundService.setUpVoiceAlarm(getApplicationContext(), dbHelper);

    		return null;
    	}
    	
    	@Override
    	protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		
    		if (db.isOpen()) {
    			db.close();
    		}

            // onResume may already have started the chain if the load finished first. A load that
            // ends while the screen is hidden leaves the start to onResume.
            if (mHandler == null && resumed) {
                startRepeatingTask();
            }
    	}
    }
}
