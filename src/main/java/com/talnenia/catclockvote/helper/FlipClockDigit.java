/*
 * A styled TextView that holds one clock digit in currentNum and redraws its text after every
 * change. Subclasses supply onOverflow, which flipDigit calls after wrapping, so chained digits
 * carry like an odometer. The set and flip-to methods write the value directly and never carry.
 */
package com.talnenia.catclockvote.helper;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.talnenia.catclockvote.R;

/**
 * One digit of the FlipClock. type is 0 for minutes and 1 for hours, position 0 for the tens digit
 * and 1 for the ones digit. Flipping past maxDigit wraps to 0 and calls onOverflow, which carries
 * into the digit on the left.
 */
public abstract class FlipClockDigit extends TextView {
    /**
     * The highest value before wrapping. With maxDigit 5, flipping from 5 gives 0 and a carry.
     */
    public int maxDigit = 9;
    public int currentNum = 0;

    public FlipClockDigit(Context context, int position) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 64);
        setTextColor(getResources().getColor(R.color.clock_text));
        setBackgroundColor(getResources().getColor(R.color.clock_digit_bg));
        setGravity(Gravity.CENTER);
        // 8dp converted to pixels; at density 2.0 this is 16 px on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        // Draws the initial 0, so a new digit is never blank.
        showNumber();
    }

    public abstract void onOverflow();

    public void flipDigit(int type, int position) {
        currentNum += 1;
        if (currentNum > maxDigit) {
            // The wrapped 0 is drawn before onOverflow runs, so this digit already reads 0 when
            // the carry reaches its neighbour.
            currentNum = 0;
            showNumber();
            onOverflow();
        } else {
            showNumber();
        }
    }

    public void flipDigitToZero(int type, int position) {
        currentNum = 0;
        showNumber();
    }

    public void flipDigitToOne(int type, int position) {
        currentNum = 1;
        showNumber();
    }

    /**
     * Redraws the current value without changing it.
     */
    public void flipDigitFake(int type, int position) {
        showNumber();
    }

    public void setNumberHour(int number, int position) {
        currentNum = number;
        showNumber();
    }

    public void setNumberMin(int number, int position) {
        currentNum = number;
        showNumber();
    }

    private void showNumber() {
        setText(String.valueOf(currentNum));
    }
}
