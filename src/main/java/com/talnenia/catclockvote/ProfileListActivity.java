/*
 * Lists every profile and opens ProfileSettingsActivity for the one tapped. The activity hosts
 * ProfileListFragment, whose onCreateView starts LoadProfileList. That task queries all profiles
 * with their thumbnail paths and builds one map per row for ProfileListAdapter. It keeps the
 * cursor open so that an item click can read the id, name and enabled flag of the tapped row.
 */
package com.talnenia.catclockvote;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnenia.catclockvote.adapter.ProfileListAdapter;
import com.talnenia.catclockvote.data.ClockProfileDbHelper;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfileListActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_list);
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ProfileListFragment())
                    .commit();
        }
        MyApplication application = (MyApplication) getApplication();
        // Initialize the app tracker
        application.getTracker(MyApplication.TrackerName.APP_TRACKER);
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
	 * Fragment listing all profiles.
	 */
	public static class ProfileListFragment extends Fragment {
		ListView listView;
		private ClockProfileDbHelper dbHelper;

		public ProfileListFragment() {
		}

		@Override
		public View onCreateView(
				LayoutInflater inflater,
				ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_profile_list,
					container,
					false);
			listView = (ListView) rootView.findViewById(R.id.profile_listview);
			// A new helper and a new load are made each time the view is built, so the list is
			// read fresh for every new view.
			dbHelper = new ClockProfileDbHelper(getActivity());
			new LoadProfileList().execute();
			return rootView;
		}

        @Override
		public void onStop() {
	    	  super.onStop();
            // Only the fragment's fields are cleared; the next onCreateView rebuilds both.
            dbHelper = null;
            listView = null;
	      }

		private class LoadProfileList extends AsyncTask<Void, Void, Void> {
			SQLiteDatabase db;
			// Taken when the task is made: onStop clears the fragment's own, which may happen
			// before this task ends, while the list view stays.
			ClockProfileDbHelper dbHelper = ProfileListFragment.this.dbHelper;
			ListView listView = ProfileListFragment.this.listView;
			ArrayList<HashMap<String, Object>> data;
			/**
			 * Left open after the load so the click listener can read rows from it.
			 */
			Cursor cursor;

			@Override
			protected Void doInBackground(Void... arg0) {
				db = dbHelper.getReadableDatabase();
				// The LEFT OUTER JOIN keeps profiles that have no thumbnail; for them,
				// profile_thumbnail is null.
				String selectQuery = "SELECT p._id, p.profile_name, p.profile_enable, r.resource_filepath FROM profile p LEFT OUTER JOIN resource r ON p.profile_thumbnail_id = r._id";
				cursor = db.rawQuery(selectQuery, null);

				data = new ArrayList<HashMap<String, Object>>();

				// One map per row in cursor order, so list position n matches cursor row n, which
				// the click listener relies on.
				while (cursor.moveToNext()) {
					HashMap<String, Object> mp = new HashMap<String, Object>();
					mp.put("profile_name", cursor.getString(1));
					mp.put("profile_enable", cursor.getInt(2));
					mp.put("profile_thumbnail", cursor.getString(3));
					data.add(mp);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				ProfileListAdapter adapter = new ProfileListAdapter(getActivity(), data);
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					   @Override
					   public void onItemClick(AdapterView<?> parent, View view,
							   int position, long id) {
							// Reads the tapped row straight from the kept cursor; the positions
							// match because the adapter's data was built in the same order.
							cursor.moveToPosition(position);
							Intent showProfile = new Intent(getActivity(), ProfileSettingsActivity.class);
							showProfile.putExtra("profile_id", cursor.getInt(0));
							showProfile.putExtra("profile_name", cursor.getString(1));
							showProfile.putExtra("profile_enable", cursor.getInt(2));
							startActivity(showProfile);
					   }
				});
				
				db.close();
			}

		}
	}
}
