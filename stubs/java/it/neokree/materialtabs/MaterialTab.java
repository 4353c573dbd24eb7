/*
 * Stand-in for the materialtabs library (not served here): one tab that shows its icon. A tap
 * asks its MaterialTabHost to select it.
 */
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MaterialTab extends ImageView implements View.OnClickListener {
    MaterialTabHost host;
    MaterialTabListener listener;
    int position;

    public MaterialTab(Context context, MaterialTabHost host) {
        super(context);
        this.host = host;
        setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        setScaleType(ScaleType.CENTER_INSIDE);
        setOnClickListener(this);
        setSelected(false);
    }

    public MaterialTab setIcon(Drawable icon) {
        setImageDrawable(icon);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public MaterialTabListener getTabListener() {
        return listener;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The selected tab shows its icon in full, the others faded.
        setAlpha(selected ? 1f : 0.4f);
    }

    @Override
    public void onClick(View v) {
        host.selectTab(this);
    }
}
