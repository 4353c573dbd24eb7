/*
 * Opens a time picker preset from the hour and minute arguments. When a time is set, it writes the
 * zero-padded HH:mm text into the alarm group at groupPosition of the activity's alarm list. It
 * then refreshes the list and starts UpdateProfileTask with the time and the alarm's
 * profile_alarm_id.
 */
package com.talnenia.catclockvote.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.ExpandableListView;
import android.widget.TimePicker;

import com.talnenia.catclockvote.R;
import com.talnenia.catclockvote.adapter.AlarmExpandableListAdapter;
import com.talnenia.catclockvote.helper.UpdateProfileTask;

import java.util.HashMap;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private int groupPosition;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // hour and minute arrive as strings and must parse as integers, or Integer.parseInt throws
        // NumberFormatException.
        int hour = Integer.parseInt(bundle.getString("hour"));
        int minute = Integer.parseInt(bundle.getString("minute"));

        groupPosition = bundle.getInt("groupPosition");

        // Only the display follows the system 12/24-hour setting; onTimeSet always receives
        // hourOfDay from 0 to 23.
        return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ExpandableListView eView = (ExpandableListView)getActivity().findViewById(R.id.alarm_list);
        AlarmExpandableListAdapter adapter = (AlarmExpandableListAdapter)eView.getExpandableListAdapter();
        // The group map is changed in place, so notifyDataSetChanged is enough to redraw its row.
        HashMap<String, Object> groupData = adapter.getGroup(groupPosition);

        // e.g. hourOfDay 7 and minute 5 give "07:05".
        String time = getShowWith2Digits(hourOfDay)+":"+getShowWith2Digits(minute);
        groupData.put("alarm_time", time);
        adapter.notifyDataSetChanged();

        //update database
        UpdateProfileTask updateTask = new UpdateProfileTask(getActivity(),UpdateProfileTask.UPDATE_ALARM_TIME_ACTION);
        int profile_alarm_id =
                (int)((HashMap<String, Object>)groupData.get("child")).get("profile_alarm_id");

        updateTask.execute(time, profile_alarm_id+"");
    }

    private String getShowWith2Digits(int data) {
        String dataString;
        // Values 0 to 9 get a leading zero; 10 and above are used as they are.
        if(data >= 10) {
            dataString = data+"";
        } else {
            dataString = "0"+data;
        }

        return dataString;
    }
}
