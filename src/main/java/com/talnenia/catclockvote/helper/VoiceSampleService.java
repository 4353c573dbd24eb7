/*
 * Plays a preview of one profile's voice file when started with "profile_id" and "voice_name"
 * extras. onStartCommand looks up the file path through the profile-resource mapping, sets the
 * music stream to 80% of its maximum volume, and creates a MediaPlayer. onPrepared starts playback
 * and onCompletion releases the player. The mMediaPlayer field is shared by these callbacks and
 * replaced on each new request.
 */
package com.talnenia.catclockvote.helper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import com.talnenia.catclockvote.data.ClockProfileDbHelper;

public class VoiceSampleService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	/**
	 * The player for the current preview, or null when none is held.
	 */
	MediaPlayer mMediaPlayer = null;
	
	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		
		if(intent != null) {
			String profileId = intent.getStringExtra("profile_id");
			String voiceName = intent.getStringExtra("voice_name");
			
			// Query path of the voice
			ClockProfileDbHelper dbHelper = new ClockProfileDbHelper(this);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String selectVoiceSql = "SELECT r.resource_filepath FROM profile_resource_mapping prm "
					+ "INNER JOIN resource r ON prm.resource_id = r._id WHERE prm.profile_id = ? "
					+ "AND r.resource_filename = ?";
			Cursor voiceCursor = db.rawQuery(selectVoiceSql, new String[] {profileId, voiceName});
			String filePath = "";
			// A path is read only when exactly one row matches. Otherwise it stays "", and the
			// check below skips playback.
			if(voiceCursor.getCount() == 1) {
				while(voiceCursor.moveToNext()) {
					filePath = voiceCursor.getString(0);
					break;
				}
			}
			voiceCursor.close();
			
	        if(filePath != null && !"".equals(filePath)) {
	        	
		        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		        // The fraction is truncated, for example a maximum of 15 gives (int) 12.0 = 12.
		        int semiVolume = (int) (0.8 * maxVolume);
		        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, semiVolume, 0);
		        
	        	// A new preview replaces one still playing.
	        	if(mMediaPlayer != null) mMediaPlayer.release();
	        	mMediaPlayer = MediaPlayer.create(VoiceSampleService.this, Uri.parse(filePath));
	        	// create() returns null when the file cannot be played
	        	if(mMediaPlayer != null) {
		    		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    		mMediaPlayer.setVolume(1, 1);
		    		mMediaPlayer.setOnPreparedListener(this);
		    		mMediaPlayer.setOnCompletionListener(this);
	        	}
	        }
	        
	        // Close db
	    	if(db.isOpen()) db.close();
	    	dbHelper.close();
		}
		
		// START_NOT_STICKY: the system does not restart the service with a null intent after
		// killing it. The null check above still guards that case.
		return Service.START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        
        // Releases the field's player rather than the parameter and clears the field, so a later
        // request starts from null.
        if (mMediaPlayer != null) {
        	mMediaPlayer.release();
        	mMediaPlayer = null;
        }
    }
    
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Start playback
        mediaPlayer.start();
    }

}
