/*
 * Walks the user through three picks to build one visit reminder: a visit date, then a session
 * with its department and doctor on that date, then a register number and a remind number. The
 * reminder is stored when the confirm button is pressed. The shared clinic table on
 * share.getClinicTable supplies the sessions, and onCreate loads it if needed. The date listener
 * filters that table by weekday into step2Array, which the step 2 list reads. Each pick writes
 * into the same targetItem and sets its slot in isReady; a new date clears the step 2 slot, and
 * confirming saves only when all three slots are set.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.selbenix.Hospital.Register.Lib.common.CommandPool;
import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.RemindHelper;
import com.selbenix.Hospital.Register.Lib.common.data.ClinicTableItem;
import com.selbenix.Hospital.Register.Lib.common.data.RemindItem;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetClinicTable;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.dradetor.mobile.utils.picker.FMSelectNoPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RemindSetup extends CommonFunctionCallBackActivity {
    /**
     * Date last accepted in step 1. It is null until the picker first opens, when it becomes now,
     * so the picker starts on today.
     */
    private Calendar selectDate;
    /**
     * Reminder being assembled; each of the three steps fills its own fields on this one object,
     * and the confirm handler stores its string form.
     */
    private RemindItem targetItem;
    private RemindHelper remindHelper;
    private TextView step1TV, step2TV, step3TV;
    private final String STEP1_TIP = "選擇看診日期";
    private final String STEP2_TIP = "選擇看診時段/科別/醫師";
    private final String STEP3_TIP = "選擇看診號碼與提醒號碼";
    /**
     * One flag per step, set to 1 once that step has a valid pick; the confirm handler requires
     * the three to sum to 3. Step 1 resets index 1 because the sessions depend on the date.
     */
    private int[] isReady = new int[]{0,0,0};
    /**
     * Sessions offered by step 2 for the chosen date, sorted by time. It is empty until a date
     * with sessions is picked, which is how step 2 detects that step 1 has not been done.
     */
    private List<ClinicTableItem> step2Array;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_setup);

        // Reminders go through RemindHelper, built with this device's push token from the shared
        // fcmHelper, the context and a fixed string.
        remindHelper = new RemindHelper(share.fcmHelper.getDeviceToken(),
                this.context, "HospitalPlst");

        step2Array = new ArrayList<>();
        targetItem = new RemindItem();


        step1TV = findViewById(R.id.step1TV);
        step2TV = findViewById(R.id.step2TV);
        step3TV = findViewById(R.id.step3TV);
        step1TV.setText(STEP1_TIP);
        step2TV.setText(STEP2_TIP);
        step3TV.setText(STEP3_TIP);
        step1TV.setOnClickListener(step1TVOnClick);
        step2TV.setOnClickListener(step2TVOnClick);
        step3TV.setOnClickListener(step3TVOnClick);
        findViewById(R.id.okIB).setOnClickListener(okIBOnClick);

        // The clinic table object lives on shared state, so an existing one, with whatever data it
        // already loaded, is reused rather than replaced; only its loaded data is checked below.
        if (share.getClinicTable==null){
            share.getClinicTable = new GetClinicTable();
        }

        // A table that is missing or failed to load is fetched again. The cover stays up until the
        // fetch ends; on failure an alert is shown and step 1 has no sessions to offer.
        if (share.getClinicTable.getRequestData() == null || !share.getClinicTable.getRequestData().isReady()) {
            this.showCover(getString(R.string.data_loading_msg));
            share.getClinicTable.getData(new GetClinicTable.Callback() {
                @Override
                public void getClinicTableDidFinish(boolean isSuccess) {
                    if (isSuccess==true){
                        hideCover();
                    }else {
                        hideCover();
                        CommonTool.showAlertMessage(context,
                                "",
                                "發生不明錯誤，可能是網路問題，請稍後在試。");
                    }
                }
            });
        }

    }
    /**
     * Opens a date picker limited to today through 56 days ahead and, on a pick, rebuilds the
     * session list for that date.
     */
    private final View.OnClickListener step1TVOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without the clinic table there are no sessions to pick from.
            if (!share.getClinicTable.getRequestData().isReady()) {
                CommonTool.showAlertMessage(context, "", "發生不明錯誤，可能是網路問題，請稍後在試。");
                return;
            }
            // minDate is now, so the picker cannot go before today; on the first open selectDate
            // becomes this same instance.
            Calendar minDate = Calendar.getInstance(Locale.TAIWAN);
            if (selectDate==null)
                selectDate = minDate;
            Calendar maxDate = Calendar.getInstance(Locale.TAIWAN);
            // The upper bound is 56 days, that is eight weeks, past the current moment.
            maxDate.add(Calendar.DATE, 56);


            DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // The values are reread from the picker view and replace the callback
                    // arguments; month stays zero-based as in Calendar.
                    year = view.getYear();
                    month = view.getMonth();
                    dayOfMonth = view.getDayOfMonth();

                    Calendar dateTemp = Calendar.getInstance(Locale.TAIWAN);
                    dateTemp.set(Calendar.YEAR, year);
                    dateTemp.set(Calendar.MONTH, month);
                    dateTemp.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    // Calendar numbers Sunday 1 through Saturday 7. Subtracting 2 gives Monday 0
                    // up to Saturday 5, and Sunday's -1 is wrapped to 6. That is the index used
                    // for the weekday lists of the clinic table below.
                    int atThisDay;
                    atThisDay = dateTemp.get(Calendar.DAY_OF_WEEK)-2; // 0-6
                    if (atThisDay<0) atThisDay = 6;

                    final int remindNowWeek = atThisDay;
                    // Called with the one-based month; its result is used only to trim sessions
                    // when the chosen date is today.
                    final int remindNowDay = CommonTool.getRemindNowDayTime(
                            year,
                            month+1,
                            dayOfMonth);

                    //interval now 判斷
                    Calendar nowDateCal = Calendar.getInstance(Locale.TAIWAN);
                    int nowYear = nowDateCal.get(Calendar.YEAR);
                    int nowMonth = nowDateCal.get(Calendar.MONTH);
                    int nowDayOfMonth = nowDateCal.get(Calendar.DAY_OF_MONTH);
                    List<ClinicTableItem> resultList = new ArrayList<ClinicTableItem>();
                    //tempClinicTableArrayList <-- ArraryList
                    ArrayList<ArrayList<ClinicTableItem>> tempClinicTableArrayList = new ArrayList<>();
                    // The adult and child tables for that weekday are merged; each is a list of
                    // lists, and the two loops below flatten them.
                    tempClinicTableArrayList.addAll(share.getClinicTable.getRequestData().getClinicTableData().get(remindNowWeek));
                    tempClinicTableArrayList.addAll(share.getClinicTable.getRequestData().getClinicTableDataForChild().get(remindNowWeek));

                    for ( ArrayList<ClinicTableItem> openDept:tempClinicTableArrayList ){
                        // Entries with an empty doctor name or the closed marker string are
                        // skipped. On today's date, entries whose time value is below remindNowDay
                        // are also dropped; any other date keeps every remaining entry.
                        for (ClinicTableItem clinicItem:openDept){
                            //doctor name check
                            if (clinicItem.getDoctorName().length()==0
                                 || clinicItem.getDoctorName().equals("休診"))
                                    continue;
                            if ( year==nowYear &&
                                    month==nowMonth &&
                                    dayOfMonth==nowDayOfMonth ){
                                if (clinicItem.getTime() >= remindNowDay)
                                    resultList.add(clinicItem);
                            }else {
                                resultList.add(clinicItem);
                            }
                        }
                    }
                    // Sorted by time value, ascending. Collections.sort is stable, so entries with
                    // equal times keep their order, adult-table entries before child-table ones.
                    Collections.sort(resultList, new Comparator<ClinicTableItem>() {
                        @Override
                        public int compare(final ClinicTableItem object1, final ClinicTableItem object2) {
                            return Integer.valueOf( object1.getTime() ).compareTo(Integer.valueOf(object2.getTime()));
                        }
                    });

                    // step2Array is replaced before the empty check, so an empty day also leaves
                    // step 2 with nothing to offer until another date is chosen.
                    step2Array = resultList;
                    if (step2Array.size()==0){
                        CommonTool.showAlertMessage(context,
                                "",
                                "當日沒有門診時間，請選擇其它日期");
                        return;
                    }

                    // Only a date that has sessions is kept, and the picker reopens on it next
                    // time.
                    selectDate = dateTemp;
                    // The stored weekday runs Monday 1 to Sunday 7. Calendar's Sunday 1 gives 0,
                    // which is changed to 7, and Monday 2 gives 1. This differs from the
                    // zero-based Monday-first index used for the table.
                    int dayOfWeek = selectDate.get(Calendar.DAY_OF_WEEK)-1;
                    if (dayOfWeek==0)
                        dayOfWeek = 7;
                    targetItem.setYear(year);
                    targetItem.setMonth(month);
                    targetItem.setDay(dayOfMonth);
                    targetItem.setWeekday(dayOfWeek);

                    // The month becomes one-based only for the label, while targetItem keeps the
                    // zero-based value; a picked December is stored as 11 and shown as 12.
                    month +=1;
                    // The weekday name is looked up in CommandPool.DAY_OF_WEEK_CH directly with
                    // Calendar's 1 to 7 value.
                    String dateStr = String.format(Locale.TAIWAN,
                            "%d年%d月%d日 %s",
                            year,
                            month,
                            dayOfMonth,
                            CommandPool.DAY_OF_WEEK_CH[selectDate.get(Calendar.DAY_OF_WEEK)]
                    );
                    step1TV.setText(dateStr);
                    isReady[0] = 1;
                    // A new date invalidates any session picked before, so step 2 shows its prompt
                    // again and must be redone before confirming.
                    step2TV.setText(STEP2_TIP);
                    isReady[1] = 0;
                }
            }, selectDate.get(Calendar.YEAR),
                    selectDate.get(Calendar.MONTH),
                    selectDate.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMinDate(minDate.getTime().getTime());
            datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime().getTime());
            datePickerDialog.show();






        }
    };
    /**
     * Lists the sessions of the chosen date and copies the picked one's time, department, doctor
     * and room into targetItem.
     */
    private final View.OnClickListener step2TVOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //選擇看診時間
            if (step2Array.size()==0){
                CommonTool.showAlertMessage(context,
                        "輸入順序提示",
                        "請先選取看診日期");
                return;
            }
            //alert dialog build
            String[] items = new String[step2Array.size()];
            // Each label uses getTime() as an index into CommonTool.getTimeList(), so every time
            // value must be a valid index of that array.
            for (int i=0;i<step2Array.size();i++){
                ClinicTableItem clinicItem = step2Array.get(i);
                items[i] = String.format(
                        "%s %s %s醫師",
                        CommonTool.getTimeList()[clinicItem.getTime()],
                        clinicItem.getDeptName(),
                        clinicItem.getDoctorName());
            }
            CommonTool.showAlertListItems(
                    context,
                    "請選擇看診時段、科別與醫生",
                    items,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is a position in items, and items was built from step2Array in
                            // the same order, so the same index gives the matching session.
                            ClinicTableItem setItem = step2Array.get(which);
                            targetItem.setTime(setItem.getTime());
                            targetItem.setDeptName(setItem.getDeptName());
                            targetItem.setDeptId(setItem.getDeptId());
                            targetItem.setDoctorName(setItem.getDoctorName());
                            targetItem.setDoctorId(setItem.getDoctorId());
                            targetItem.setRoomNo(setItem.getRoomNo());
                            step2TV.setText(items[which]);
                            isReady[1] = 1;
                        }
                    });
        }
    };
    private final View.OnClickListener step3TVOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens on the numbers already in targetItem, so reopening shows the last
            // choice; this step does not depend on the earlier ones.
            FMSelectNoPickerDialog fmPicker = new FMSelectNoPickerDialog(context, new FMSelectNoPickerDialog.OnNoSetListener() {
                @Override
                public void onNoSet(FMSelectNoPickerDialog fmSelectNoPickerDialog, int no, int remindNo) {
                    targetItem.setRegisterNo(no);
                    targetItem.setRemindNo(remindNo);
                    step3TV.setText(String.format(Locale.TAIWAN,
                            "看診號:%d 提醒號:%d", no, remindNo));
                    isReady[2] = 1;
                }
            }, targetItem.getRegisterNo(),targetItem.getRemindNo());
            fmPicker.show();
        }
    };

    private final View.OnClickListener okIBOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each flag is 0 or 1, so a sum of 3 means all three steps were completed.
            int isReadySum = isReady[0]+isReady[1]+isReady[2];
            if (isReadySum!=3) {
                CommonTool.showAlertMessage(context,
                        "輸入錯誤",
                        "各選項都不可空白，不便之處還請見諒，謝謝");
                return;
            }
            // The reminder is stored in its string form, and the caller receives result code 9999.
            remindHelper.remindListAdd(targetItem.toRemindString());
            RemindSetup.this.setResult(9999);
            backToMenu();
        }
    };


}
