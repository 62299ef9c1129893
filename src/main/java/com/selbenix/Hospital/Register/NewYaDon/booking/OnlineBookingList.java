/*
 * Shows a patient's booked clinic appointments in a scrolling list and lets each one be cancelled.
 * onCreate decodes the patient and the query results from two JSON intent extras, and show() pairs
 * each result with the patient and attaches a new adapter. A cancel tap asks for confirmation,
 * covers the screen, remembers the booking in targetRegQueryItem and calls DoReqCancel. On success
 * the booking's reminder is removed and, once the dialog is dismissed, RegQuery refetches and
 * show() rebuilds the list; a failed cancel or refetch closes the screen after its dialog.
 */
package com.selbenix.Hospital.Register.NewYaDon.booking;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.RemindHelper;
import com.selbenix.Hospital.Register.Lib.common.data.OnlineBookingListShowItem;
import com.selbenix.Hospital.Register.Lib.common.data.PatientItem;
import com.selbenix.Hospital.Register.Lib.common.data.RegQueryItem;
import com.selbenix.Hospital.Register.Lib.common.data.RemindItem;
import com.selbenix.Hospital.Register.Lib.common.subfunction.DoReqCancel;
import com.selbenix.Hospital.Register.Lib.common.subfunction.RegQuery;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class OnlineBookingList extends CommonFunctionCallBackActivity {

    // - Data
    //   * public
    public static final String REG_QUERY_DATA = "reg query data";

    /**
     * Intent key for the JSON PatientItem whose bookings are listed; it is also reused for the
     * cancel and refetch requests.
     */
    public static final String PATIENT_ITEM = "patient item";

    //   * private
    private RemindHelper remindHelper;

    /**
     * Maps a reminder check string to a reminder id. It is read once in onCreate and used after a
     * successful cancel to find the reminder to delete.
     */
    private HashMap<String, String> remindCheckMap;

    private List<RegQueryItem> regQueryItemList;

    private PatientItem patientItem;

    private List<OnlineBookingListShowItem> showItemList;

    /**
     * The booking whose cancel request is in flight. It is set just before DoReqCancel runs
     * because the cancel callback only receives a success flag and a message, so this is how it
     * knows which reminder to drop.
     */
    private RegQueryItem targetRegQueryItem;

    // - Life Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_booking_list);
        remindHelper = new RemindHelper(share.fcmHelper.getDeviceToken(), context, "HospitalPlst");
        remindCheckMap = remindHelper.getCheckRemindMap();
        Gson gson = new Gson();
        patientItem = gson.fromJson(getIntent().getStringExtra(PATIENT_ITEM), PatientItem.class);
        // The TypeToken keeps the element type, which generic erasure would otherwise lose;
        // without it Gson would build maps instead of RegQueryItem objects.
        regQueryItemList = gson.fromJson(getIntent().getStringExtra(REG_QUERY_DATA), new TypeToken<List<RegQueryItem>>() {}.getType());
        // Step final.
        show();
    }

    // - Func private
    private void show() {
        List<OnlineBookingListShowItem> list = new ArrayList<>();
        for (RegQueryItem item : regQueryItemList) {
            OnlineBookingListShowItem onlineBookingListShowItem = new OnlineBookingListShowItem();

            onlineBookingListShowItem.setPatientItem(patientItem);
            onlineBookingListShowItem.setRegQueryItem(item);

            list.add(onlineBookingListShowItem);
        }
        // Assigned before the adapter is attached, since the adapter reads showItemList for both
        // the count and each row.
        showItemList = list;
        RecyclerView base = findViewById(R.id.base);
        base.setHasFixedSize(true);
        base.setLayoutManager(new LinearLayoutManager(context));
        // A new adapter is built on each call, so a refetched list fully replaces the old rows.
        base.setAdapter(new BaseRecycleViewAdapter());
    }

    // - Class private
    private class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());

            View view = layoutInflater.inflate(R.layout.activity_online_booking_list_item, viewGroup, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            final OnlineBookingListShowItem onlineBookingListShowItem = showItemList.get(i);

            ViewHolder vh = (ViewHolder) viewHolder;
            // Date
            DateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
            // Both formats use Taipei time so the parsed midnight does not shift to another day.
            // For example, 20240305 is shown as 2024年03月05日 followed by the weekday name in
            // Traditional Chinese.
            inputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
            DateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日EEEE", Locale.TAIWAN);
            outputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
            Date date;
            try {
                // opdDate must be yyyyMMdd, such as 20240305. A ParseException clears the row and
                // its cancel button, so nothing of what the holder last showed stays.
                date = inputFormat.parse(onlineBookingListShowItem.getRegQueryItem().getOpdDate());
                if (date != null) {
                    final String newDateString = outputFormat.format(date);
                    // The seven values line up one to one with the seven titles set below.
                    // Integer.parseInt drops leading zeros, so a regNumber of "007" shows as 7 and
                    // a roomID of "03" shows as 3診. The time slot text is looked up by opdTimeID
                    // in CommonTool.getTimeMap().
                    String info = String.format(Locale.TAIWAN, "%d\n%s\n%s\n%s\n%s\n%d診\n%s",
                            Integer.parseInt(onlineBookingListShowItem.getRegQueryItem().getRegNumber()),
                            patientItem.getIdNumber(),
                            newDateString,
                            CommonTool.getTimeMap().get(onlineBookingListShowItem.getRegQueryItem().getOpdTimeID()),
                            onlineBookingListShowItem.getRegQueryItem().getDeptName(),
                            Integer.parseInt(onlineBookingListShowItem.getRegQueryItem().getRoomID()),
                            onlineBookingListShowItem.getRegQueryItem().getDoctorName());
                    vh.infoTitleTV.setText("預約號碼\n身分證號\n日期\n時段\n科別\n診間\n醫師");
                    vh.infoTV.setText(info);
                    // The booking travels on the button's tag, so the click handler reads the item
                    // bound to this view at click time rather than one captured from an earlier
                    // bind.
                    vh.cancelIB.setTag(onlineBookingListShowItem.getRegQueryItem());
                    vh.cancelIB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final RegQueryItem regQueryItem = (RegQueryItem)v.getTag();
                            String message = String.format(Locale.TAIWAN, "確定要取消 %s %s %s 的門診預約掛號?", newDateString, regQueryItem.getDeptName(), regQueryItem.getDoctorName());
                            CommonTool.showAlertDialog(context, "", message, "離開", null, "確定取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The cover stays up until a callback hides it: the failure
                                    // branch of doReqCancelCallback, or regQueryCallback after the
                                    // refetch.
                                    showCover(getString(R.string.progress_common_msg));
                                    targetRegQueryItem = regQueryItem;
                                    // Step final.
                                    new DoReqCancel().getData(patientItem, regQueryItem, doReqCancelCallback);
                                }
                            });
                        }
                    });
                }
            } catch (ParseException e) {
                e.printStackTrace();
                vh.infoTitleTV.setText("");
                vh.infoTV.setText("");
                vh.cancelIB.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return showItemList.size();
        }

        /**
         * Caches the row's three views so each bind avoids repeated findViewById lookups.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {

            ImageButton cancelIB;

            TextView infoTitleTV;

            TextView infoTV;

            ViewHolder(View itemView){
                super(itemView);

                cancelIB = itemView.findViewById(R.id.cancelIB);
                infoTitleTV = itemView.findViewById(R.id.infoTitleTV);
                infoTV = itemView.findViewById(R.id.infoTV);
            }
        }

        /**
         * Handles the cancel result. On success it removes the local reminder that matches
         * targetRegQueryItem, then refetches the list once the user confirms, leaving the cover up
         * until regQueryCallback hides it. On failure it hides the cover at once and finishes the
         * activity when the dialog is confirmed.
         */
        private final DoReqCancel.Callback doReqCancelCallback = new DoReqCancel.Callback() {
            @Override
            public void doReqCancelDidFinish(boolean isSuccess, String alertMessage) {
                if (isSuccess) {
                    RemindItem remindItem = new RemindItem(targetRegQueryItem);
                    // The reminder id is found by turning the cancelled booking into a RemindItem
                    // and using its check string as the key into remindCheckMap.
                    String remindId = remindCheckMap.get(remindItem.toCheckRemindString());
                    remindHelper.remindListRemove(remindId);
                    CommonTool.showAlertDialog(context, "", "取消成功", "確定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The refetch uses the same patient, and its result replaces
                            // regQueryItemList through regQueryCallback.
                            new RegQuery().getData(patientItem, regQueryCallback);
                        }
                    }, null, null);
                }
                else {
                    CommonTool.showAlertDialog(context, "", alertMessage, "確定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, null, null);
                    hideCover();
                }
            }
        };

        private final RegQuery.Callback regQueryCallback = new RegQuery.Callback() {
            @Override
            public void regQueryDidFinish(boolean isSuccess, String alertMessage, List<RegQueryItem> regQueryItemList) {
                if (isSuccess) {
                    // The qualified this is needed because the callback parameter has the same
                    // name as the field.
                    OnlineBookingList.this.regQueryItemList = regQueryItemList;
                    show();
                }
                else {
                    CommonTool.showAlertDialog(context, "", alertMessage, "確定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, null, null);
                }
                // Step final.
                hideCover();
            }
        };

    }

}
