/*
 * Builds an alert dialog around one EditText, prefilled from the "profile_name" argument, and
 * reports OK or Cancel to the attached activity. The listener is captured in onAttach, before the
 * dialog is built. The caller must set arguments holding action, groupPosition, childPosition and
 * profile_name before showing it. onCreateDialog copies the ints into public fields so the
 * callback can tell which item the edit belongs to. The typed text is not passed on: the listener
 * reads it from the fragment's dialog.
 */
package com.talnenia.catclockvote.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.talnenia.catclockvote.R;

/**
 * Dialog with one text field. The host activity gets OK and Cancel through
 * EditTextDialogListener and reads action, groupPosition and childPosition to know what was edited.
 */
public class EditTextDialogFragment extends DialogFragment {

    public interface EditTextDialogListener {
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
    }

    /**
     * Copied from the arguments each time the dialog is built, so they survive recreation as long
     * as the arguments do. Missing keys read as 0.
     */
    public int action, groupPosition, childPosition;
    EditTextDialogListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement EditTextDialogListener; any other host makes this cast
        // throw ClassCastException.
        mListener = (EditTextDialogListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments returns null when no arguments were set, and the next line would then
        // throw.
        Bundle args = getArguments();
        action = args.getInt("action");
        groupPosition = args.getInt("groupPosition");
        childPosition = args.getInt("childPosition");

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog takes the view through setView.
        View view = inflater.inflate(R.layout.dialog_edit_text, null);
        EditText editText = (EditText) view.findViewById(R.id.profile_name_editText_dialog);
        editText.setText(args.getString("profile_name"));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Only the fragment is handed over; the listener reads the positions and
                        // the typed text from it.
                        mListener.onDialogPositiveClick(EditTextDialogFragment.this);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onDialogNegativeClick(EditTextDialogFragment.this);
                    }
                });
        return builder.create();
    }
}
