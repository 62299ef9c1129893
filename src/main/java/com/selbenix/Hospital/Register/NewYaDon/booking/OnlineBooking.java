/*
 * Lets the user pick one clinic schedule slot in one of two two-step flows: date then slot, or
 * doctor then date and time. The chosen slot is passed on to OnlineBookingSetup as JSON. The
 * schedule lives in the shared share.getOPDSchedule object, which onCreate fetches behind a
 * loading cover when it is absent or not ready; the step handlers read its date-keyed and
 * doctor-keyed maps. Choosing step 1 of a flow fills that flow's step-2 list with deep copies, and
 * the two flags in isReady gate the OK button. Switching tabs or pressing reset clears both flows
 * through setup.
 */
package com.selbenix.Hospital.Register.NewYaDon.booking;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.LoadImageHelper;
import com.selbenix.Hospital.Register.Lib.common.data.ScheduleItem;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetOPDSchedule;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.google.gson.Gson;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class OnlineBooking extends CommonFunctionCallBackActivity {
    private static final String Step1TipByDate = "選擇看診日期";
    private static final String Step2TipByDate = "選擇看診時段/科別/醫師";
    private static final String Step1TipByDoctor = "選擇醫師";
    private static final String Step2TipByDoctor = "選擇看診日期/時段";
    private View mTitleBar;
    private ConstraintLayout dateFirstLayout, doctorFirstLayout;
    private Group bookingNoticeGroup;
    private TextView dateStep1TV, dateStep2TV, doctorStep1TV, doctorStep2TV, lastFuncTV;
    /**
     * Deep copies of the slots for the chosen date, sorted by numeric time ID. It is empty until a
     * date is picked, which the step-2 handler checks.
     */
    private List<ScheduleItem> step2ArrayByDate;
    /**
     * Deep copies of the chosen doctor's slots, sorted by date and then by time ID. It is empty
     * until a doctor is picked.
     */
    private List<ScheduleItem> step2ArrayByDoctor;
    /**
     * Two flags: slot 0 becomes 1 once step 1 is chosen, and slot 1 once step 2 is. OK proceeds
     * only when they sum to 2.
     */
    private int[] isReady;
    /**
     * The slot picked in step 2 of whichever flow is showing. setup does not clear it, but it is
     * only sent after both flags are set again.
     */
    private ScheduleItem targetItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_booking);

        mTitleBar = findViewById(R.id.titleBar);
        dateFirstLayout = findViewById(R.id.dateFirstLayout);
        doctorFirstLayout = findViewById(R.id.doctorFirstLayout);
        // The date-first tab starts selected; funcBtnClick moves the selection between the tabs.
        lastFuncTV = findViewById(R.id.dateFirstTV);
        lastFuncTV.setSelected(true);

        loadWebImage(share.getMemo.getRequestData().getAppMemoItem().getBookingNotice(), findViewById(R.id.bookingNoticeIV));
        loadWebImage(share.getMemo.getRequestData().getAppMemoItem().getBookingMemo(), findViewById(R.id.bookingMemoIV));

        bookingNoticeGroup = findViewById(R.id.bookingNoticeGroup);

        findViewById(R.id.noticeIB).setOnClickListener(noticeIBOnClick);
        findViewById(R.id.bookingNoticeIB).setOnClickListener(bookingNoticeIBOnClick);
        findViewById(R.id.okIB).setOnClickListener(okIBOnClick);
        findViewById(R.id.resetIB).setOnClickListener(resetIBOnClick);

        setup();

        // The schedule is kept on the shared share object, so a loaded schedule is reused. Only a
        // missing or not-ready one is fetched, using the booking day count from the memo data.
        if(share.getOPDSchedule == null) {
            share.getOPDSchedule = new GetOPDSchedule();
        }
        if (share.getOPDSchedule.getRequestData() == null || !share.getOPDSchedule.getRequestData().isReady()) {
            // The cover stays up until the callback fires. On failure, an alert is shown after the
            // cover is hidden.
            showCover(getString(R.string.data_loading_msg));
            int bookingDay = share.getMemo.getRequestData().getAppMemoItem().getBookingDay();
            share.getOPDSchedule.getData(bookingDay, new GetOPDSchedule.Callback() {
                @Override
                public void getOPDScheduleDidFinish(boolean success) {
                    if (success) {
                        hideCover();
                    } else {
                        hideCover();
                        CommonTool.showAlertMessage(context,"","發生不明錯誤，可能是網路問題，請稍後在試。");
                    }
                }
            });
        }
    }

    /**
     * Returns both flows to their starting state: both flags set to 0, tip texts restored and
     * step-2 lists emptied. It runs from onCreate, from reset and on every tab switch.
     */
    private void setup() {
        isReady = new int[]{0, 0};
        dateStep1TV = findViewById(R.id.dateStep1TV);
        dateStep2TV = findViewById(R.id.dateStep2TV);
        dateStep1TV.setText(Step1TipByDate);
        dateStep2TV.setText(Step2TipByDate);
        step2ArrayByDate = new ArrayList<>();

        doctorStep1TV = findViewById(R.id.doctorStep1TV);
        doctorStep2TV = findViewById(R.id.doctorStep2TV);
        doctorStep1TV.setText(Step1TipByDoctor);
        doctorStep2TV.setText(Step2TipByDoctor);
        step2ArrayByDoctor = new ArrayList<>();

        dateStep1TV.setOnClickListener(dateStep1TVOnClick);
        dateStep2TV.setOnClickListener(dateStep2TVOnClick);
        doctorStep1TV.setOnClickListener(doctorStep1TVOnClick);
        doctorStep2TV.setOnClickListener(doctorStep2TVOnClick);
    }

    private final View.OnClickListener dateStep1TVOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            List<String> keyList = new ArrayList<>(share
                    .getOPDSchedule.getRequestData().getScheduleItemsByDate().keySet());
            // Keys are parsed as yyyyMMdd below, so for eight-digit keys plain string order is
            // also date order.
            Collections.sort(keyList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            // Both formats use the Taipei zone, so parsing and formatting land on the same
            // calendar day; EEEE adds the weekday name.
            DateFormat dateTimeZoneFormat = new SimpleDateFormat("yyyyMMdd",Locale.TAIWAN);
            dateTimeZoneFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
            DateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日EEEE",Locale.TAIWAN);
            outputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));

            List<String> showStringArray = new ArrayList<>();
            for(String data: keyList){
                try {
                    Date date = dateTimeZoneFormat.parse(data);
                    if (date != null) {
                        showStringArray.add(outputFormat.format(date));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            CommonTool.showAlertListItems(context, Step1TipByDate, showStringArray.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<ScheduleItem> scheduleItems = share.getOPDSchedule.getRequestData().getScheduleItemsByDate().get(keyList.get(which));
                    List<ScheduleItem> scheduleItemArrayList = new ArrayList<>();
                    // Items are deep-copied, so the later targetItem is never one of the objects
                    // stored in the shared schedule map.
                    for (ScheduleItem scheduleItem : scheduleItems) {
                        scheduleItemArrayList.add(scheduleItem.deepCopy());
                    }
                    Collections.sort(scheduleItemArrayList, new Comparator<ScheduleItem>() {
                        @Override
                        public int compare(ScheduleItem o1, ScheduleItem o2) {
                            // Time IDs are parsed as integers, so "9" sorts before "10"; a
                            // non-numeric ID throws NumberFormatException.
                            return Integer.compare(Integer.parseInt(o1.getOpdTimeID()), Integer.parseInt(o2.getOpdTimeID()));
                        }
                    });
                    step2ArrayByDate = scheduleItemArrayList;
                    dateStep1TV.setText(showStringArray.get(which));
                    isReady[0] = 1;
                    // Picking a new date clears any earlier step-2 choice, so OK stays blocked
                    // until a slot for this date is chosen.
                    dateStep2TV.setText(Step2TipByDate);
                    isReady[1] = 0;
                }
            });
        }
    };

    private final View.OnClickListener dateStep2TVOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The list is empty before any date is picked, because setup empties it. It is also
            // empty when the chosen date has no slots.
            if (step2ArrayByDate.size() == 0) {
                CommonTool.showAlertMessage(context, "輸入順序提示", "請先選取看診日期");
            } else {
                List<String> showStringArray = new ArrayList<>();
                for (ScheduleItem scheduleItem : step2ArrayByDate) {
                    // Each label is the time-period name that CommonTool.getTimeMap gives for the
                    // time ID, followed by the department and the doctor.
                    showStringArray.add(String.format(Locale.TAIWAN,
                            "%s %s %s",
                            CommonTool.getTimeMap().get(scheduleItem.getOpdTimeID()),
                            scheduleItem.getDeptName(),
                            scheduleItem.getDoctorName()));
                }
                CommonTool.showAlertListItems(context, Step2TipByDate, showStringArray.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every item gets a label, so dialog positions match step2ArrayByDate one
                        // to one.
                        targetItem = step2ArrayByDate.get(which);
                        dateStep2TV.setText(showStringArray.get(which));
                        isReady[1] = 1;
                    }
                });
            }
        }
    };

    private final View.OnClickListener doctorStep1TVOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            List<String> keyList = new ArrayList<>(share.getOPDSchedule.getRequestData().getScheduleItemsByDoctor().keySet());
            Collections.sort(keyList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            final String[] showStringArray = new String[keyList.size()];
            for (int i = 0; i < keyList.size(); i++) {
                // Only the text after the first comma is shown: a key "A,B" shows as "B", and a
                // key without a comma throws ArrayIndexOutOfBoundsException. The sort used the
                // whole key, so the list order follows the part before the comma.
                showStringArray[i] = keyList.get(i).split(",")[1];
            }
            CommonTool.showAlertListItems(context, Step1TipByDoctor, showStringArray, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<ScheduleItem> tempArray = share.getOPDSchedule.getRequestData().getScheduleItemsByDoctor().get(keyList.get(which));
                    List<ScheduleItem> showArray = new ArrayList<>();
                    for(ScheduleItem scheduleItem: tempArray) {
                        showArray.add(scheduleItem.deepCopy());
                    }
                    Collections.sort(showArray, new Comparator<ScheduleItem>() {
                        @Override
                        public int compare(ScheduleItem o1, ScheduleItem o2) {
                            // Dates and then time IDs are compared as strings here, unlike the
                            // numeric time sort in the date flow, so time ID "10" comes before
                            // "9".
                            int dateCompare = o1.getOpdDate().compareTo(o2.getOpdDate());
                            if (dateCompare == 0) {
                                return o1.getOpdTimeID().compareTo(o2.getOpdTimeID());
                            } else {
                                return dateCompare;
                            }
                        }
                    });
                    step2ArrayByDoctor = showArray;
                    doctorStep1TV.setText(showStringArray[which]);
                    isReady[0] = 1;
                    // Choosing a doctor resets step 2 in the same way that choosing a date does.
                    doctorStep2TV.setText(Step2TipByDoctor);
                    isReady[1] = 0;
                }
            });
        }
    };

    private final View.OnClickListener doctorStep2TVOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (step2ArrayByDoctor.size() == 0) {
                CommonTool.showAlertMessage(context, "輸入順序提示", "請先選取醫師");
            } else {
                DateFormat dateTimeZoneFormat = new SimpleDateFormat("yyyyMMdd",Locale.TAIWAN);
                dateTimeZoneFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
                DateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日EEEE",Locale.TAIWAN);
                outputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));

                List<String> showStringArray = new ArrayList<>();
                // Each label is the formatted date with its weekday, followed by the time-period
                // name. An item whose date fails to parse is logged and left out of the list.
                for(ScheduleItem data: step2ArrayByDoctor){
                    try {
                        Date date = dateTimeZoneFormat.parse(data.getOpdDate());
                        if (date != null) {
                            String outStr = outputFormat.format(date);
                            showStringArray.add(String.format(Locale.TAIWAN, "%s %s", outStr, CommonTool.getTimeMap().get(data.getOpdTimeID())));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                CommonTool.showAlertListItems(context, Step2TipByDoctor, showStringArray.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This reads step2ArrayByDoctor by the tapped position.
                        targetItem = step2ArrayByDoctor.get(which);
                        doctorStep2TV.setText(showStringArray.get(which));
                        isReady[1] = 1;
                    }
                });
            }
        }
    };

    private final View.OnClickListener okIBOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing happens unless both steps of the visible flow are chosen, and no message is
            // shown otherwise.
            if (isReady[0] + isReady[1] == 2) {
                Intent intent = new Intent();
                intent.setClass(context, OnlineBookingSetup.class);
                // The chosen slot goes to OnlineBookingSetup as Gson JSON in the "booking item"
                // extra; onActivityResult handles the result that comes back.
                intent.putExtra("booking item", new Gson().toJson(targetItem));
                startActivityForResult(intent, 0);
            }
        }
    };

    private final View.OnClickListener resetIBOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reset clears the choices of both flows, not only the one that is visible.
            setup();
        }
    };

    private final View.OnClickListener noticeIBOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The title bar is raised above the other children so it stays on top while the notice
            // group is shown.
            mTitleBar.bringToFront();
            bookingNoticeGroup.setVisibility(View.VISIBLE);
            bookingNoticeGroup.requestLayout();
        }
    };

    private final View.OnClickListener bookingNoticeIBOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Puts the title bar back at child index 1 of its parent instead of leaving it at the
            // front. INVISIBLE then hides the notice while keeping its layout space.
            bringToIndex(mTitleBar, 1);
            bookingNoticeGroup.setVisibility(View.INVISIBLE);
            bookingNoticeGroup.requestLayout();
        }
    };

    /**
     * Switches between the two tabs. The tapped view must be a TextView whose tag is a numeric
     * String. Tag "2001" gives index 0 and shows the date-first layout; any other number, such as
     * "2002", shows the doctor-first layout.
     */
    public void funcBtnClick(View view) {
        lastFuncTV.setSelected(false);
        TextView btn = (TextView) view;
        btn.setSelected(true);
        lastFuncTV = btn;

        int viewTag = Integer.parseInt((String) view.getTag());
        int index = viewTag - 2001;

        // Every switch clears both flows through setup, even a tap on the tab that is already
        // selected.
        setup();
        dateFirstLayout.setVisibility(View.INVISIBLE);
        doctorFirstLayout.setVisibility(View.INVISIBLE);

        if (index == 0) {
            dateFirstLayout.setVisibility(View.VISIBLE);
        } else {
            doctorFirstLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 999 closes this screen as well; any other code leaves it open with its
        // choices kept.
        if (resultCode == 999) {
            finish();
        }
    }

    /**
     * Moves a view to a given child position by removing it and adding it back; a negative index
     * leaves it untouched. The index must not exceed the parent's child count after removal, or
     * addView throws.
     */
    private void bringToIndex(View bringTarget, int targetIndex) {
        ViewGroup targetParent = (ViewGroup) bringTarget.getParent();

        if (targetIndex >= 0) {
            targetParent.removeView(bringTarget);
            targetParent.addView(bringTarget, targetIndex);
            targetParent.requestLayout();
            targetParent.invalidate();
        }
    }

    private void loadWebImage(String imageName, ImageView loadIV) {
        String filePath = getFilesDir() + "/" + "doctorV2" + "/" + imageName;
        String webUrl = "https://images.example/team/clinicv2/" + imageName;
        final File file = new File(filePath);
        // Posted so that the view has been laid out and getWidth returns its measured width. The
        // image comes from the app's files directory under doctorV2 when that file exists, and
        // otherwise from the web address built from the same name.
        loadIV.post(new Runnable() {
            @Override
            public void run() {
                if (file.exists()) {
                    LoadImageHelper.load(file, loadIV.getWidth(), 0, loadIV);
                } else {
                    LoadImageHelper.load(webUrl, loadIV.getWidth(), 0, loadIV);
                }
            }
        });
    }
}
