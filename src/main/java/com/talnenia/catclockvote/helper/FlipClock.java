/*
 * Displays the hours and minutes as four FlipClockDigit views in a horizontal LinearLayout. Each
 * digit's onOverflow carries into the digit to its left. startRepeatingTask first sets the digits
 * to one minute before now through adjustTime, then runs mHandlerTask. mHandlerTask rereads the
 * time, advances the minutes through the handy Handler and reposts itself at the next minute
 * boundary until stopRepeatingTask clears mHandler. The fields cal, hours, minutes, seconds and
 * delayTime are shared and rewritten by setupClock, adjustTime and each run.
 */
package com.talnenia.catclockvote.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

public class FlipClock extends LinearLayout {
	/**
	 * Non-null only between startRepeatingTask and stopRepeatingTask; run reposts itself only
	 * while this is set, so clearing it ends the loop.
	 */
	private Handler mHandler;
	private Calendar cal;
	private FlipClockDigit HoursFirstDigit, HoursSecondDigit, MinutesFirstDigit,
			MinutesSecondDigit;
	private int hours;
	private int minutes, seconds;
	private boolean is24Hour;
	/**
	 * Receives the per-minute message, whose handleMessage calls flipDigit on the minutes ones
	 * digit and flipDigitFake on the minutes tens digit.
	 */
	private Handler handy;
	/**
	 * Milliseconds to the next minute boundary; at 12:30:45 it is (60 - 45) * 1000 = 15000.
	 */
	private int delayTime;

	public FlipClock(Context context) {
		super(context);
		setupClock(context);
	}

	public FlipClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupClock(context);
	}

	public FlipClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupClock(context);
	}

	/**
	 * Creates the clock
	 */
	private void setupClock(Context context) {
		// Digits are added left to right: hours tens, hours ones, minutes tens, minutes ones.
		this.setOrientation(HORIZONTAL);
		cal = Calendar.getInstance(); // creates calendar
		if (!DateFormat.is24HourFormat(context)) { // determines if 24-hr format
			// Calendar.HOUR runs 0-11, so twelve o'clock reads as 0 here.
			hours = cal.get(Calendar.HOUR);
			is24Hour = false;
		}

		else {
			hours = cal.get(Calendar.HOUR_OF_DAY); // returns value 0-23
			is24Hour = true;
		}
		 seconds = cal.get(Calendar.SECOND);
		minutes = cal.get(Calendar.MINUTE); // returns value 0-59
		// A no-argument Handler is bound to the looper of the thread that builds the view.
		handy = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				MinutesSecondDigit.flipDigit(0, 1);
				MinutesFirstDigit.flipDigitFake(0, 0);
			}
		};
		// create segments for our flipclock
		HoursFirstDigit = new FlipClockDigit(context, 0) {
			@Override
			public void onOverflow() {

			}

		};

		// maxDigit caps each digit's value; together with the caps below, the hours tens runs 0-2
		// and the minutes tens 0-5.
		HoursFirstDigit.maxDigit = 2;
		addView(HoursFirstDigit);

		HoursSecondDigit = new FlipClockDigit(context, 1) {

			@Override
			public void onOverflow() {
				// Carries the hours ones digit into the hours tens. In 12-hour mode, hours 0 in AM
				// or 1 in PM send the tens to zero; any other hour flips it normally.
				if (!DateFormat.is24HourFormat(context)) { // determines if 24-hr
													// format
					if (hours == 0 && cal.get(Calendar.AM_PM) == Calendar.AM) // if 00:00
					{
						HoursFirstDigit.flipDigitToZero(1, 0);
					}

					else if (hours == 1 && cal.get(Calendar.AM_PM) == Calendar.PM) // if 13:00
					{
						HoursFirstDigit.flipDigitToZero(1, 0);
					}

					else
						HoursFirstDigit.flipDigit(1, 0);
				}

				else {
					if (hours == 0) // if 00:00
					{
						HoursFirstDigit.flipDigitToZero(1, 0);
					}

					else
						HoursFirstDigit.flipDigit(1, 0);
				}
			}

		};
		HoursSecondDigit.maxDigit = 9;
		addView(HoursSecondDigit);

		MinutesFirstDigit = new FlipClockDigit(context, 0) {

			@Override
			public void onOverflow() {
				if (!DateFormat.is24HourFormat(context)) { // determines if 24-hr
													// format
					if (hours == 0 && cal.get(Calendar.AM_PM) == Calendar.AM) // if 00:00
					{
						// After setting the hours ones digit directly, its onOverflow is called by
						// hand so the carry also reaches the hours tens.
						HoursSecondDigit.flipDigitToZero(1, 1);
						HoursSecondDigit.onOverflow();
					}

					else if (hours == 1 && cal.get(Calendar.AM_PM) == Calendar.PM) // if 13:00
					{
						HoursSecondDigit.flipDigitToOne(1, 1);
						HoursSecondDigit.onOverflow();
					}

					else {
						HoursSecondDigit.flipDigit(1, 1);
						HoursFirstDigit.flipDigitFake(1, 0);
					}
				}

				else {
					if (hours == 0) // if 00:00
					{
						HoursSecondDigit.flipDigitToZero(1, 1);
						HoursSecondDigit.onOverflow();
					}

					else {
						HoursSecondDigit.flipDigit(1, 1);
						HoursFirstDigit.flipDigitFake(1, 0);
					}
				}
			}

		};
		MinutesFirstDigit.maxDigit = 5;
		addView(MinutesFirstDigit);

		MinutesSecondDigit = new FlipClockDigit(context, 1) {

			@Override
			public void onOverflow() {
				// The minutes ones digit carries into the minutes tens.
				MinutesFirstDigit.flipDigit(0, 0);
			}

		};
		MinutesSecondDigit.maxDigit = 9;
		addView(MinutesSecondDigit);
		// First delay; starting at second 20 gives 40000 ms.
		delayTime = (60-seconds) * 1000;
	}

	/**
	 * Updates the clock's time, if there is a change.
	 */
	Runnable mHandlerTask = new Runnable() {
		@Override
		public void run() {
			// The time is reread on each run rather than counted, so a late post does not leave
			// the display behind.
			cal = Calendar.getInstance(); // creates calendar
			
			if (is24Hour) hours = cal.get(Calendar.HOUR_OF_DAY); // returns value 0-23
			else hours = cal.get(Calendar.HOUR); 
			 seconds = cal.get(Calendar.SECOND);
			minutes = cal.get(Calendar.MINUTE); // returns value 0-59
			delayTime = (60-seconds) * 1000;
			// Minutes 0 and 10 are handled below; any other minute posts one ordinary step to
			// handy.
			if (!(minutes== 0) && !(minutes== 10)) { handy.sendEmptyMessage(0); }
			
			if (minutes==0) {
				// At minute 0 both minute digits go to zero; the tens onOverflow carries into the
				// hours only when the ones digit currently holds a value above 0.
				if (MinutesSecondDigit.currentNum>0) {
				MinutesSecondDigit.flipDigitToZero(0, 1);
				MinutesFirstDigit.flipDigitToZero(0, 0);
				MinutesFirstDigit.onOverflow();
				}
				
				else {
					MinutesSecondDigit.flipDigitToZero(0, 1);
					MinutesFirstDigit.flipDigitToZero(0, 0);
				}
			}
			// At minute 10, the digits are set to 1 and 0 when the check holds; otherwise an
			// ordinary step is posted.
			if (minutes==10) {
				String digits = String.valueOf(minutes);
				if (MinutesSecondDigit.currentNum == digits.charAt(1)) {
					MinutesSecondDigit.flipDigitToZero(0, 1);
					MinutesFirstDigit.flipDigitToOne(0, 0);
				}
				else { handy.sendEmptyMessage(0); }
			}
			
			

			if (mHandler != null)
				mHandler.postDelayed(mHandlerTask, delayTime); // run again at the
																// start of the next minute
		}
	};


	public void startRepeatingTask() {
		// start the clock without flipping
		// immediately
		adjustTime();
		// The handler is created before the first run, which executes immediately on the calling
		// thread and then reposts itself.
		mHandler = new Handler();
		mHandlerTask.run();
	}

	private void adjustTime() {
		
		cal = Calendar.getInstance(); // creates calendar
		// The display starts one minute back, and the first run of mHandlerTask then advances it.
		cal.add(Calendar.MINUTE, -1);

		if (is24Hour) hours = cal.get(Calendar.HOUR_OF_DAY); // returns value 0-23
		else hours = cal.get(Calendar.HOUR) == 0 && cal.get(Calendar.AM_PM) == Calendar.PM ? 12 : cal.get(Calendar.HOUR); // noon shows 12, midnight 00
		minutes = cal.get(Calendar.MINUTE); // returns value 0-59

		// Hours are split into two digits: 9 gives 0 and 9; 17 gives '1' - '0' = 1 and '7' - '0' =
		// 7.
		if (hours < 10) {
			HoursFirstDigit.setNumberHour(0, 0);
			HoursSecondDigit.setNumberHour(hours, 1);
		}
		else { 
			String digits = String.valueOf(hours);
			HoursFirstDigit.setNumberHour(digits.charAt(0) - '0', 0);
			HoursSecondDigit.setNumberHour(digits.charAt(1) - '0', 1);

		}

		if (minutes < 10) {
			MinutesFirstDigit.setNumberMin(0, 0);
			MinutesSecondDigit.setNumberMin(minutes, 1);
		}
		else if (minutes == 10) {
			MinutesFirstDigit.setNumberMin(1, 0);
			MinutesSecondDigit.setNumberMin(0, 1);
		}
		else {
			String digits = String.valueOf(minutes);
			MinutesFirstDigit.setNumberMin(digits.charAt(0) - '0', 0);
			MinutesSecondDigit.setNumberMin(digits.charAt(1) - '0', 1);
		}

		// initialize the first values
		MinutesSecondDigit.flipDigitFake(0, 1);
		MinutesFirstDigit.flipDigitFake(0, 0);
		HoursSecondDigit.flipDigitFake(1, 1);
		HoursFirstDigit.flipDigitFake(1, 0);

	}

	/*
	 * Stops, or pauses, the clock from running.
	 */
	public void stopRepeatingTask() {
		if (mHandler != null) {
			// removeCallbacks drops the pending post, and clearing mHandler keeps a run already in
			// progress from reposting; startRepeatingTask can start the loop again.
			mHandler.removeCallbacks(mHandlerTask);
			mHandler = null;
		}
	}
}
