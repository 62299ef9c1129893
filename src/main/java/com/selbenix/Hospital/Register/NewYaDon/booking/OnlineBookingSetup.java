/*
 * Collects a patient's birthday, ID number and captcha answer, then books the schedule slot that
 * arrives as JSON in the launching intent. onCreate decodes the slot and draws a captcha. It then
 * runs setup, which creates a blank PatientItem and resets the three input labels. For a verified
 * member it then pre-fills birthday and ID. Each field's click listener opens an input dialog and
 * writes into patientItem or captchaString. The OK listener validates these and submits through
 * DoReg, whose callback may add a queue reminder and then hands off to OnlineBookingResult.
 */
package com.selbenix.Hospital.Register.NewYaDon.booking;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbenix.Hospital.Register.Lib.common.CodeUtils;
import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.RemindHelper;
import com.selbenix.Hospital.Register.Lib.common.data.DoRegItem;
import com.selbenix.Hospital.Register.Lib.common.data.PatientItem;
import com.selbenix.Hospital.Register.Lib.common.data.RemindItem;
import com.selbenix.Hospital.Register.Lib.common.data.ScheduleItem;
import com.selbenix.Hospital.Register.Lib.common.subfunction.DoReg;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.dradetor.mobile.member.tool.MemberManager;
import com.dradetor.mobile.utils.helper.InputHelper;
import com.google.gson.Gson;

import java.util.Locale;

public class OnlineBookingSetup extends CommonFunctionCallBackActivity {
	/**
	 * Intent extra key whose value is parsed by Gson into the ScheduleItem being booked.
	 */
	public static final String BOOKING_ITEM = "booking item";
	/* Constant */
	private static final String BirthdayTip = "選擇生日";
	private static final String IdNumberTip = "輸入身分證字號或居留證號";
	private static final String CaptchaTip = "輸入驗證碼";
	/* Local Variant */
	private ScheduleItem bookingItem;
	/**
	 * Replaced on every setup call, so the listeners always write into the instance the OK button
	 * later submits.
	 */
	private PatientItem patientItem;
	/**
	 * captchaString holds the user's uppercased entry and cmpCaptchaString the code read in
	 * genCaptcha; OK compares them with case-sensitive equals.
	 */
	private String captchaString, cmpCaptchaString;
	/* Helper */
	private RemindHelper remindHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_booking_setup);
		remindHelper = new RemindHelper(share.fcmHelper.getDeviceToken(), context, "HospitalPlst");
		bookingItem = new Gson().fromJson(getIntent().getStringExtra(BOOKING_ITEM), ScheduleItem.class);
		((TextView) findViewById(R.id.tipTV)).setText(bookingItem.getnToFull());
		findViewById(R.id.okIB).setOnClickListener(okIBOnClick);
		findViewById(R.id.resetIB).setOnClickListener(resetIBOnClick);
		genCaptcha();
		// setup must run before the member block because it replaces patientItem and resets the
		// labels to their tip texts, so running it later would discard the prefill.
		setup();
		if (MemberManager.getInstance().isMemberVerification()) {
			((TextView) findViewById(R.id.birthdayTV)).setText(MemberManager.getInstance().getMemberItem().getBirthdayCH());
			String birthdayRaw = MemberManager.getInstance().getMemberItem().getBirthday();
			// The stored birthday is read as a 7-character ROC date, 3-digit year then month and
			// day, e.g. "0850312" gives "085", "03" and "12". Any shorter string throws here.
			String yearString = birthdayRaw.substring(0, 3);
			String monthString = birthdayRaw.substring(3, 5);
			String dayString = birthdayRaw.substring(5, 7);
			int yearNumber = Integer.parseInt(yearString);
			// Convert ROC year to Gregorian year
			if (yearNumber < 1000)
				yearNumber += 1911;
			// Example: "085" parses to 85, adding 1911 gives 1996, so a raw "0850312" is stored as
			// "19960312" while the label shows the member's own display form.
			String newBirthdayString = String.format(Locale.TAIWAN, "%d%s%s", yearNumber, monthString, dayString);
			patientItem.setBirthday(newBirthdayString);
			((TextView) findViewById(R.id.idNumberTV)).setText(MemberManager.getInstance().getMemberItem().getIdNo());
			patientItem.setIdNumber(MemberManager.getInstance().getMemberItem().getIdNo());
		}
	}

	/* View */
	private void genCaptcha() {
		ImageView captchaIV = findViewById(R.id.captchaIV);
		Bitmap bitmap = CodeUtils.getInstance().createBitmap();
		// The code is read right after createBitmap so it belongs to the picture just drawn; the
		// resize only fits the bitmap to the captcha dimension resources.
		cmpCaptchaString = CodeUtils.getInstance().getCode();
		bitmap = CommonTool.getResizedBitmap(
				bitmap,
				(int) getResources().getDimension(R.dimen.captcha_image_width),
				(int) getResources().getDimension(R.dimen.captcha_image_height)
		);
		captchaIV.setImageBitmap(bitmap);
	}

	/* Logical */
	private void setup() {
		// Also run by the reset button, which clears the captcha entry and patient data (member
		// prefill included) but keeps the same captcha image and expected code.
		captchaString = "";
		patientItem = new PatientItem();
		TextView birthdayTV = findViewById(R.id.birthdayTV);
		birthdayTV.setText(BirthdayTip);
		birthdayTV.setOnClickListener(birthdayTVOnClick);
		TextView idNumberTV = findViewById(R.id.idNumberTV);
		idNumberTV.setText(IdNumberTip);
		idNumberTV.setOnClickListener(idNumberTVOnClick);
		TextView captchaTV = findViewById(R.id.captchaTV);
		captchaTV.setText(CaptchaTip);
		captchaTV.setOnClickListener(captchaTVOnClick);
	}

	/* Listener */
	private final View.OnClickListener okIBOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String warningMsg = "";
			// The checks run in this order and only the first failure is reported: birthday, ID,
			// empty captcha, then a captcha mismatch.
			if (patientItem.getBirthday().length() == 0) {
				warningMsg = "請選擇生日";
			} else if (patientItem.getIdNumber().length() == 0) {
				warningMsg = "請輸入身分證字號或居留證號";
			} else if (captchaString.length() == 0) {
				warningMsg = "請輸入驗證碼";
			} else if (!captchaString.equals(cmpCaptchaString)) {
				warningMsg = "驗證碼不正確";
			}

			if (!warningMsg.isEmpty())
				CommonTool.showAlertMessage(context, "", warningMsg);
			else {
				// The cover stays up until the DoReg callback, which hides it after both the
				// success and the failure branch.
				showCover(getString(R.string.progress_common_msg));
				DoReg doReg = new DoReg();
				doReg.getData(patientItem, bookingItem, new DoReg.Callback() {
					@Override
					public void doRegDidFinish(boolean isSuccess, String errorMsg, DoRegItem registerItem, ScheduleItem scheduleItem) {
						if (isSuccess) {
							// No reminder is added when the department ID is "88" or the
							// department name equals "檢查科"; every other department gets one.
							if (!scheduleItem.getDeptID().equals("88") && !scheduleItem.getDeptName().equals("檢查科")) {
								RemindItem remindItem = new RemindItem(scheduleItem);
								// getRegNO must hold a decimal integer or parseInt throws.
								int regNo = Integer.parseInt(registerItem.getRegNO());
								remindItem.setRegisterNo(regNo);
								// Remind five numbers ahead of the registered number
								if (regNo < 6) {
									// Example: regNo 12 gives remind number 7, while regNo 1 to 5
									// would reach zero or below, so these are clamped to 1.
									remindItem.setRemindNo(1);
								} else {
									regNo -= 5;
									remindItem.setRemindNo(regNo);
								}
								remindHelper.remindListAdd(remindItem.toRemindString());

							}
							Gson gson = new Gson();
							Intent intent = new Intent();
							intent.putExtra(OnlineBookingResult.SCHEDULE_ITEM, gson.toJson(scheduleItem));
							intent.putExtra(OnlineBookingResult.PATIENT_ITEM, gson.toJson(patientItem));
							intent.putExtra(OnlineBookingResult.DO_REG_ITEM, gson.toJson(registerItem));
							intent.setClass(context, OnlineBookingResult.class);
							// The three JSON extras carry what the result screen needs;
							// setResult(999) then finish closes this form and hands code 999 to
							// the caller.
							startActivityForResult(intent, 0);
							setResult(999);
							finish();

						} else {
							// On failure, confirming the error dialog closes this screen instead
							// of returning to the form.
							CommonTool.showAlertDialog(context, "", errorMsg, "確定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}, null, null);
						}
						hideCover();
					}
				});
			}
		}
	};
	private final View.OnClickListener resetIBOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			setup();
		}
	};
	private final View.OnClickListener birthdayTVOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// While the label still shows the tip, an empty string is preset so the picker opens
			// without a prior value; the Button exists only to pass that text to
			// InputHelper.getBirthdayTW.
			String text = ((TextView)view).getText().toString();
			if (text.equals(BirthdayTip))
				text = "";
			Button button = new Button(context);
			button.setText(text);
			InputHelper.getBirthdayTW(context, button, new InputHelper.BirthdayTWCallback() {
				@Override
				public void inputCompletion(String ymdString, String ymdDisplayString, String ytwString, String twDisplayString) {
					((TextView) view).setText(twDisplayString);
					// The label gets the display form while patientItem stores ymdString.
					patientItem.setBirthday(ymdString);
				}
			});
		}
	};
	private final View.OnClickListener idNumberTVOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			final TextView textView = (TextView) view;
			InputHelper.getInstance().inputText(context, null, IdNumberTip, 10, new InputHelper.Callback() {
				@Override
				public void inputCompletion(Button button, String input) {
					// The ID is uppercased before it is displayed and stored.
					input = input.toUpperCase();
					textView.setText(input);
					patientItem.setIdNumber(input);
				}
			});
		}
	};
	private final View.OnClickListener captchaTVOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			final TextView textView = (TextView) view;
			// The bitmap is read back from captchaIV, which genCaptcha filled, so the dialog shows
			// the same image; the cast assumes a BitmapDrawable there.
			ImageView imageView = findViewById(R.id.captchaIV);
			Drawable drawable = imageView.getDrawable();
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			InputHelper.getInstance().inputCheckCodeDialog(context, null, CaptchaTip, InputType.TYPE_CLASS_NUMBER, bitmap, new InputHelper.Callback() {
				@Override
				public void inputCompletion(Button button, String input) {
					// Uppercased so letters typed in lower case are compared as upper case against
					// cmpCaptchaString.
					captchaString = input.toUpperCase();
					textView.setText(captchaString);
				}
			});
		}
	};
}
