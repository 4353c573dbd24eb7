/*
 * Applies one edit to the alarm and profile tables in a SQLite database off the UI thread. The
 * action code given to the constructor picks the switch case, and the strings passed to execute
 * carry ids and new values in an order that differs by action. doInBackground opens the database,
 * runs the update, insert or delete, and for most actions then calls
 * PlaySoundService.setUpVoiceAlarm with the same helper. onPostExecute closes the database. After
 * an added alarm, it writes the row id from the insert into the last entry of the alarm list's
 * adapter so that list row gets its database id.
 */
package com.talnenia.catclockvote.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ExpandableListView;

import com.talnenia.catclockvote.R;
import com.talnenia.catclockvote.adapter.AlarmExpandableListAdapter;
import com.talnenia.catclockvote.data.ClockProfileDbHelper;

import java.util.HashMap;

public class UpdateProfileTask extends AsyncTask<String, Void, Void> {
	
	/**
	 * Action codes for the constructor: each one selects one switch case and how params is read.
	 */
	public final static int UPDATE_ALARM_TIME_ACTION = 1;
	public final static int UPDATE_ALARM_DATE_ACTION = 2;
	public final static int UPDATE_ALARM_VOICE_ACTION = 3;
	public final static int UPDATE_ALARM_NAME_ACTION = 4;
	public final static int UPDATE_ALARM_VIBRATE_ACTION = 5;
	public final static int UPDATE_ALARM_ENABLE_ACTION = 6;
	public final static int ADD_ALARM_ACTION = 7;
	public final static int DELETE_ALARM_ACTION = 8;
	public final static int UPDATE_PROFILE_NAME_ACTION = 9;
	public final static int UPDATE_PROFILE_ENABLE_ACTION = 10;
	
	Context context;
	int action;
	/**
	 * Set only by ADD_ALARM_ACTION from the insert result; while it stays 0, onPostExecute skips
	 * the list update.
	 */
	long newId = 0;
	
	// Global helper objects
	 ClockProfileDbHelper dbHelper;
	 /**
	  * Opened in doInBackground and closed in onPostExecute, so each task instance covers a single
	  * execution.
	  */
	 SQLiteDatabase db;
	
	/**
	 * For ADD_ALARM_ACTION, context must be a FragmentActivity holding R.id.alarm_list, because
	 * onPostExecute casts it and looks that list up.
	 */
	public UpdateProfileTask(Context context, int action) {
		this.context = context;
		this.action = action;
	}
	
	@Override
	protected Void doInBackground(String... params) {

        // Initialize db helper objects
        dbHelper = new ClockProfileDbHelper(context);
		db = dbHelper.getWritableDatabase();
		String updateId;
		
		switch(action) {
			case UPDATE_ALARM_TIME_ACTION:
				// Here the time comes first and the row id second; most other cases put the id
				// first.
				String alarmTime = params[0];
				updateId = params[1];
				
			    ContentValues alarmTimeCol = new ContentValues();
			    alarmTimeCol.put("profile_alarm_time", alarmTime);
			    
			    // Update the new value to the database
			    db.update("profile_alarm", alarmTimeCol, "_id = ?", new String[] { updateId });
				// Runs after the write and gets the same open helper.
				PlaySoundService.setUpVoiceAlarm(context, dbHelper);
				break;
				
			case UPDATE_ALARM_DATE_ACTION:
				updateId = params[0];
				String alarmDate = params[1];
				
			    ContentValues alarmDateCol = new ContentValues();
			    alarmDateCol.put("profile_alarm_date", alarmDate);
			    
			 	// Update the new value to the database
			    db.update("profile_alarm", alarmDateCol, "_id = ?", new String[] { updateId });
				PlaySoundService.setUpVoiceAlarm(context, dbHelper);
				break;
				
			case UPDATE_ALARM_VOICE_ACTION:
				updateId = params[0];
				String profileId = params[1];
				String alarmVoice = params[2];
				
				// Query the sound id
				String selectVoiceSql = "SELECT r._id FROM profile_resource_mapping prm "
						+ "INNER JOIN resource r ON prm.resource_id = r._id WHERE prm.profile_id = ? "
						+ "AND r.resource_filename = ?";
				// Finds the resource id of the named voice file among the resources mapped to this
				// profile.
				Cursor voiceCursor = db.rawQuery(selectVoiceSql, new String[] {profileId, alarmVoice});
				int alarmVoiceId = 0;
				// The id is read only when exactly one row matches; zero or several matches leave
				// 0, and 0 is what gets stored. The break means only the first row is ever read.
				if(voiceCursor.getCount() == 1) {
					while(voiceCursor.moveToNext()) {
						alarmVoiceId = voiceCursor.getInt(0);
						break;
					}
				}
				voiceCursor.close();
					
			    ContentValues alarmVoiceCol = new ContentValues();
			    alarmVoiceCol.put("profile_alarm_voice_id", alarmVoiceId);
			    
			 	// Update the new value to the database
			    db.update("profile_alarm", alarmVoiceCol, "_id = ?", new String[] { updateId });
				PlaySoundService.setUpVoiceAlarm(context, dbHelper);
				break;
				
			case UPDATE_ALARM_NAME_ACTION:
				updateId = params[0];
				String alarmName = params[1];
				
			    ContentValues alarmNameCol = new ContentValues();
			    alarmNameCol.put("profile_alarm_name", alarmName);
			    
			 	// Update the new value to the database
			    db.update("profile_alarm", alarmNameCol, "_id = ?", new String[] { updateId });
				// Renaming an alarm does not call setUpVoiceAlarm, unlike the other alarm edits.
				break;
				
			case UPDATE_ALARM_VIBRATE_ACTION:
				updateId = params[0];
				String alarmVibrate = params[1];
				
			    ContentValues alarmVibrateCol = new ContentValues();
			    alarmVibrateCol.put("profile_alarm_vibrate", alarmVibrate);
			    
			 	// Update the new value to the database
			    db.update("profile_alarm", alarmVibrateCol, "_id = ?", new String[] { updateId });
				PlaySoundService.setUpVoiceAlarm(context, dbHelper);
				break;
				
			case UPDATE_ALARM_ENABLE_ACTION:
				updateId = params[0];
				String alarmEnable = params[1];
				Log.v("UpdateProfileTask", "UPDATE_ALARM_ENABLE_ACTION : " + updateId + " , alarm_enable : " + alarmEnable);
				
			    ContentValues alarmEnableCol = new ContentValues();
			    // The value is stored as an int, for example "1" becomes 1. A non-numeric string
			    // makes parseInt throw NumberFormatException.
			    alarmEnableCol.put("profile_alarm_enable", Integer.parseInt(alarmEnable));
			    
			 	// Update the new value to the database
			    db.update("profile_alarm", alarmEnableCol, "_id = ?", new String[] { updateId });
				PlaySoundService.setUpVoiceAlarm(context, dbHelper);
				break;
				
			case ADD_ALARM_ACTION:
				String pId = params[0];
				String voiceName = params[1];
				// Query the sound id
				String selectDefaultVoiceSql = "SELECT r._id FROM profile_resource_mapping prm "
						+ "INNER JOIN resource r ON prm.resource_id = r._id WHERE prm.profile_id = ? "
						+ "AND r.resource_filename = ?";
				// Same profile-scoped voice lookup as UPDATE_ALARM_VOICE_ACTION, and it also falls
				// back to id 0.
				Cursor c = db.rawQuery(selectDefaultVoiceSql, new String[] {pId, voiceName});
				int voiceId = 0;
				if(c.getCount() == 1) {
					while(c.moveToNext()) {
						voiceId = c.getInt(0);
						break;
					}
				}
				c.close();
				
				// Prepare for the default values
				ContentValues defaultValue = new ContentValues();
				// A new alarm starts at 06:00 with an empty date, disabled and without vibrate,
				// under the given profile.
				defaultValue.put("profile_alarm_time", "06:00");
				defaultValue.put("profile_alarm_date", "");
				defaultValue.put("profile_alarm_enable", 0); // false
				defaultValue.put("profile_alarm_vibrate", 0); // false
				defaultValue.put("profile_alarm_name", "New Alarm");
				defaultValue.put("profile_id", Integer.parseInt(pId));
				defaultValue.put("profile_alarm_voice_id", voiceId);
				
				// Insert a new alarm
				this.newId = db.insert("profile_alarm", null, defaultValue);
				
				break;
				
			case DELETE_ALARM_ACTION:
				updateId = params[0];
					
				// Delete the alarm from the database
				db.delete("profile_alarm", "_id = ?", new String[] { updateId });
				PlaySoundService.setUpVoiceAlarm(context, dbHelper);
				
				break;
				
			case UPDATE_PROFILE_NAME_ACTION:
				updateId = params[0];
				String profileName = params[1];
				
			    ContentValues profileNameCol = new ContentValues();
			    profileNameCol.put("profile_name", profileName);
			    
			 	// Update the new value to the database
			    db.update("profile", profileNameCol, "_id = ?", new String[] { updateId });
				break;
				
			case UPDATE_PROFILE_ENABLE_ACTION:
				updateId = params[0];
				String profileEnable = params[1];
				
				// If enabling, disable all profiles first
				if(profileEnable.equals("1")) {
				    ContentValues profileEnableColReset = new ContentValues();
				    profileEnableColReset.put("profile_enable", 0);
				 	// Update the new value to the database
				    db.update("profile", profileEnableColReset, null, null);
				}
				
			    ContentValues profileEnableCol = new ContentValues();
			    profileEnableCol.put("profile_enable", Integer.parseInt(profileEnable));
			    
			 	// Update the new value to the database
			    db.update("profile", profileEnableCol, "_id = ?", new String[] { updateId });
				PlaySoundService.setUpVoiceAlarm(context, dbHelper);
				break;
		}
		
		return null;
	}
	
    @Override
    protected void onPostExecute(Void result) {
    	super.onPostExecute(result);
    	
        // Close the database
        if(db.isOpen()) db.close();
        dbHelper.close();
        
        // Give the newly added alarm its database ID in the list
        if (this.action == ADD_ALARM_ACTION && this.newId != 0) {
            ExpandableListView listView = (ExpandableListView)((FragmentActivity)context).findViewById(R.id.alarm_list);
            AlarmExpandableListAdapter adapter = ((AlarmExpandableListAdapter)listView.getExpandableListAdapter());
            // Reads child 0 of the last group, so the new alarm must already be appended to the
            // adapter as the last group.
            HashMap<String, Object> alarm = adapter.getChild(adapter.getGroupCount() - 1, 0);
            // Change the new alarm ID
            alarm.put("profile_alarm_id", (int) this.newId);
            adapter.notifyDataSetChanged();
        }
    }

}
