/*
 * Puts the library's add button under this package with only the (Context, AttributeSet)
 * constructor, which layout inflation calls.
 */
package com.talnenia.catclockvote.helper;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The "+" button of the alarm list.
 */
public class AddFloatingActionButton extends com.getbase.floatingactionbutton.AddFloatingActionButton {

    public AddFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
