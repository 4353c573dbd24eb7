/*
 * Displays a static about screen: onCreate only inflates its layout and keeps no state or
 * callbacks of its own.
 */
package com.talnenia.catclockvote;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Shows the app's name and a line about it.
 */
public class AboutActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
