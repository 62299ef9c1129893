/*
 * Gathers a birthday, an ID number and a captcha answer, checks them, queries the patient's
 * bookings with RegQuery, and opens OnlineBookingList with the patient and results as JSON extras.
 * Form state lives in patientItem and captchaString, and setup() replaces both. In onCreate the
 * captcha is generated first, then setup() builds an empty patient, then a verified member's
 * birthday and ID are filled into that new patient. The prefill must follow setup(), or setup()
 * would discard it. Reset calls only setup(), so the captcha image and its expected answer stay
 * the same.
 */
package com.selbenix.Hospital.Register.NewYaDon.booking;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbenix.Hospital.Register.Lib.common.CodeUtils;
import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.data.PatientItem;
import com.selbenix.Hospital.Register.Lib.common.data.RegQueryItem;
import com.selbenix.Hospital.Register.Lib.common.subfunction.RegQuery;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.dradetor.mobile.member.tool.MemberManager;
import com.dradetor.mobile.utils.helper.InputHelper;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

public class OnlineBookingReader extends CommonFunctionCallBackActivity {

    // - Data
    //   * private
    private static final String BirthdayTip = "選擇生日";

    private static final String IdNumberTip = "輸入身分證字號或居留證號";

    private static final String CaptchaTip = "輸入驗證碼";

    private PatientItem patientItem;

    /**
     * The user's answer, upper-cased; an empty value means nothing has been entered yet.
     */
    private String captchaString;

    /**
     * The expected answer, taken from CodeUtils in genCaptcha.
     */
    private String cmpCaptchaString;

    // - Life Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_booking_reader);

        findViewById(R.id.okIB).setOnClickListener(okIBOnClick);
        findViewById(R.id.resetIB).setOnClickListener(resetIBOnClick);

        genCaptcha();

        setup();

        if (MemberManager.getInstance().isMemberVerification()) {
            TextView textView = findViewById(R.id.birthdayTV);
            textView.setText(MemberManager.getInstance().getMemberItem().getBirthdayCH());
            String birthdayRaw = MemberManager.getInstance().getMemberItem().getBirthday();
            // The raw birthday is read as three year digits, then two for the month and two for
            // the day, in the ROC calendar. For example, "0790512" gives 79 + 1911 = 1990, stored
            // as "19900512".
            String yearString = birthdayRaw.substring(0, 3);
            String monthString = birthdayRaw.substring(3, 5);
            String dayString = birthdayRaw.substring(5, 7);
            // ROC calendar year to western year
            int yearNumber = Integer.parseInt(yearString) >= 1000 ? Integer.parseInt(yearString) : Integer.parseInt(yearString) + 1911;
            String newBirthdayString = String.format(Locale.TAIWAN, "%d%s%s", yearNumber, monthString, dayString);
            patientItem.setBirthday(newBirthdayString);
            textView = findViewById(R.id.idNumberTV);
            textView.setText(MemberManager.getInstance().getMemberItem().getIdNo());
            patientItem.setIdNumber(MemberManager.getInstance().getMemberItem().getIdNo());
        }
    }

    // - Call Back
    private final View.OnClickListener birthdayTVOnClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            TextView textView = (TextView) v;
            // While the label still shows the tip, the picker gets an empty start value. The
            // Button exists only to carry the current text into InputHelper.getBirthdayTW.
            String nowBirthday = textView.getText().toString().equals(BirthdayTip) ? "" : textView.getText().toString();
            Button btn = new Button(context);
            btn.setText(nowBirthday);
            InputHelper.getBirthdayTW(context, btn, new InputHelper.BirthdayTWCallback() {
                @Override
                public void inputCompletion(String ymdString, String ymdDisplayString, String ytwString, String twDisplayString) {
                    ((TextView)v).setText(twDisplayString);
                    // The label shows the Taiwanese display form, while patientItem stores
                    // ymdString.
                    patientItem.setBirthday(ymdString);
                }
            });
        }
    };

    private final View.OnClickListener idNumberTVOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final TextView textView = (TextView) v;
            InputHelper.getInstance().inputText(context, null, IdNumberTip, 10, new InputHelper.Callback() {
                @Override
                public void inputCompletion(Button button, String inputText) {
                    // Upper-casing makes a lowercase letter typed in an ID match the upper-case
                    // form.
                    inputText = inputText.toUpperCase();
                    textView.setText(inputText);
                    patientItem.setIdNumber(inputText);
                }
            });
        }
    };

    private final View.OnClickListener captchaTVOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final TextView textView = (TextView) v;
            ImageView captchaIV = findViewById(R.id.captchaIV);
            // The dialog shows the same bitmap already on screen, so it matches cmpCaptchaString.
            // The cast works because setImageBitmap in genCaptcha wraps the bitmap in a
            // BitmapDrawable.
            BitmapDrawable bitmapDrawable = (BitmapDrawable)captchaIV.getDrawable();
            Bitmap bitmap = bitmapDrawable.getBitmap();
            InputHelper.getInstance().inputCheckCodeDialog(context, null, CaptchaTip, InputType.TYPE_CLASS_NUMBER, bitmap, new InputHelper.Callback() {
                @Override
                public void inputCompletion(Button button, String inputText) {
                    // Only the input is upper-cased; the comparison in okIBOnClick is an exact
                    // equals against cmpCaptchaString.
                    inputText = inputText.toUpperCase();
                    captchaString = inputText;
                    textView.setText(inputText);
                }
            });
        }
    };

    private final View.OnClickListener okIBOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checks run in order and only the first failure is reported; an empty message
            // means every check passed.
            String errorMessage = "";
            if (patientItem.getBirthday().length() == 0) {
                errorMessage = "請選擇生日";
            }
            else if (patientItem.getIdNumber().length() == 0) {
                errorMessage = "請輸入身分證字號或居留證號";
            }
            else if (captchaString.length() == 0) {
                errorMessage = "請輸入驗證碼";
            }
            else if (!captchaString.equals(cmpCaptchaString)) {
                errorMessage = "驗證碼不正確";
            }
            if (errorMessage.length() != 0) {
                CommonTool.showAlertMessage(context, "", errorMessage);
            }
            // Data Verification OK
            else {
                showCover(getString(R.string.progress_common_msg));
                new RegQuery().getData(patientItem, new RegQuery.Callback() {
                    @Override
                    public void regQueryDidFinish(boolean isSuccess, String alertMessage, List<RegQueryItem> regQueryItemList) {
                        if (isSuccess) {
                            Gson gson = new Gson();
                            Intent intent = new Intent();
                            intent.putExtra(OnlineBookingList.PATIENT_ITEM, gson.toJson(patientItem));
                            intent.putExtra(OnlineBookingList.REG_QUERY_DATA, gson.toJson(regQueryItemList));
                            intent.setClass(context, OnlineBookingList.class);
                            // Finishing right after the launch removes this form from the back
                            // stack, so leaving the list does not return to it.
                            startActivityForResult(intent, 0);
                            finish();
                        }
                        else {
                            CommonTool.showAlertMessage(context,"", alertMessage);
                        }
                        // Step final.
                        hideCover();
                    }
                });
            }
        }
    };

    /**
     * Clears the fields and replaces patientItem, which also drops any member prefill from
     * onCreate; the captcha is not regenerated.
     */
    private final View.OnClickListener resetIBOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Step final.
            setup();
        }
    };

    // - Func private
    private void genCaptcha() {
        ImageView captchaIV = findViewById(R.id.captchaIV);
        Bitmap bitmap = CodeUtils.getInstance().createBitmap();
        // The expected answer is read from CodeUtils right after the bitmap is created and kept
        // for the check in okIBOnClick.
        cmpCaptchaString = CodeUtils.getInstance().getCode();
        // Step final.
        captchaIV.setImageBitmap(CommonTool.getResizedBitmap(bitmap,
                ((int) getResources().getDimension(R.dimen.captcha_image_width)),
                ((int) getResources().getDimension(R.dimen.captcha_image_height))));
    }

    /**
     * Sets each label back to its tip text and rebinds its click handler. It replaces patientItem,
     * so any earlier reference to the old patient object is no longer updated.
     */
    private void setup() {
        captchaString = "";
        patientItem = new PatientItem();
        TextView textView = findViewById(R.id.birthdayTV);
        textView.setText(BirthdayTip);
        textView.setOnClickListener(birthdayTVOnClick);
        textView = findViewById(R.id.idNumberTV);
        textView.setText(IdNumberTip);
        textView.setOnClickListener(idNumberTVOnClick);
        textView = findViewById(R.id.captchaTV);
        textView.setText(CaptchaTip);
        textView.setOnClickListener(captchaTVOnClick);
    }

}
