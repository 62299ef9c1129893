/*
 * Shows a modal dialog with two NumberPicker wheels, a clinic number and a remind number, each
 * running from 1 to 999 with the wheel index equal to the number minus one. Their change listeners
 * keep the remind number from going above the clinic number by moving the other wheel when needed.
 * The OK button passes both numbers to the OnNoSetListener and closes the dialog, while cancel
 * only closes it.
 */
package com.dradetor.mobile.utils.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.NumberPicker;

import com.dradetor.mobile.utils.R;

public class FMSelectNoPickerDialog extends Dialog implements
		View.OnClickListener {

	public interface OnNoSetListener {

		/**
		 * Both numbers are reported in the range 1 to 999.
		 */
		void onNoSet(FMSelectNoPickerDialog dialog, int clinicNo, int remindNo);
	}

	private OnNoSetListener callback;
	private NumberPicker mClinicNoPicker;
	private NumberPicker mRemindNoPicker;

	public FMSelectNoPickerDialog(Context context, OnNoSetListener callback,
			int clinicNo, int remindNo) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.fm_select_no_picker_dialog);

		this.callback = callback;

		ImageButton cancelButton = findViewById(R.id.cancelIB);
		ImageButton okButton = findViewById(R.id.okIB);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		// One label list serves both wheels, and index i shows i + 1.
		String[] list = new String[999];
		for (int i = 0; i < list.length; ++i) {
			list[i] = String.valueOf(i + 1);
		}

		mClinicNoPicker = this.findViewById(R.id.clinicNoPicker);
		mClinicNoPicker.setMinValue(0);
		mClinicNoPicker.setMaxValue(998);
		mClinicNoPicker.setDisplayedValues(list);
		// A clinicNo of 1 maps to index 0.
		mClinicNoPicker.setValue(clinicNo - 1);
		mClinicNoPicker.setWrapSelectorWheel(false);
		mClinicNoPicker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mClinicNoPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// The remind number may not exceed the clinic number
						int clinicNumber = mClinicNoPicker.getValue();
						// Lowering the clinic below the remind drags the remind down with it;
						// setValue does not fire the change listener, so the two listeners do not
						// set each other off.
						if (clinicNumber < mRemindNoPicker.getValue()) {
							mRemindNoPicker.setValue(clinicNumber);
						}
					}

				});

		mRemindNoPicker = this.findViewById(R.id.remindNoPicker);
		mRemindNoPicker.setMinValue(0);
		mRemindNoPicker.setMaxValue(998);
		mRemindNoPicker.setDisplayedValues(list);
		mRemindNoPicker.setValue(remindNo - 1);
		mRemindNoPicker.setWrapSelectorWheel(false);
		mRemindNoPicker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mRemindNoPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						int clinicNumber = mClinicNoPicker.getValue();
						int remindNumber = mRemindNoPicker.getValue();
						// Raising the remind above the clinic pulls the clinic up; for example,
						// with the clinic at 5, moving the remind to 8 sets the clinic to 8.
						if (clinicNumber < remindNumber) {
							mClinicNoPicker.setValue(remindNumber);
						}
					}

				});
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.okIB) {
			if (callback != null) {
				// Indexes are turned back into numbers by adding one.
				callback.onNoSet(this, mClinicNoPicker.getValue() + 1,
						mRemindNoPicker.getValue() + 1);
			}
			this.dismiss();
		} else if (id == R.id.cancelIB) {
			this.dismiss();
		}
	}

}
