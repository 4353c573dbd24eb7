/*
 * Shows a profile's name and enabled switch from the fragment arguments and forwards edits.
 * Tapping the name opens EditTextDialogFragment with action 1 and the field's current text.
 * Toggling the switch starts UpdateProfileTask with the profile id and "1" or "0".
 */
package com.talnenia.catclockvote.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.talnenia.catclockvote.R;
import com.talnenia.catclockvote.helper.UpdateProfileTask;

public class DetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail, null);
        final Bundle args = getArguments();
        // profile_id is required; profile_name and profile_enable are optional, and when absent
        // the views keep their layout defaults.
        final int profileId = args.getInt("profile_id");

        //initialize the value
        final EditText profileName = (EditText)rootView.findViewById(R.id.profile_name_editText);
        if(args.containsKey("profile_name")) {
            profileName.setText(args.getString("profile_name"));
        }

        profileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new EditTextDialogFragment();
                Bundle args = new Bundle();
                // The dialog receives action 1 and the text now in the field, not the original
                // argument, and is shown under the tag profile_name.
                args.putInt("action", 1);
                args.putString("profile_name", profileName.getText().toString());
                newFragment.setArguments(args);
                newFragment.show(getActivity().getSupportFragmentManager(), "profile_name");
            }
        });

        Switch profileEnableSwitch = (Switch)rootView.findViewById(R.id.profile_enable_switch);
        if(args.containsKey("profile_enable")) {
            // Any stored value other than 1, e.g. 0 or 2, shows the switch off.
            if(args.getInt("profile_enable") == 1) {
                profileEnableSwitch.setChecked(true);
            } else {
                profileEnableSwitch.setChecked(false);
            }
        }
        // The listener is attached after the initial setChecked, so restoring the saved state does
        // not start a database update.
        profileEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String profileEnable;
                // The task takes string parameters, so the checked state is sent as "1" or "0".
                if(isChecked) {
                    profileEnable = "1";
                } else {
                    profileEnable = "0";
                }

                UpdateProfileTask updateProfileEnableTask = new UpdateProfileTask(DetailFragment.this.getActivity(),UpdateProfileTask.UPDATE_PROFILE_ENABLE_ACTION);
                updateProfileEnableTask.execute(profileId+"", profileEnable);
            }
        });
        return rootView;
    }

}
