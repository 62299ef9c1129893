/*
 * Shows a modal birth-date picker in Minguo years, built from three NumberPicker wheels whose
 * indexes stand for year minus one, the zero-based calendar month and day minus one. The
 * constructor clamps the given date so it is not after today and fills each wheel. The year and
 * month wheels call adjustPicker on each change, which rebuilds the month and day lists from
 * today's date and the current selection. mMonthOldSize and mDayOldSize carry the shown list
 * lengths from one rebuild to the next. The OK button hands the selection to the OnDateSetListener
 * and closes the dialog, while cancel only closes it.
 */
package com.dradetor.mobile.utils.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.NumberPicker;

import com.dradetor.mobile.utils.R;

import java.util.Calendar;
import java.util.Locale;

public class FMBirthdayPickerDialog extends Dialog implements
		View.OnClickListener {

	/**
	 * Receives the chosen date: the year as a Minguo year, the month zero-based as in
	 * Calendar.MONTH, and the day starting at 1.
	 */
	public interface OnDateSetListener {

		void onDateSet(FMBirthdayPickerDialog dialog, int year, int month,
				int day);
	}

	private OnDateSetListener callback;
	private NumberPicker mYearPicker;
	private NumberPicker mMonthPicker;
	private NumberPicker mDayPicker;
	/**
	 * Length of the month list last shown; adjustPicker compares the new length with it to choose
	 * the order of setDisplayedValues and setMaxValue.
	 */
	private int mMonthOldSize;
	/**
	 * Length of the day list last shown, used the same way for the day wheel.
	 */
	private int mDayOldSize;
	// Offset between the Gregorian year and the Minguo (ROC) year
	private final int twYearOffset = 1911;

	/**
	 * Takes the year as a Minguo year, the month zero-based and the day from 1, the same units the
	 * listener later receives.
	 */
	public FMBirthdayPickerDialog(Context context, OnDateSetListener callback,
			int year, int month, int day) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.fm_birthday_picker_dialog);

		this.callback = callback;

		ImageButton cancelButton = findViewById(R.id.cancelIB);
		ImageButton okButton = findViewById(R.id.okIB);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		Calendar calendar = Calendar.getInstance(Locale.TAIWAN);

		int currYear = calendar.get(Calendar.YEAR);
		int currMonth = calendar.get(Calendar.MONTH);
		int currDay = calendar.get(Calendar.DAY_OF_MONTH);

		// Calendar gives the Gregorian year, so subtracting the offset yields the Minguo year; for
		// example, 2024 gives 113, and the year wheel then lists years 1 to 113.
		int currYearTW = currYear - twYearOffset;

		boolean isYearCurrent = false;
		boolean isMonthCurrent = false;

		// A year at or after the current one is pulled back to it, and only in that case are the
		// month and day limited.
		if (year >= currYearTW) {
			year = currYearTW;
			isYearCurrent = true;
		}

		String[] yearList = new String[currYearTW];
		for (int i = 0; i < yearList.length; ++i) {
			yearList[i] = "民國" + (i + 1) + "年";
		}

		// In the current year only months up to this one can be picked; in March, for example,
		// currMonth is 2, so three months are listed and a month of 2 or more becomes 2.
		int currMonthOffset = (currMonth + 1);
		int monthCount = 12;
		if (isYearCurrent) {
			monthCount = currMonthOffset;
			if (month >= currMonth) {
				month = currMonth;
				isMonthCurrent = true;
			}
		}
		String[] monthList = new String[monthCount];
		for (int i = 0; i < monthList.length; ++i) {
			monthList[i] = (i + 1) + "月";
		}

		// The day count comes from the real length of the month, with the year turned back into a
		// Gregorian year so that leap years count.
		String[] dayList = this
				.genDayList(year + twYearOffset, month);

		// In the current month the list stops at today; on the 15th, for example, there are 15
		// entries and a day of 20 is lowered to 15.
		if (isMonthCurrent) {
			dayList = new String[currDay];
			for (int i = 0; i < dayList.length; ++i) {
				dayList[i] = (i + 1) + "日";
			}
			if (day > currDay) {
				day = currDay;
			}
		}

		mYearPicker = this.findViewById(R.id.yearPicker);
		mYearPicker.setMinValue(0);
		mYearPicker.setMaxValue(currYearTW - 1);
		mYearPicker.setDisplayedValues(yearList);
		// The wheel index is the year minus one, so year 113 sits at index 112.
		mYearPicker.setValue(year - 1);
		mYearPicker.setWrapSelectorWheel(false);
		mYearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mYearPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						adjustPicker();
					}

				});

		mMonthOldSize = monthList.length;
		mMonthPicker = this.findViewById(R.id.monthPicker);
		mMonthPicker.setMinValue(0);
		mMonthPicker.setMaxValue(monthList.length - 1);
		mMonthPicker.setDisplayedValues(monthList);
		mMonthPicker.setValue(month);
		mMonthPicker.setWrapSelectorWheel(false);
		mMonthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mMonthPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						adjustPicker();
					}

				});

		mDayOldSize = dayList.length;
		mDayPicker = this.findViewById(R.id.dayPicker);
		mDayPicker.setMinValue(0);
		mDayPicker.setMaxValue(dayList.length - 1);
		mDayPicker.setDisplayedValues(dayList);
		mDayPicker.setValue(day - 1);
		mDayPicker.setWrapSelectorWheel(false);
		mDayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// Moving the day wheel leaves the other wheels untouched, so this listener does nothing.
		mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
			}

		});
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.okIB) {
			if (callback != null) {
				// Indexes are turned back into the units the constructor takes: the year and day
				// plus one, the month as it is.
				callback.onDateSet(this,
						mYearPicker.getValue() + 1,
						mMonthPicker.getValue(), mDayPicker.getValue() + 1);
			}
			this.dismiss();
		} else if (id == R.id.cancelIB) {
			this.dismiss();
		}
	}

	/**
	 * Builds one label per day of the given Gregorian year and zero-based month.
	 */
	private String[] genDayList(int year, int month) {
		Calendar calendar = Calendar.getInstance(Locale.TAIWAN);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		// The day is set to 1 before asking for the maximum; a day left at 31 would roll a
		// February into March and report 31 days instead of 28 or 29.
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		String[] dayList = new String[calendar
				.getActualMaximum(Calendar.DAY_OF_MONTH)];
		for (int i = 0; i < dayList.length; ++i) {
			dayList[i] = (i + 1) + "日";
		}

		return dayList;
	}

	/**
	 * Runs after the year or month wheel moves. If the selected year is the current one, months
	 * stop at the current month, and when that month is selected, days stop at today. For any
	 * other year, all twelve months and the real month length are shown. Each branch swaps the
	 * lists, restores or clamps the selection and stores the new lengths.
	 */
	private void adjustPicker() {

		Calendar calendar = Calendar.getInstance(Locale.TAIWAN);

		int currYearTW = calendar.get(Calendar.YEAR) - twYearOffset;
		int currMonth = calendar.get(Calendar.MONTH);
		int currDay = calendar.get(Calendar.DAY_OF_MONTH);

		int selYearTW = (mYearPicker.getValue() + 1);
		int selMonth = mMonthPicker.getValue();
		int selDay = (mDayPicker.getValue() + 1);

		if (currYearTW == selYearTW) {

			boolean isMonthCurrent = false;

			int monthCount = currMonth + 1;
			// Selecting a later month in the current year snaps it back to the current month.
			if (selMonth >= currMonth) {
				selMonth = currMonth;
				isMonthCurrent = true;
			}
			String[] monthList = new String[monthCount];
			for (int i = 0; i < monthList.length; ++i) {
				monthList[i] = (i + 1) + "月";
			}
			// When the list grows, the displayed values must be set before
			// the max value; when it shrinks, after it.
			if (monthList.length > mMonthOldSize) {
				mMonthPicker.setDisplayedValues(monthList);
				mMonthPicker.setMinValue(0);
				mMonthPicker.setMaxValue(monthList.length - 1);
			} else {
				mMonthPicker.setMinValue(0);
				mMonthPicker.setMaxValue(monthList.length - 1);
				mMonthPicker.setDisplayedValues(monthList);
			}
			mMonthPicker.setValue(selMonth);
			mMonthOldSize = monthList.length;

			if (isMonthCurrent) {
				String[] dayList = new String[currDay];
				for (int i = 0; i < dayList.length; ++i) {
					dayList[i] = (i + 1) + "日";
				}
				if (selDay > currDay) {
					selDay = currDay;
				}

				if (dayList.length > mDayOldSize) {
					mDayPicker.setDisplayedValues(dayList);
					mDayPicker.setMinValue(0);
					mDayPicker.setMaxValue(dayList.length - 1);
				} else {
					mDayPicker.setMinValue(0);
					mDayPicker.setMaxValue(dayList.length - 1);
					mDayPicker.setDisplayedValues(dayList);
				}
				mDayPicker.setValue(selDay - 1);
				mDayOldSize = dayList.length;
			} else {
				// The day count follows the month just set on the wheel, so a clamped month is the
				// one used.
				String[] dayList = genDayList(mYearPicker.getValue() + 1
						+ twYearOffset, mMonthPicker.getValue());

				if (dayList.length > mDayOldSize) {
					mDayPicker.setDisplayedValues(dayList);
					mDayPicker.setMinValue(0);
					mDayPicker.setMaxValue(dayList.length - 1);
				} else {
					mDayPicker.setMinValue(0);
					mDayPicker.setMaxValue(dayList.length - 1);
					mDayPicker.setDisplayedValues(dayList);
				}
				// A day past the new month's end falls to its last day; for example, index 30 (day
				// 31) in a 28-day February becomes index 27.
				if (mDayPicker.getValue() > (dayList.length - 1)) {
					mDayPicker.setValue(dayList.length - 1);
				} else {
					mDayPicker.setValue(mDayPicker.getValue());
				}

				mDayOldSize = dayList.length;
			}
		} else {
			// Any other year offers all twelve months, and the month selection is kept as it is.
			String[] monthList = new String[12];
			for (int i = 0; i < 12; ++i) {
				monthList[i] = (i + 1) + "月";
			}
			if (monthList.length > mMonthOldSize) {
				mMonthPicker.setDisplayedValues(monthList);
				mMonthPicker.setMinValue(0);
				mMonthPicker.setMaxValue(11);
			} else {
				mMonthPicker.setMinValue(0);
				mMonthPicker.setMaxValue(11);
				mMonthPicker.setDisplayedValues(monthList);
			}
			mMonthOldSize = 12;

			// The days are rebuilt for the selected year and month, as in the current-year branch.
			String[] dayList = genDayList(mYearPicker.getValue() + 1
					+ twYearOffset, mMonthPicker.getValue());

			if (dayList.length > mDayOldSize) {
				mDayPicker.setDisplayedValues(dayList);
				mDayPicker.setMinValue(0);
				mDayPicker.setMaxValue(dayList.length - 1);
			} else {
				mDayPicker.setMinValue(0);
				mDayPicker.setMaxValue(dayList.length - 1);
				mDayPicker.setDisplayedValues(dayList);
			}
			if (mDayPicker.getValue() > (dayList.length - 1)) {
				mDayPicker.setValue(dayList.length - 1);
			} else {
				mDayPicker.setValue(mDayPicker.getValue());
			}
			mDayOldSize = dayList.length;
		}
	}
}
