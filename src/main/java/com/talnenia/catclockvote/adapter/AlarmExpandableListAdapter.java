/*
 * Shows a list of alarms, each as a group row with the alarm time and a name-and-days summary that
 * expands into a single child row of settings. Each group is a map holding "alarm_time" and a
 * nested "child" map with the alarm's name, day string, enable and vibrate flags, voice name and
 * ids. An edit in the child row writes the new value into that child map, calls
 * notifyDataSetChanged on the adapter found in the activity's alarm_list view so both rows redraw,
 * and starts an UpdateProfileTask with the alarm id to store the change. Days are kept as a string
 * of digits from 1 (Sunday) to 7 (Saturday), rebuilt from the selected state of seven day buttons.
 * Time, voice and name edits open dialog fragments, so the context must be a FragmentActivity
 * whose layout holds alarm_list.
 */
package com.talnenia.catclockvote.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Switch;
import android.widget.TextView;

import com.talnenia.catclockvote.R;
import com.talnenia.catclockvote.fragment.EditTextDialogFragment;
import com.talnenia.catclockvote.fragment.TimePickerFragment;
import com.talnenia.catclockvote.fragment.VoiceSelectorDialogFragment;
import com.talnenia.catclockvote.helper.UpdateProfileTask;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows and read strings, and cast to FragmentActivity to reach the fragment
     * manager and the alarm_list view.
     */
    private Context context;
    /**
     * Stored by reference, so the maps the listeners below change in place are the caller's own
     * maps.
     */
    private ArrayList<HashMap<String, Object>> groups;

    public AlarmExpandableListAdapter(Context context, ArrayList<HashMap<String, Object>> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Each alarm has exactly one child row holding all of its settings, so every caller in this
     * class asks for child 0.
     */
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public HashMap<String, Object> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public HashMap<String, Object> getChild(int groupPosition, int childPosition) {
        HashMap<String, Object> groupItem = groups.get(groupPosition);
        // Unchecked cast: the "child" entry must be a HashMap or this throws ClassCastException;
        // childPosition plays no part in the lookup.
        HashMap<String, Object> childItem = (HashMap<String, Object>) groupItem.get("child");
        return childItem;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions; a delete installs a whole new adapter, so positions never shift
        // under an existing one.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    // get group view, for displaying alarm time.
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        final HashMap<String, Object> group = getGroup(groupPosition);
        // A recycled row keeps its old listeners and text, so every field and listener is set
        // again below on each bind.
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.alarm_group, null);
        }

        final TextView alarmTimeView = (TextView) convertView.findViewById(R.id.alarm_time);
        final String alarmTime = (String) group.get("alarm_time");
        alarmTimeView.setText(alarmTime);
        // The listener captures isExpanded from this bind. Expanding the group rebinds the row, so
        // the first tap expands it and a tap on the expanded row opens the picker.
        alarmTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isExpanded) {
                    ((ExpandableListView) parent).expandGroup(groupPosition);
                } else {
                    // if expanded, show alarm time picker
                    Bundle bundle = new Bundle();
                    // The time must hold a colon, as in "07:30", which gives hour "07" and minute
                    // "30"; text without a colon throws ArrayIndexOutOfBoundsException at
                    // alarmTimes[1].
                    String[] alarmTimes = alarmTime.split(":");
                    // The picker receives the position so it can tell which alarm's time to
                    // change.
                    bundle.putInt("groupPosition", groupPosition);
                    bundle.putString("hour", alarmTimes[0]);
                    bundle.putString("minute", alarmTimes[1]);
                    DialogFragment newFragment = new TimePickerFragment();
                    newFragment.setArguments(bundle);
                    newFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "timePicker");
                }
            }
        });

        // set date title, for showing summary information.
        HashMap<String, Object> child = (HashMap<String, Object>) group.get("child");
        // This is the same map the child row edits, so after notifyDataSetChanged the title shows
        // the new name and days.
        String alarmName = (String) child.get("alarm_name");
        String alarmDate = (String) child.get("alarm_date");
        TextView alarmNameDateTitle = (TextView) convertView.findViewById(R.id.alarm_name_date_title);
        alarmNameDateTitle.setText(getAlarmNameAndDateTitle(alarmName, alarmDate));
        return convertView;
    }

    // get child view, for configuring detailed alarm settings.
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Returns the group's single child map whatever childPosition is.
        final HashMap<String, Object> child = getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.alarm_child, null);
        }
        // A final copy so the click listeners below can use the row view.
        final View view = convertView;

        // set alarm_date information
        String alarmDate = child.get("alarm_date") == null ? "" : (String) child.get("alarm_date");
        final CheckBox repeatCheckBox = (CheckBox) view.findViewById(R.id.repeating_checkBox);
        // Any stored day means a repeating alarm; an empty day string is a one-time alarm and
        // leaves the box unchecked.
        if (alarmDate != null && !"".equals(alarmDate)) {
            repeatCheckBox.setChecked(true);
        } else {
            repeatCheckBox.setChecked(false);
        }
        // Toggling repeat selects or clears all seven days together and then saves them, so
        // checking stores "1234567" and unchecking stores "".
        repeatCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View checkBox) {
                boolean isSelected = false;
                if (((CheckBox) checkBox).isChecked()) {
                    isSelected = true;
                }
                (view.findViewById(R.id.sunday_button)).setSelected(isSelected);
                (view.findViewById(R.id.monday_button)).setSelected(isSelected);
                (view.findViewById(R.id.tuesday_button)).setSelected(isSelected);
                (view.findViewById(R.id.wednesday_button)).setSelected(isSelected);
                (view.findViewById(R.id.thursday_button)).setSelected(isSelected);
                (view.findViewById(R.id.friday_button)).setSelected(isSelected);
                (view.findViewById(R.id.saturday_button)).setSelected(isSelected);
                updateAlarmDay(view, groupPosition);
            }
        });

        // set alarm_enable information
        Switch alarmEnableSwitch = (Switch) view.findViewById(R.id.alarm_enable);
        // Unboxing cast: "alarm_enable" must hold an Integer, 1 meaning on, or this throws.
        int alarmEnable = (int) child.get("alarm_enable");
        if (alarmEnable == 1) {
            alarmEnableSwitch.setChecked(true);
        } else {
            alarmEnableSwitch.setChecked(false);
        }
        // A click listener rather than a checked-change listener, so the setChecked calls made
        // while binding never trigger a save.
        alarmEnableSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Switch clockSwitch = (Switch) view;
                String value = "0";
                if (clockSwitch.isChecked()) value = "1";
                // Fetched again from groupPosition at click time instead of using the map captured
                // at bind time.
                HashMap<String, Object> currentChild = getChild(groupPosition, 0);
                // The task receives the alarm id and "1" or "0" as strings.
                new UpdateProfileTask(context, UpdateProfileTask.UPDATE_ALARM_ENABLE_ACTION).execute("" + (int) currentChild.get("profile_alarm_id"), value);
                // Stored back as an Integer so the unboxing cast above still works when the row is
                // bound again.
                currentChild.put("alarm_enable", Integer.parseInt(value));
                // The adapter is looked up through the list view, so the one currently installed
                // is refreshed even after a delete has swapped adapters.
                ExpandableListView eListView = (ExpandableListView) ((FragmentActivity) context).findViewById(R.id.alarm_list);
                AlarmExpandableListAdapter eListAdapter = (AlarmExpandableListAdapter) eListView.getExpandableListAdapter();
                eListAdapter.notifyDataSetChanged();
            }
        });

        // set action when SUNDAY select button was clicked
        Button sundayButton = (Button) view.findViewById(R.id.sunday_button);
        // Each button checks for its own digit, so the order of digits in the stored string does
        // not matter.
        if (alarmDate.contains("1")) {
            sundayButton.setSelected(true);
        } else {
            sundayButton.setSelected(false);
        }
        // All seven day buttons share setButtonSelectedState, which flips the button, syncs the
        // repeat box and saves the day string.
        sundayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                setButtonSelectedState((Button) button, view, groupPosition);
            }
        });

        // set action when MONDAY select button was clicked
        Button mondayButton = (Button) view.findViewById(R.id.monday_button);
        if (alarmDate.contains("2")) {
            mondayButton.setSelected(true);
        } else {
            mondayButton.setSelected(false);
        }
        mondayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                setButtonSelectedState((Button) button, view, groupPosition);
            }
        });

        // set action when TUESDAY select button was clicked
        Button tuesdayButton = (Button) view.findViewById(R.id.tuesday_button);
        if (alarmDate.contains("3")) {
            tuesdayButton.setSelected(true);
        } else {
            tuesdayButton.setSelected(false);
        }
        tuesdayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                setButtonSelectedState((Button) button, view, groupPosition);
            }
        });

        // set action when WEDNESDAY select button was clicked
        Button wednesdayButton = (Button) view.findViewById(R.id.wednesday_button);
        if (alarmDate.contains("4")) {
            wednesdayButton.setSelected(true);
        } else {
            wednesdayButton.setSelected(false);
        }
        wednesdayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                setButtonSelectedState((Button) button, view, groupPosition);
            }
        });

        // set action when THURSDAY select button was clicked
        Button thursdayButton = (Button) view.findViewById(R.id.thursday_button);
        if (alarmDate.contains("5")) {
            thursdayButton.setSelected(true);
        } else {
            thursdayButton.setSelected(false);
        }
        thursdayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                setButtonSelectedState((Button) button, view, groupPosition);
            }
        });

        // set action when FRIDAY select button was clicked
        Button fridayButton = (Button) view.findViewById(R.id.friday_button);
        if (alarmDate.contains("6")) {
            fridayButton.setSelected(true);
        } else {
            fridayButton.setSelected(false);
        }
        fridayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                setButtonSelectedState((Button) button, view, groupPosition);
            }
        });

        // set action when SATURDAY select button was clicked
        Button saturdayButton = (Button) view.findViewById(R.id.saturday_button);
        if (alarmDate.contains("7")) {
            saturdayButton.setSelected(true);
        } else {
            saturdayButton.setSelected(false);
        }
        saturdayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                setButtonSelectedState((Button) button, view, groupPosition);
            }
        });

        // set action when alarm voice button was clicked
        Button voiceButton = (Button) view.findViewById(R.id.alarm_voice_name);
        // The voice name is shown with a leading space; the voice button's listener trims it again
        // before handing it to the dialog.
        if (!"".equals(child.get("alarm_voice_name"))) {
            voiceButton.setText(" " + child.get("alarm_voice_name"));
        } else {
            // A recycled row may still show the previous alarm's voice.
            voiceButton.setText("");
        }
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The voice dialog receives the alarm id, the profile id, the trimmed current
                // voice name and the group position.
                DialogFragment newFragment = new VoiceSelectorDialogFragment();
                Bundle bundle = new Bundle();
                HashMap<String, Object> currentChild = getChild(groupPosition, 0);
                bundle.putInt("profile_alarm_id", (int) currentChild.get("profile_alarm_id"));
                bundle.putString("voice_name", ((String) currentChild.get("alarm_voice_name")).trim());
                bundle.putInt("group_position", groupPosition);
                bundle.putInt("profile_id", (int) currentChild.get("profile_id"));
                newFragment.setArguments(bundle);
                newFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "voice_setting");
            }
        });

        // set action when vibrate checkbox was clicked
        CheckBox vibrateCheckBox = (CheckBox) view.findViewById(R.id.vibrate_checkBox);
        // Same unboxing rule as alarm_enable: "alarm_vibrate" must be an Integer, 1 meaning on.
        int alarmVibrate = (int) child.get("alarm_vibrate");
        if (alarmVibrate == 1) {
            vibrateCheckBox.setChecked(true);
        } else {
            vibrateCheckBox.setChecked(false);
        }
        vibrateCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                int value = 0;
                if (checkBox.isChecked()) value = 1;
                HashMap<String, Object> currentChild = getChild(groupPosition, 0);
                // The Integer 0 or 1 is sent as the string "0" or "1" along with the alarm id.
                new UpdateProfileTask(context, UpdateProfileTask.UPDATE_ALARM_VIBRATE_ACTION).execute("" + (int) currentChild.get("profile_alarm_id"), value + "");
                currentChild.put("alarm_vibrate", value);
                ExpandableListView eListView = (ExpandableListView) ((FragmentActivity) context).findViewById(R.id.alarm_list);
                AlarmExpandableListAdapter eListAdapter = (AlarmExpandableListAdapter) eListView.getExpandableListAdapter();
                eListAdapter.notifyDataSetChanged();
            }
        });

        // set action when alarm_name was clicked
        final EditText editTextView = (EditText) view.findViewById(R.id.alarm_name_editText);
        // The name is edited in a dialog opened by a click rather than by typing into the field.
        editTextView.setText((String) child.get("alarm_name"));
        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new EditTextDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("action", 2);
                bundle.putInt("groupPosition", groupPosition);
                bundle.putInt("childPosition", groupPosition);
                // The dialog starts from the text the field shows right now.
                bundle.putString("profile_name", editTextView.getText().toString());
                newFragment.setArguments(bundle);
                newFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "profile_name");
            }
        });

        // set action when delete button was clicked
        final Button deleteButton = (Button) view.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The id is read before the list is rebuilt, while groupPosition still points at
                // this alarm.
                int profile_alarm_id = (int) getChild(groupPosition, 0).get("profile_alarm_id");
                final ExpandableListView eListView = (ExpandableListView) ((FragmentActivity) context).findViewById(R.id.alarm_list);
                AlarmExpandableListAdapter eListAdapter = (AlarmExpandableListAdapter) eListView.getExpandableListAdapter();
                // A new list without the deleted group is built instead of removing it from the
                // shared list; with three groups and groupPosition 1, newGroups holds groups 0 and
                // 2.
                ArrayList<HashMap<String, Object>> newGroups = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < eListAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        newGroups.add(eListAdapter.getGroup(i));
                    }
                }
                // Installing a fresh adapter discards every row, and with it the positions
                // captured by the old listeners.
                eListAdapter = new AlarmExpandableListAdapter(context, newGroups);
                eListView.setAdapter(eListAdapter);
                // The stored alarm is deleted only after the list already shows it gone.
                new UpdateProfileTask(context, UpdateProfileTask.DELETE_ALARM_ACTION).execute("" + profile_alarm_id);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Flips one day button and keeps the repeat box in step with the set of selected days.
     */
    private void setButtonSelectedState(Button button, View dateButtonsView, int groupPosition) {
        CheckBox repeatCheckBox = (CheckBox) dateButtonsView.findViewById(R.id.repeating_checkBox);
        button.setSelected(!button.isSelected());
        // Selecting a day checks repeat, and clearing the last selected day unchecks it; with only
        // Monday selected, tapping Monday finds no day left and unchecks repeat.
        if (button.isSelected() && !repeatCheckBox.isChecked()) {
            repeatCheckBox.setChecked(true);
        } else if (!button.isSelected() && !isAnyDaySelected(dateButtonsView)) {
            repeatCheckBox.setChecked(false);
        }
        // Runs after the repeat box is adjusted, saving the day string built from the buttons' new
        // states.
        updateAlarmDay(dateButtonsView, groupPosition);
    }

    /**
     * Rebuilds the whole day string from all seven buttons instead of editing the stored one, so
     * digits are always ascending and never repeated; Sunday plus Saturday gives "17", which the
     * title shows as weekends.
     */
    private void updateAlarmDay(View dateButtonsView, int groupPosition) {
        String dateSelected = "";
        if ((dateButtonsView.findViewById(R.id.sunday_button)).isSelected()) {
            dateSelected += "1";
        }
        if ((dateButtonsView.findViewById(R.id.monday_button)).isSelected()) {
            dateSelected += "2";
        }
        if ((dateButtonsView.findViewById(R.id.tuesday_button)).isSelected()) {
            dateSelected += "3";
        }
        if ((dateButtonsView.findViewById(R.id.wednesday_button)).isSelected()) {
            dateSelected += "4";
        }
        if ((dateButtonsView.findViewById(R.id.thursday_button)).isSelected()) {
            dateSelected += "5";
        }
        if ((dateButtonsView.findViewById(R.id.friday_button)).isSelected()) {
            dateSelected += "6";
        }
        if ((dateButtonsView.findViewById(R.id.saturday_button)).isSelected()) {
            dateSelected += "7";
        }

        // update alarm date to current profile
        HashMap<String, Object> currentChild = getChild(groupPosition, 0);
        // Stored before notifyDataSetChanged so the group title redraws with the new days.
        currentChild.put("alarm_date", dateSelected);

        // update alarm information to view.
        ExpandableListView eListView = (ExpandableListView) ((FragmentActivity) context).findViewById(R.id.alarm_list);
        AlarmExpandableListAdapter eListAdapter = (AlarmExpandableListAdapter) eListView.getExpandableListAdapter();
        eListAdapter.notifyDataSetChanged();
        int profile_alarm_id = (int) currentChild.get("profile_alarm_id");
        // An empty string is saved when no day is selected, which marks a one-time alarm.
        new UpdateProfileTask(context, UpdateProfileTask.UPDATE_ALARM_DATE_ACTION).execute("" + profile_alarm_id, dateSelected);
    }

    /**
     * Stops at the first selected button; true means at least one of the seven days is on.
     */
    private boolean isAnyDaySelected(View dateButtonsView) {
        if ((dateButtonsView.findViewById(R.id.sunday_button)).isSelected()) {
            return true;
        } else if ((dateButtonsView.findViewById(R.id.monday_button)).isSelected()) {
            return true;
        } else if ((dateButtonsView.findViewById(R.id.tuesday_button)).isSelected()) {
            return true;
        } else if ((dateButtonsView.findViewById(R.id.wednesday_button)).isSelected()) {
            return true;
        } else if ((dateButtonsView.findViewById(R.id.thursday_button)).isSelected()) {
            return true;
        } else if ((dateButtonsView.findViewById(R.id.friday_button)).isSelected()) {
            return true;
        } else if ((dateButtonsView.findViewById(R.id.saturday_button)).isSelected()) {
            return true;
        }
        return false;
    }

    /**
     * Builds the group title as the name followed by " - " and the days, or just the name when
     * there are no days.
     */
    private String getAlarmNameAndDateTitle(String alarmName, String alarmDate) {
        // if both alarmName and alarmDate are null, return empty string
        if (alarmName == null && alarmDate == null) {
            return "";
        } else {
            String returnString = "";
            String showDate = "";
            // A null date is a one-time alarm, as "" is.
            if (alarmDate == null) {
                alarmDate = "";
            }

            // use a summary name for weekends, weekdays and every day
            if ("17".equals(alarmDate)) {
                showDate = context.getResources().getString(R.string.show_date_weekends);
            } else if ("23456".equals(alarmDate)) {
                showDate = context.getResources().getString(R.string.show_date_weekdays);
            } else if ("1234567".equals(alarmDate)) {
                showDate = context.getResources().getString(R.string.show_date_everyday);
            } else {
                // Any other set lists its days in Sunday-to-Saturday order; "246" joins the
                // Monday, Wednesday and Friday strings.
                if (alarmDate.contains("1")) {
                    showDate += context.getResources().getString(R.string.show_date_sunday);
                }
                if (alarmDate.contains("2")) {
                    showDate += context.getResources().getString(R.string.show_date_monday);
                }
                if (alarmDate.contains("3")) {
                    showDate += context.getResources().getString(R.string.show_date_tuesday);
                }
                if (alarmDate.contains("4")) {
                    showDate += context.getResources().getString(R.string.show_date_wednesday);
                }
                if (alarmDate.contains("5")) {
                    showDate += context.getResources().getString(R.string.show_date_thursday);
                }
                if (alarmDate.contains("6")) {
                    showDate += context.getResources().getString(R.string.show_date_friday);
                }
                if (alarmDate.contains("7")) {
                    showDate += context.getResources().getString(R.string.show_date_saturday);
                }
            }
            // Drops one trailing period from the joined day text; if it ended "Mon.Wed.", it
            // becomes "Mon.Wed".
            if (showDate.length() > 0 && (showDate.lastIndexOf(".") == showDate.length() -1)) {
                showDate = showDate.substring(0, showDate.length() -1);
            }
            // With no days only the name is shown, so a name "Work" with days "" gives "Work"
            // without a dash.
            returnString = returnString + alarmName + ("".equals(showDate) ? "" : " - " + showDate);
            return returnString;
        }
    }
}
