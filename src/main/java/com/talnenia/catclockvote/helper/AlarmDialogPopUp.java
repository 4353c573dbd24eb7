/*
 * Shows the alarm pop-up layout. Its one button finishes the activity and does nothing else.
 */
package com.talnenia.catclockvote.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.talnenia.catclockvote.R;

/**
 * Opened by PlaySoundService when an alarm rings on an unlocked screen. The button only closes
 * it; the service keeps playing and schedules the next alarm when playback completes.
 */
public class AlarmDialogPopUp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_dialog_pop_up);

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the pop-up is removed; nothing is sent back to the caller.
                finish();
            }
        });
    }
}
