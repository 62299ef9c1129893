/*
 * Shows input dialogs and returns what the user entered, either to a callback or, when none is
 * given, by writing it onto the Button that started the dialog. The text and check-code dialogs
 * inflate a layout into an FMAlertDialogBuilder, set up the EditText, and show the soft keyboard
 * once it has focus. The date methods open a picker at a date parsed from existing text or a
 * default. They then give the chosen date as Gregorian strings and as year-minus-1911 strings
 * labelled 民國, each as fixed-width digits and as display text.
 */
package com.dradetor.mobile.utils.helper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.mobile.utils.R;
import com.dradetor.mobile.utils.picker.FMBirthdayPickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class InputHelper {

    /**
     * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday. Slot 0 only
     * fills position zero, and the final entry is beyond what DAY_OF_WEEK returns.
     */
    private static final String[] Weekday = {"", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private InputHelper() {
    }

    /**
     * The holder class is initialised on the first call, and JVM class initialisation ensures
     * exactly one instance even across threads.
     */
    public static InputHelper getInstance() {
        return InputHelperHolder.instance;
    }

    /**
     * Opens a numeric-keyboard dialog that accepts at most length characters.
     */
    public void inputNumber(final Context context, final Button inputView, String title, int length, final Callback callback) {
        this.inputDataDialog(context, inputView, InputType.TYPE_CLASS_NUMBER, new InputFilter[]{new InputFilter.LengthFilter(length)},  title, callback);
    }

    public void inputText(final Context context, final Button inputView, String title, int length, final Callback callback) {
        this.inputDataDialog(context, inputView, InputType.TYPE_CLASS_TEXT, new InputFilter[]{new InputFilter.LengthFilter(length)},  title, callback);
    }

    /**
     * Builds and shows the dialog immediately. Passing a null callback means the trimmed input
     * replaces inputView's text.
     */
    public void inputDataDialog(final Context context, final Button inputView, int inputType, InputFilter[] inputFilters, String title, final Callback callback) {
        View alertDialogView = LayoutInflater.from(context).inflate(R.layout.datainputdialog, null);
        FMAlertDialogBuilder alertDialogBuilder = new FMAlertDialogBuilder(context);

        alertDialogBuilder.setView(alertDialogView);

        TextView textView = alertDialogView.findViewById(R.id.textView1);
        textView.setText(title);

        final EditText userInput = alertDialogView.findViewById(R.id.editTextDialogUserInput);

        // Replaces any filters the layout declared with the ones passed in.
        userInput.setFilters(inputFilters);

        // Changes only the keyboard content type, leaving the EditText's other text state
        // untouched.
        userInput.setRawInputType(inputType);

        // set dialog buttons
        alertDialogBuilder.setNegativeButton("取消", null)
                .setCancelable(false)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    // With setCancelable(false), only the two buttons close the dialog. Cancel has
                    // no listener and just dismisses, so inputView stays unchanged.
                    public void onClick(DialogInterface dialog, int id) {
                        String input = userInput.getText().toString().trim();
                        if (callback != null) {
                            callback.inputCompletion(inputView, input);
                        } else {
                            inputView.setText(input);
                        }
                    }
                });
        // The keyboard request is posted to the view's queue so it runs after the current UI work.
        // hasFocus is not checked, so it posts on every focus change.
        userInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                userInput.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager keyboard = (InputMethodManager)
                                context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(userInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });

        // Requested after the listener is attached, so gaining focus triggers the keyboard
        // request.
        userInput.requestFocus();

        // create and show the alert dialog
        alertDialogBuilder.create().show();
    }

    /**
     * Same flow as inputDataDialog, but it shows the given bitmap and takes the input type
     * directly, with no length filter.
     */
    public void inputCheckCodeDialog(final Context context, final Button inputView,
                                     String title, int inputType, Bitmap bitmap, final Callback callback) {
        View alertDialogView = LayoutInflater.from(context).inflate(R.layout.checkcodeinputdialog, null);
        FMAlertDialogBuilder alertDialogBuilder = new FMAlertDialogBuilder(context);

        alertDialogBuilder.setView(alertDialogView);

        TextView textView = alertDialogView.findViewById(R.id.textView1);
        final EditText userInput = alertDialogView.findViewById(R.id.editTextDialogUserInput);
        ImageView checkCodeImv = alertDialogView.findViewById(R.id.checkCodeImg);

        textView.setText(title);
        userInput.setRawInputType(inputType);
        checkCodeImv.setImageBitmap(bitmap);

        // set dialog buttons
        alertDialogBuilder.setNegativeButton("取消", null)
                .setCancelable(false)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String input = userInput.getText().toString().trim();
                        if (callback != null) {
                            callback.inputCompletion(inputView, input);
                        } else {
                            inputView.setText(input);
                        }
                    }
                });
        userInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                userInput.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager keyboard = (InputMethodManager)
                                context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(userInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });

        userInput.requestFocus();

        // create and show the alert dialog
        alertDialogBuilder.create().show();
    }

    /**
     * Limits the picker to dates from 1912-01-01 through today. With no prior text it opens 40
     * years before today.
     */
    public void getBirthday(final Context context, final Button inputView, final InputHelperDateDisplayType displayType, final BirthdayCallback callback) {
        Calendar maxDate = Calendar.getInstance(Locale.TAIWAN);
        Calendar minDate = Calendar.getInstance(Locale.TAIWAN);
        minDate.set(Calendar.YEAR, 1912);
        minDate.set(Calendar.MONTH, 0);
        minDate.set(Calendar.DATE, 1);
        Calendar nowDate = Calendar.getInstance(Locale.TAIWAN);

        int year = nowDate.get(Calendar.YEAR) - 40;
        int month = nowDate.get(Calendar.MONTH);
        int day = nowDate.get(Calendar.DATE);

        String input = inputView.getText().toString();
        if (input.length() != 0) {
            // The pattern depends on the display type. Both patterns also accept the unpadded text
            // this method writes, since SimpleDateFormat ignores pattern-letter counts for numbers
            // when parsing.
            String strFormat = InputHelperDateFormat.Date.getDescription();
            if (displayType == InputHelperDateDisplayType.TW) {
                strFormat = InputHelperDateFormat.DateTW.getDescription();
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strFormat, Locale.TAIWAN);
            try {
                Date date = simpleDateFormat.parse(input);
                nowDate.setTime(date);
                year = nowDate.get(Calendar.YEAR);
                // With the 民國 pattern the parsed year is taken literally. For example, "民國80年5月3日"
                // gives year 80, and adding 1911 yields 1991, with month index 4 and day 3.
                if (displayType == InputHelperDateDisplayType.TW) {
                    year = nowDate.get(Calendar.YEAR) + 1911;
                }
                month = nowDate.get(Calendar.MONTH);
                day = nowDate.get(Calendar.DATE);
            } catch (ParseException e) {
                // Unparsable text leaves the default start date in place.
                e.printStackTrace();
            }
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Choosing 1991, month index 4, day 3 gives "19910503", "1991年5月3日", "0800503" (80
                // padded to three digits) and "民國80年5月3日".
                String ymdString = String.format(Locale.TAIWAN, "%04d%02d%02d", year, month + 1, day);
                String ymdDisplayString = String.format(Locale.TAIWAN, "%d年%d月%d日", year, month + 1, day);
                String ytwString = String.format(Locale.TAIWAN, "%03d%02d%02d", year - 1911, month + 1, day);
                String twDisplayString = String.format(Locale.TAIWAN, "民國%d年%d月%d日", year - 1911, month + 1, day);
                // A callback takes priority. Otherwise the Gregorian display text is written and
                // then replaced by the 民國 text for the TW type.
                if (callback != null) {
                    callback.inputCompletion(datePicker, ymdString, ymdDisplayString, ytwString, twDisplayString);
                } else {
                    inputView.setText(ymdDisplayString);
                    if (displayType == InputHelperDateDisplayType.TW) {
                        inputView.setText(twDisplayString);
                    }
                }
            }
        }, year, month, day);

        datePickerDialog.getDatePicker().setMinDate(minDate.getTime().getTime());
        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime().getTime());
        datePickerDialog.show();
    }

    /**
     * Opens at minDate, or today when minDate is null, unless input parses. input must not be
     * null, because its length is read.
     */
    public static void getBookingDate(final Context context, String input, final InputHelperDateDisplayType displayType,
                                      final Date minDate, final Date maxDate, final DateCallback callback){
        Calendar nowDate = Calendar.getInstance(Locale.TAIWAN);
        if (minDate != null) {
            nowDate.setTime(minDate);
        }
        int year = nowDate.get(Calendar.YEAR);
        int month = nowDate.get(Calendar.MONTH);
        int day = nowDate.get(Calendar.DATE);

        if (input.length() != 0) {
            String strFormat = InputHelperDateFormat.Date.getDescription();
            if (displayType == InputHelperDateDisplayType.TW) {
                strFormat = InputHelperDateFormat.DateTW.getDescription();
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strFormat, Locale.TAIWAN);
            try {
                Date date = simpleDateFormat.parse(input);
                nowDate.setTime(date);
                year = nowDate.get(Calendar.YEAR);
                if (displayType == InputHelperDateDisplayType.TW) {
                    year = nowDate.get(Calendar.YEAR) + 1911;
                }
                month = nowDate.get(Calendar.MONTH);
                day = nowDate.get(Calendar.DATE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Only the day of week is read from this calendar, to pick the label appended to
                // both display strings.
                Calendar cal = Calendar.getInstance();
                cal.set(year, month, day);
                String ymdString = String.format(Locale.TAIWAN, "%04d%02d%02d", year, month + 1, day);
                String ymdDisplayString = String.format(Locale.TAIWAN, "%d年%d月%d日%s", year, month + 1, day, Weekday[cal.get(Calendar.DAY_OF_WEEK)]);
                String ytwString = String.format(Locale.TAIWAN, "%03d%02d%02d", year - 1911, month + 1, day);
                String twDisplayString = String.format(Locale.TAIWAN, "民國%d年%d月%d日%s", year - 1911, month + 1, day, Weekday[cal.get(Calendar.DAY_OF_WEEK)]);
                // Without a callback the chosen date goes nowhere, since no view is passed in.
                if (callback != null) {
                    callback.inputCompletion(datePicker, ymdString, ymdDisplayString, ytwString, twDisplayString);
                }
            }
        }, year, month, day);

        // Each bound is applied only when given, so a null leaves that side of the picker open.
        if(minDate != null) {
            datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
        }
        if(maxDate != null) {
            datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime());
        }
        datePickerDialog.show();
    }

    /**
     * Works wholly in 民國 years. The default opens 40 years back, for example 2024 - 40 - 1911 =
     * 73.
     */
    public static void getBirthdayTW(final Context context, final Button inputView, final BirthdayTWCallback callback) {
        Calendar nowDate = Calendar.getInstance(Locale.TAIWAN);

        int year = nowDate.get(Calendar.YEAR) - 40 - 1911;
        int month = nowDate.get(Calendar.MONTH);
        int day = nowDate.get(Calendar.DATE);

        String input = inputView.getText().toString();
        if (input.length() != 0) {
            // Expects text shaped like "民國80年5月3日". The splits pick out 80, 5 and 3 in turn. Other
            // text throws an unchecked exception here, because only ParseException is caught
            // below.
            String strTW = input.split("年")[0].split("民國")[1];
            int tw = Integer.parseInt(strTW);

            String strMonth = input.split("月")[0].split("年")[1];
            int twMonth = Integer.parseInt(strMonth);

            String strDay = input.split("日")[0].split("月")[1];
            int twDay = Integer.parseInt(strDay);

            // Rebuilds a Gregorian date so the numbers are normalised. "19910503" becomes year
            // 1991 - 1911 = 80, month index 4 and day 3.
            String strDate = String.format(Locale.TAIWAN, "%04d%02d%02d", tw + 1911, twMonth, twDay);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
            try {
                Date date = simpleDateFormat.parse(strDate);
                nowDate.setTime(date);
                year = nowDate.get(Calendar.YEAR) - 1911;
                month = nowDate.get(Calendar.MONTH);
                day = nowDate.get(Calendar.DATE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // This picker reports the 民國 year, so 1911 is added back for the Gregorian strings.
        // Without a callback the button shows the 民國 text.
        FMBirthdayPickerDialog datePickerDialog = new FMBirthdayPickerDialog(context, new FMBirthdayPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(FMBirthdayPickerDialog fmBirthdayPickerDialog, int tw, int month, int day) {
                String ymdString = String.format(Locale.TAIWAN, "%04d%02d%02d", tw + 1911, month + 1, day);
                String ymdDisplayString = String.format(Locale.TAIWAN, "%d年%d月%d日", tw + 1911, month + 1, day);
                String ytwString = String.format(Locale.TAIWAN, "%03d%02d%02d", tw, month + 1, day);
                String twDisplayString = String.format(Locale.TAIWAN, "民國%d年%d月%d日", tw, month + 1, day);
                if (callback != null) {
                    callback.inputCompletion(ymdString, ymdDisplayString, ytwString, twDisplayString);
                } else {
                    inputView.setText(twDisplayString);
                }
            }
        }, year, month, day);

        datePickerDialog.show();
    }

    /**
     * Patterns used to parse the button text back into a date in getBirthday and getBookingDate.
     */
    public enum InputHelperDateFormat {
        Date {
            @Override
            public String getDescription() {
                return "yyyy年MM月dd日";
            }
        },
        DateTW {
            @Override
            public String getDescription() {
                return "民國yyy年MM月dd日";
            }
        };

        public abstract String getDescription();
    }

    /**
     * TW selects the 民國 pattern and display. Normal uses the Gregorian ones.
     */
    public enum InputHelperDateDisplayType {
        Normal,
        TW
    }

    public interface Callback {
        void inputCompletion(Button inputView, String input);
    }

    public interface DateCallback {
        void inputCompletion(View dateView, String ymdString, String ymdDisplayString,
                             String ytwString, String twDisplayString);
    }

    public interface BirthdayCallback {
        void inputCompletion(View view, String ymdString, String ymdDisplayString, String ytwString, String twDisplayString);
    }

    public interface BirthdayTWCallback {
        void inputCompletion(String ymdString, String ymdDisplayString, String ytwString, String twDisplayString);
    }

    /**
     * Holds the singleton so it is created only when getInstance first touches this class.
     */
    private static class InputHelperHolder {
        private static final InputHelper instance = new InputHelper();
    }
}
