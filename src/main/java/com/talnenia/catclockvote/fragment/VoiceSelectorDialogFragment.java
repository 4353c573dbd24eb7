/*
 * Lets the user pick one voice name for an alarm from the host ProfileSettingsActivity's voice
 * list. Each tap on an item stores its index in chooseIndex and starts VoiceSampleService with the
 * profile id and that name as a preview. OK sends the chosen name to the database through
 * UpdateProfileTask and also puts it into the alarm's child map in the list. Cancel does nothing.
 * The arguments are read once in onCreateDialog into fields that the button listeners use later.
 */
package com.talnenia.catclockvote.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListView;

import com.talnenia.catclockvote.ProfileSettingsActivity;
import com.talnenia.catclockvote.R;
import com.talnenia.catclockvote.adapter.AlarmExpandableListAdapter;
import com.talnenia.catclockvote.helper.UpdateProfileTask;
import com.talnenia.catclockvote.helper.VoiceSampleService;

import java.util.HashMap;

public class VoiceSelectorDialogFragment extends DialogFragment {
    /**
     * Filled from the host activity's voice list; both button listeners index it with chooseIndex.
     */
    String[] data = null;
    int profileAlarmId, profileId, adapterGroupPosition;
    int chooseIndex; //index of the chosen voice item, used when the dialog is confirmed

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //get the bundle
        Bundle args = getArguments();
        String selectedVoiceName = args.getString("voice_name");
        profileAlarmId = args.getInt("profile_alarm_id");
        adapterGroupPosition = args.getInt("group_position");
        profileId = args.getInt("profile_id");

        //get the data
        FragmentActivity fActivity = getActivity();
        if (fActivity instanceof ProfileSettingsActivity) {
            data = ((ProfileSettingsActivity)fActivity).getVoiceSelectorItems();
        }

        //get the selected voice position
        int selectedPosition = 0;
        // There is no break, so with duplicate names the last match wins, e.g. {A, B, A} with
        // voice_name A preselects 2; if nothing matches, 0 is preselected.
        for(int i=0; i<data.length; i++) {
            if(data[i].equals(selectedVoiceName)){
                selectedPosition = i;
            }
        }
        // Starting chooseIndex at the preselected position means pressing OK without tapping saves
        // the current voice again.
        chooseIndex = selectedPosition;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle(getResources().getString(R.string.voice_selector_dialog_title))
                //create radio button with selectedPosition as default selected item
                .setSingleChoiceItems(data, selectedPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap only records the choice and plays a preview; nothing is saved
                        // until OK.
                        chooseIndex = which;

                        //play preview voice
                        Intent intent = new Intent(getActivity(), VoiceSampleService.class);
                        // Both extras are sent as strings to the service.
                        intent.putExtra("profile_id", profileId+"");
                        intent.putExtra("voice_name", data[chooseIndex]+"");
                        getActivity().startService(intent);
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //set to database
                        UpdateProfileTask updateProfileTask = new UpdateProfileTask(getActivity(),UpdateProfileTask.UPDATE_ALARM_VOICE_ACTION);
                        // Passes the alarm id, the profile id and the chosen name, all as strings.
                        updateProfileTask.execute(profileAlarmId+"", profileId+"", data[chooseIndex]);

                        //set in the expendablelist view
                        ExpandableListView eView = (ExpandableListView)getActivity().findViewById(R.id.alarm_list);
                        AlarmExpandableListAdapter adapter = (AlarmExpandableListAdapter)eView.getExpandableListAdapter();
                        // Each group has a single child, so child 0 is the alarm's field map;
                        // because it is edited in place, notifyDataSetChanged shows the new name.
                        HashMap<String, Object> childData = adapter.getChild(adapterGroupPosition, 0);
                        childData.put("alarm_voice_name", data[chooseIndex]);

                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
