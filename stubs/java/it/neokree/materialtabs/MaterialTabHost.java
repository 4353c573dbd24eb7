/*
 * Stand-in for the materialtabs library (not served here): a row of MaterialTabs. Selecting a
 * tab calls onTabUnselected for the one it leaves and onTabSelected for it, or onTabReselected
 * when it is already selected.
 */
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class MaterialTabHost extends LinearLayout {
    private final ArrayList<MaterialTab> tabs = new ArrayList<MaterialTab>();
    private MaterialTab selected;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext(), this);
    }

    public void addTab(MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab);
        if (selected == null) {
            setSelectedNavigationItem(0);
        }
    }

    /**
     * Marks the tab at position as selected without calling any listener.
     */
    public void setSelectedNavigationItem(int position) {
        if (selected != null) {
            selected.setSelected(false);
        }
        selected = tabs.get(position);
        selected.setSelected(true);
    }

    void selectTab(MaterialTab tab) {
        if (tab == selected) {
            tab.getTabListener().onTabReselected(tab);
            return;
        }
        if (selected != null) {
            selected.getTabListener().onTabUnselected(selected);
        }
        setSelectedNavigationItem(tab.getPosition());
        tab.getTabListener().onTabSelected(tab);
    }
}
