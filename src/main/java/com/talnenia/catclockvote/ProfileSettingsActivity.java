/*
 * Edits one profile, whose id, name and enabled flag arrive as intent extras, on two swipeable
 * pages for details and alarms. The ViewPager and the MaterialTabHost follow each other: a swipe
 * selects the matching tab, and a tab click moves the pager. In the background,
 * ProfileVoiceListLoader fills voiceSelectorItems with the file names of the profile's voice
 * resources, which getVoiceSelectorItems exposes. Results from EditTextDialogFragment come back
 * through onDialogPositiveClick, which updates the visible text and starts an UpdateProfileTask to
 * save it.
 */
package com.talnenia.catclockvote;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talnenia.catclockvote.adapter.AlarmExpandableListAdapter;
import com.talnenia.catclockvote.data.ClockProfileDbHelper;
import com.talnenia.catclockvote.fragment.AlarmListFragment;
import com.talnenia.catclockvote.fragment.DetailFragment;
import com.talnenia.catclockvote.fragment.EditTextDialogFragment;
import com.talnenia.catclockvote.helper.UpdateProfileTask;
import com.google.android.gms.analytics.GoogleAnalytics;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.util.HashMap;

public class ProfileSettingsActivity extends ActionBarActivity implements MaterialTabListener, EditTextDialogFragment.EditTextDialogListener {
    private ViewPager pager;
    private ViewPagerAdapter pagerAdapter;
    MaterialTabHost tabHost;
    private Resources res;
    /**
     * The profile being edited, copied from the intent and passed to each page as arguments.
     */
    private int profile_id, profile_enable;
    private String profile_name;
    /**
     * File names of this profile's voice resources; null until ProfileVoiceListLoader has run.
     */
    String[] voiceSelectorItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_settings);

        MyApplication application = (MyApplication) getApplication();
        // Initialize the app tracker
        application.getTracker(MyApplication.TrackerName.APP_TRACKER);

        Intent i = getIntent();
        if (i != null) {
            // Without extras, the id defaults to 1 and the enabled flag to 0; a missing name stays
            // null.
            profile_id = i.getIntExtra("profile_id", 1);
            profile_name = i.getStringExtra("profile_name");
            profile_enable = i.getIntExtra("profile_enable", 0);
        }

        res = getResources();

        tabHost = (MaterialTabHost) findViewById(R.id.tabHost);
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // when user do a swipe the selected tab change
                tabHost.setSelectedNavigationItem(position);

            }
        });
        // insert all tabs from pagerAdapter data
        for (int j = 0; j < pagerAdapter.getCount(); j++) {
        	tabHost.addTab(tabHost.newTab()
                    .setIcon(getIcon(j))
                    .setTabListener(this)
            );
        }

        MyApplication application2 = (MyApplication) getApplication();
        // Initialize the app tracker
        application2.getTracker(MyApplication.TrackerName.APP_TRACKER);

        // The profile id is passed as text because it is bound as a SQL argument.
        new ProfileVoiceListLoader().execute("" + profile_id);
    }

    @Override
    protected void onStart() {
      super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
      super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Page 0 gets the info icon and page 1 the alarm icon; any other position falls back to the
     * info icon.
     */
    private Drawable getIcon(int position) {
        Drawable result = null;
        switch (position) {
            case 0:
                result = res.getDrawable(R.drawable.ic_info);
                break;
            case 1:
                result = res.getDrawable(R.drawable.ic_alarm);
                break;
            default:
                result = res.getDrawable(R.drawable.ic_info);
                break;
        }

        return result;
    }

    /**
     * Returns null if called before the loader's doInBackground has assigned the array.
     */
    public String[] getVoiceSelectorItems() {
        return voiceSelectorItems;
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        // when the tab is clicked the pager swipe content to the tab position
        pager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pages 0 and 1 get the profile id, name and enabled flag as arguments; any other index
         * yields a DetailFragment without arguments.
         */
        @Override
        public Fragment getItem(int num) {
            // update the main content by replacing fragments
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            bundle.putInt("profile_id", profile_id);
            bundle.putString("profile_name", profile_name);
            bundle.putInt("profile_enable", profile_enable);
            switch (num) {
                case 0:
                    fragment = new DetailFragment();
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    fragment = new AlarmListFragment();
                    fragment.setArguments(bundle);
                    break;
                default:
                    fragment = new DetailFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must agree with the cases handled in getItem and getIcon.
            return 2; //number of pages
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "tab " + position;
        }
    }
    
    /**
     * On a worker thread, reads the resource_filename of every type-2 resource mapped to the
     * profile id given as the first parameter. Then, on the main thread, it closes the database
     * and the helper.
     */
    private class ProfileVoiceListLoader extends AsyncTask<String, Void, Void> {
    	SQLiteDatabase db;
    	ClockProfileDbHelper dbHelper;
		@Override
		protected Void doInBackground(String... params) {
			dbHelper = new ClockProfileDbHelper(getApplicationContext());
	        db = dbHelper.getWritableDatabase();
	        String selectQuery = "SELECT r.resource_filename FROM profile_resource_mapping prm INNER JOIN resource r ON prm.resource_id =  r._id WHERE r.resource_type = 2 AND prm.profile_id = ?";
	        Cursor cursor = db.rawQuery(selectQuery, new String[]{params[0]});
	        // Sized to the row count so that every slot gets filled.
	        voiceSelectorItems = new String[cursor.getCount()];
	        int i = 0;
	        while (cursor.moveToNext()) {
				voiceSelectorItems[i++] = cursor.getString(0);
			}
	        cursor.close();
	        return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
            
            if (db.isOpen()) {
            	db.close();
            }
            
            dbHelper.close();
        }
    }

	/**
	 * The dialog's action field says what was edited: 1 renames the profile, and 2 renames the
	 * alarm at the dialog's group and child position. Any other value does nothing.
	 */
	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// get user input
		int action = ((EditTextDialogFragment)dialog).action;
		EditText et = (EditText) dialog.getDialog().findViewById(R.id.profile_name_editText_dialog);
		String text = et.getText().toString();
		switch(action) {
		case 1:
			TextView tv = (TextView) findViewById(R.id.profile_name_editText);
			// The name shown on the details page changes at once, before the task saves it.
			tv.setText(text);
			UpdateProfileTask updateTask = new UpdateProfileTask(this, UpdateProfileTask.UPDATE_PROFILE_NAME_ACTION);
			updateTask.execute("" + profile_id, text);
			break;
		case 2:
			ExpandableListView alarmList = (ExpandableListView) findViewById(R.id.alarm_list);
			AlarmExpandableListAdapter adapter = (AlarmExpandableListAdapter) alarmList.getExpandableListAdapter();
			int groupPos = ((EditTextDialogFragment)dialog).groupPosition;
			int childPos = ((EditTextDialogFragment)dialog).childPosition;
			// Changing the adapter's map and notifying redraws the alarm list with the new name;
			// the profile_alarm_id in the same map identifies the row to save.
			HashMap<String, Object> mp = adapter.getChild(groupPos, childPos);
			mp.put("alarm_name", text);
			adapter.notifyDataSetChanged();
			UpdateProfileTask updateTask2 = new UpdateProfileTask(this, UpdateProfileTask.UPDATE_ALARM_NAME_ACTION);
			updateTask2.execute("" + mp.get("profile_alarm_id"), text);
			break;
		default:
				break;
		}	
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		
	}
}
