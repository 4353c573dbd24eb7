/*
 * Shows one profile's alarms as an expandable list. Each alarm is one group map holding its time,
 * plus a single child map holding its other fields. onCreateView reads profile_id and starts the
 * background LoadAlarmList query. It also installs an expand listener that keeps no more than one
 * group open. The add button builds a default alarm on the UI thread, rebuilds the adapter from
 * the current groups plus the new one, scrolls to it, and starts UpdateProfileTask with the
 * profile id and the first voice name. The list view, profile id and database helper are fields
 * shared by these listeners and the background task.
 */
package com.talnenia.catclockvote.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.talnenia.catclockvote.ProfileSettingsActivity;
import com.talnenia.catclockvote.R;
import com.talnenia.catclockvote.adapter.AlarmExpandableListAdapter;
import com.talnenia.catclockvote.data.ClockProfileDbHelper;
import com.talnenia.catclockvote.helper.AddFloatingActionButton;
import com.talnenia.catclockvote.helper.UpdateProfileTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List of all alarm which is use to load to the expandableListView
 */
public class AlarmListFragment extends Fragment {
    /**
     * The list whose adapter is replaced both when loading finishes and on each add; every
     * listener casts its adapter to AlarmExpandableListAdapter.
     */
    private ExpandableListView eListView;
    private int profileId;
    private ClockProfileDbHelper dbHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alarm_list, container, false);
        // The arguments must carry profile_id; it filters the alarm query and is also stamped into
        // each new child map.
        profileId = getArguments().getInt("profile_id");

        // Get ListView object from xml
        eListView = (ExpandableListView) rootView.findViewById(R.id.alarm_list);
        dbHelper = new ClockProfileDbHelper(getActivity());

        // The query runs off the UI thread and the adapter is only attached in onPostExecute, so
        // the list starts out empty.
        new LoadAlarmList().execute();

        //get the window width
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        //set the Indicator bound area of expandableListView
        if(Build.VERSION.SDK_INT  >= 18){
            // API 18 and up use start/end bounds 60 to 30 dp in from the right edge; e.g. a 1080
            // px wide screen at density 3 gives 1080-180 = 900 to 1080-90 = 990.
            eListView.setIndicatorBoundsRelative(width - GetPixelFromDips(60), width - GetPixelFromDips(30));
        } else {
            // Older APIs only take absolute bounds, so a wider band, 70 to 10 dp from the right
            // edge, is used there.
            eListView.setIndicatorBounds(width-GetPixelFromDips(70), width-GetPixelFromDips(10));
        }

        // Listview Group expanded listener
        eListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //when a group is expanded then collapse other groups
                AlarmExpandableListAdapter adapter = (AlarmExpandableListAdapter)eListView.getExpandableListAdapter();
                int groupCount = adapter.getGroupCount();

                // Every index except the expanded one is collapsed, e.g. expanding group 2 of 4
                // closes groups 0, 1 and 3.
                for (int i = 0; i < groupCount; ++i) {
                    if (i != groupPosition) {
                        eListView.collapseGroup(i);
                    }
                }

            }
        });

        AddFloatingActionButton addNewAlarm = (AddFloatingActionButton)rootView.findViewById(R.id.add_new_alarm);
        addNewAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileSettingsActivity parentActivity = (ProfileSettingsActivity)AlarmListFragment.this.getActivity();

                // The first entry of the host activity's voice list becomes the default voice; the
                // cast requires the fragment to be hosted by ProfileSettingsActivity.
                String voiceName = parentActivity.getVoiceSelectorItems()[0];

                //get the new added group data
                HashMap<String, Object> newGroup = new HashMap<String, Object>();
                newGroup.put("alarm_time", "06:00");

                // Unlike the child maps built by LoadAlarmList, this one has no profile_alarm_id
                // or alarm_voice_id key.
                HashMap<String, Object> newChild = new HashMap<String, Object>();
                newChild.put("alarm_date", "");
                newChild.put("alarm_name", "New Alarm");
                // A new alarm starts disabled, not vibrating, with an empty date and the time
                // 06:00.
                newChild.put("alarm_enable", 0);
                newChild.put("alarm_vibrate", 0);
                newChild.put("alarm_voice_name", voiceName);

                // The child is linked before profile_id is put into it, which works because the
                // group holds a reference to the same map.
                newGroup.put("child", newChild);
                //add profile id
                newChild.put("profile_id", profileId);

                AlarmExpandableListAdapter oldAdapter = (AlarmExpandableListAdapter)eListView.getExpandableListAdapter();
                ArrayList<HashMap<String, Object>> newAdapterData = new ArrayList<HashMap<String, Object>>();
                // Existing group maps are copied by reference, and the new group is appended last,
                // so it lands at index oldAdapter.getGroupCount().
                for (int i = 0; i < oldAdapter.getGroupCount(); i++) {
                    newAdapterData.add(oldAdapter.getGroup(i));
                }
                newAdapterData.add(newGroup);

                //create new adapter
                AlarmExpandableListAdapter newAdapter = new AlarmExpandableListAdapter(getActivity(),
                        newAdapterData);
                eListView.setAdapter(newAdapter);

                //scroll to the new added group at the end of the list
                eListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so it runs after the list has taken the new adapter; getCount() -
                        // 1 is the last flat row, the new group's header.
                        eListView.setSelection(eListView.getCount() - 1);
                    }
                });

                //update database
                UpdateProfileTask updateProfileTask = new UpdateProfileTask(parentActivity,UpdateProfileTask.ADD_ALARM_ACTION);
                // The task takes only strings: the profile id and the same voice name used for the
                // in-memory child.
                updateProfileTask.execute(profileId+"", voiceName);
            }
        });

        return rootView;
    }

    /**
     * This function is converting dps to pixels.
     *
     * Formula - px = dp * (dpi / 160)
     *
     * Steps for calculation:
     * 1. Get density of the screen.
     * 2. Calculate ratio: dpi / 160
     * 3. Multiply ratio by number of dp
     * 4. Add 0.5 to round to the nearest pixel
     * ... eg. (10dp * (480dpi / 160dpi) = 30px
     *
     * @param pixels the size in dps
     * @return the size in pixels
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Queries profileId's alarms and builds the adapter on a background thread; onPostExecute
     * attaches it on the UI thread and closes the database opened here.
     */
    private class LoadAlarmList extends AsyncTask<Void, Void, Void> {
        SQLiteDatabase db;
        AlarmExpandableListAdapter adapter;

        @Override
        protected Void doInBackground(Void... params) {
            //get the database
            db = dbHelper.getReadableDatabase();
            // The LEFT OUTER JOIN keeps alarms with no matching voice resource; for those, r._id
            // and r.resource_filename come back NULL.
            String stmt = "SELECT " +
                    "pa._id, " +
                    "pa.profile_alarm_name, " +
                    "pa.profile_alarm_time, " +
                    "pa.profile_alarm_date, " +
                    "pa.profile_alarm_enable, " +
                    "pa.profile_alarm_vibrate, " +
                    "r._id, " +
                    "r.resource_filename, " +
                    "pa.profile_id " +
                    "FROM profile_alarm pa " +
                    "LEFT OUTER JOIN resource r " +
                    "ON pa.profile_alarm_voice_id = r._id " +
                    "WHERE pa.profile_id = ?";

            // The profile id is bound as a selection argument rather than pasted into the SQL
            // text.
            Cursor cursor = db.rawQuery(stmt, new String[]{profileId+""});

            ArrayList<HashMap<String, Object>> adapterData = new ArrayList<HashMap<String, Object>>();
            //initial expandable list adapter of group and child
            while(cursor.moveToNext()) {
                HashMap<String, Object> group = new HashMap<String, Object>();
                group.put("alarm_time", cursor.getString(2));

                HashMap<String, Object> child = new HashMap<String, Object>();
                child.put("profile_alarm_id", cursor.getInt(0));
                child.put("alarm_date", cursor.getString(3));
                child.put("alarm_name", cursor.getString(1));
                child.put("alarm_enable", cursor.getInt(4));
                child.put("alarm_vibrate", cursor.getInt(5));
                // For an alarm with no joined resource, the NULL r._id reads as 0 here and the
                // filename at index 7 reads as null.
                child.put("alarm_voice_id", cursor.getInt(6));
                child.put("alarm_voice_name", cursor.getString(7));

                //assign the profile id
                child.put("profile_id", cursor.getInt(8));

                group.put("child", child);

                adapterData.add(group);
            }
            // The cursor is closed as soon as all rows are copied into the maps, so the adapter
            // holds no cursor.
            cursor.close();

            adapter = new AlarmExpandableListAdapter(AlarmListFragment.this.getActivity(), adapterData);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if(adapter != null) {
                eListView.setAdapter(adapter);
            }
            // The readable database opened in doInBackground is closed here, after its data has
            // reached the list.
            if(db.isOpen()){
                db.close();
            }
            // Drops the task's own reference once the list view holds the adapter.
            adapter = null;
        }

    }
}
