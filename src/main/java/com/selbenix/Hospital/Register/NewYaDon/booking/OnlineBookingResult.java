/*
 * Shows the details of a completed booking. It decodes a schedule, a patient and a registration
 * result from JSON intent extras and formats the same seven-line summary used by OnlineBookingList
 * rows, taking the number from DoRegItem. If the date does not parse, the text views keep whatever
 * the layout holds.
 */
package com.selbenix.Hospital.Register.NewYaDon.booking;

import android.os.Bundle;
import android.widget.TextView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.data.DoRegItem;
import com.selbenix.Hospital.Register.Lib.common.data.PatientItem;
import com.selbenix.Hospital.Register.Lib.common.data.ScheduleItem;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OnlineBookingResult extends CommonFunctionCallBackActivity {

    // - Data
    //   * public
    public static final String SCHEDULE_ITEM = "Schedule Item";

    /**
     * These keys are spelled differently from OnlineBookingList's ("Patient Item" versus "patient
     * item"), so a sender must use this class's constants.
     */
    public static final String PATIENT_ITEM = "Patient Item";

    public static final String DO_REG_ITEM = "Do Reg Item";

    // - Life Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_booking_result);

        Gson gson = new Gson();
        ScheduleItem item = gson.fromJson(getIntent().getStringExtra(SCHEDULE_ITEM), ScheduleItem.class);
        PatientItem patientItem = gson.fromJson(getIntent().getStringExtra(PATIENT_ITEM), PatientItem.class);
        DoRegItem doRegItem = gson.fromJson(getIntent().getStringExtra(DO_REG_ITEM), DoRegItem.class);

        // Date
        DateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
        inputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        DateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日EEEE", Locale.TAIWAN);
        outputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        Date date;
        try {
            // opdDate is expected as yyyyMMdd, and the output gains the weekday in Traditional
            // Chinese, as in the list screen.
            date = inputFormat.parse(item.getOpdDate());
            if (date != null) {
                final String newDateString = outputFormat.format(date);
                // The registration number comes from doRegItem rather than the schedule; parseInt
                // drops its leading zeros, so "012" shows as 12.
                String info = String.format(Locale.TAIWAN, "%d\n%s\n%s\n%s\n%s\n%d診\n%s",
                        Integer.parseInt(doRegItem.getRegNO()),
                        patientItem.getIdNumber(),
                        newDateString,
                        CommonTool.getTimeMap().get(item.getOpdTimeID()),
                        item.getDeptName(),
                        Integer.parseInt(item.getRoomID()),
                        item.getDoctorName());
                ((TextView)findViewById(R.id.infoTitleTV)).setText("預約號碼\n身分證號\n日期\n時段\n科別\n診間\n醫師");
                ((TextView)findViewById(R.id.infoTV)).setText(info);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
