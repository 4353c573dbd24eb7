/*
 * Inflates the clock screen and writes today's date once, in the device's full date format. It
 * also wires the like button so that every tap starts a new LikeRequester with the save action.
 */
package com.talnenia.catclockvote.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talnenia.catclockvote.R;
import com.talnenia.catclockvote.helper.LikeRequester;

import java.text.DateFormat;
import java.util.Date;

/**
 * The clock face: flip clock, today's date, and the like button with its count.
 */
public class MainFragment extends Fragment {

    public MainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // MainActivity rewrites the date only at 00:00, so it is set here once.
        TextView dateView = (TextView) rootView.findViewById(R.id.textDate);
        dateView.setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()));

        ImageButton likeButton = (ImageButton) rootView.findViewById(R.id.like_button);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rootView is final so the listener can hand the whole screen to the request. A
                // new requester is made per tap rather than reused.
                new LikeRequester(LikeRequester.SAVE_LIKE_ACTION, rootView, getActivity()).execute();
            }
        });
        return rootView;
    }
}
