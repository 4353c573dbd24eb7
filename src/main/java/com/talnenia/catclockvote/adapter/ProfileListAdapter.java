/*
 * Feeds a ListView with one recycled row per profile map. getView reuses the given row when there
 * is one and rebinds all three views every time, so no stale value from an earlier profile
 * survives recycling. Item ids are just positions.
 */
package com.talnenia.catclockvote.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.catclockvote.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per profile: its thumbnail, its name and whether it is enabled. Each map holds
 * "profile_thumbnail" (a URI, or null), "profile_name" and "profile_enable" (1 or 0).
 */
public class ProfileListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is held by reference, not copied. Changes to it show only after the
     * adapter is told to refresh.
     */
    private ArrayList<HashMap<String, Object>> data;

    public ProfileListAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever rows are inserted or removed before this
        // one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is nothing to recycle. It is inflated against
        // parent without attaching, so its layout params come from the list.
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.profile_list_item, parent, false);
        }
        // profile_enable must hold an Integer. A null or another type fails the unboxing cast when
        // the checkbox is set.
        HashMap<String, Object> profile = getItem(position);

        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.profile_thumbnail);
        // Both branches set an image, so a recycled row never keeps the previous profile's
        // thumbnail.
        String thumbnailUri = (String) profile.get("profile_thumbnail");
        // A profile without a thumbnail shows the default background.
        if (thumbnailUri != null) {
            thumbnail.setImageURI(Uri.parse(thumbnailUri));
        } else {
            thumbnail.setImageResource(R.drawable.default_profile_bg);
        }

        ((TextView) convertView.findViewById(R.id.profile_name)).setText((String) profile.get("profile_name"));
        ((CheckBox) convertView.findViewById(R.id.profile_enable)).setChecked((int) profile.get("profile_enable") == 1);
        return convertView;
    }
}
