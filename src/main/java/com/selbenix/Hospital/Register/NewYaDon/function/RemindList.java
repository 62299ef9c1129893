/*
 * Lists the reminders stored through RemindHelper, fills in room and department for each from the
 * clinic table, and ends with a row that opens RemindSetup. onCreate makes sure
 * share.getClinicTable holds ready data before calling show, fetching it behind a loading cover
 * when needed, because getRemindDataList indexes that table by weekday. show rebuilds dataItems
 * and sets a new adapter. Confirming a cancel removes the reminder and calls show, and a result
 * code of 9999 from RemindSetup also calls show.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.RemindHelper;
import com.selbenix.Hospital.Register.Lib.common.data.ClinicTableItem;
import com.selbenix.Hospital.Register.Lib.common.data.RemindItem;
import com.selbenix.Hospital.Register.Lib.common.data.RemindListShowItem;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetClinicTable;
import com.selbenix.Hospital.Register.NewYaDon.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RemindList extends CommonFunctionCallBackActivity {
    /**
     * Created in onCreate before any show call, since every show reads the reminders through it.
     */
    private RemindHelper remindHelper;
    /**
     * Reminder rows plus one trailing add row; show replaces the whole list.
     */
    private List<RemindListShowItem> dataItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_list);
        // The helper is tied to the device token from share.fcmHelper and a fixed name string.
        remindHelper = new RemindHelper(share.fcmHelper.getDeviceToken(), context, "HospitalPlst");

        // The clinic table is fetched only if missing or not ready; on failure the cover goes and
        // an alert is shown.
        if(share.getClinicTable == null) share.getClinicTable = new GetClinicTable();
        // Data is fetched when the clinic table is absent or not yet ready; otherwise the list is
        // shown at once.
        if((share.getClinicTable.getRequestData() == null) || (!share.getClinicTable.getRequestData().isReady())) {
            showCover(getString(R.string.data_loading_msg));
            share.getClinicTable.getData(new GetClinicTable.Callback() {
                @Override
                public void getClinicTableDidFinish(boolean success) {
                    if(success) {
                        show();
                        hideCover();
                    }
                    else {
                        // On failure the list is never built; the cover is removed and an alert is
                        // shown.
                        hideCover();
                        CommonTool.showAlertMessage(context, "", "發生不明錯誤，可能是網路問題，請稍後在試。");
                    }
                }
            });
        }
        else show();
    }

    private void show() {
        List<RemindListShowItem> list = new ArrayList<>();

        // Remind List
        for(RemindItem e : getRemindDataList()) {
            RemindListShowItem	t = new RemindListShowItem();
            t.setType(0);
            t.setRemindItem(e);
            list.add(t);
        }

        // Add button
        RemindListShowItem t = new RemindListShowItem();
        t.setType(1);
        list.add(t);

        dataItems = list;

        // Build recycle view
        RecyclerView listContainer = findViewById(R.id.base);
        listContainer.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        listContainer.setLayoutManager(linearLayoutManager);

        BaseRecycleViewAdapter adapter = new BaseRecycleViewAdapter();
        listContainer.setAdapter(adapter);
    }

    /**
     * Turns each stored reminder string into a RemindItem, then finds room and department by
     * matching time and doctor name in that weekday's clinic table.
     */
    private ArrayList<RemindItem> getRemindDataList() {
        ArrayList<RemindItem> list = new ArrayList<>();
        ArrayList<ArrayList<ClinicTableItem>> clinicTableDataAdult;
        ArrayList<ArrayList<ClinicTableItem>> clinicTableDataChild;

        // Reads the stored reminders into the helper before getAllremind is iterated.
        remindHelper.remindListReader();
        for(String e : remindHelper.getAllremind()) {
            // Fields are comma-separated: 0 to 4 are year, month, day, weekday and time, 7 is the
            // register number, 8 the remind number, 11 the doctor name and 12 the doctor id.
            // Fields 5, 6, 9 and 10 are not read. Fewer than 13 fields, or a non-numeric number
            // field, throws.
            String[] line = e.split(",");

            RemindItem t = new RemindItem();
            t.setYear(Integer.parseInt(line[0]));
            t.setMonth(Integer.parseInt(line[1]));
            t.setDay(Integer.parseInt(line[2]));
            t.setWeekday(Integer.parseInt(line[3]));
            t.setTime(Integer.parseInt(line[4]));
            t.setRegisterNo(Integer.parseInt(line[7]));
            t.setRemindNo(Integer.parseInt(line[8]));
            t.setDoctorName(line[11]);
            t.setDoctorId(line[12]);

            // Weekdays start at 1 and the table lists start at 0, so weekday 3 reads index 2.
            int weekdayIndex = t.getWeekday() - 1;
            int remindTime = t.getTime();

            // Clinic table lists of the reminder's weekday
            clinicTableDataAdult = new ArrayList<>();
            // The lists for that weekday are copied into fresh outer lists for the search below.
            clinicTableDataAdult.addAll(share.getClinicTable.getRequestData().getClinicTableData().get(weekdayIndex));
            clinicTableDataChild = new ArrayList<>();
            clinicTableDataChild.addAll(share.getClinicTable.getRequestData().getClinicTableDataForChild().get(weekdayIndex));

            // Adult lists are searched first, then child lists. The break leaves only the
            // innermost loop, so a later match in another list, or in the child table, overwrites
            // room and department. If nothing matches, those fields stay unset.
            for(ArrayList<ArrayList<ClinicTableItem>> adultChildList : new ArrayList[]{clinicTableDataAdult, clinicTableDataChild}) {
                for(ArrayList<ClinicTableItem> cti : adultChildList) {
                    for(ClinicTableItem f : cti) {
                        if(f.getTime() == remindTime && f.getDoctorName().equals(t.getDoctorName())) {
                            t.setRoomNo(f.getRoomNo());
                            t.setDeptId(f.getDeptId());
                            t.setDeptName(f.getDeptName());
                            break;
                        }
                    }
                }
            }

            // Titles are numbered from 1 in stored order; the third reminder gets the prefix
            // followed by 3.
            t.setRemindItemTitle(String.format(Locale.TAIWAN, "提醒%d", list.size() + 1));
            list.add(t);
        }

        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 9999 rebuilds the list; any other result leaves it as it is.
        if(resultCode == 9999) show();
    }

    /**
     * Binds reminder rows and the add row, wiring the cancel and add buttons.
     */
    private class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view;
            switch (viewType) {
                // Type 0 is a reminder row; every other type gets the add layout.
                case 0:
                    view = inflater.inflate(R.layout.activity_remind_list_data_item, parent, false);
                    return new ViewHolderData(view);

                default:
                    view = inflater.inflate(R.layout.activity_remind_list_add_item, parent, false);
                    return new ViewHolderAdd(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RemindListShowItem item = dataItems.get(position);
            switch (item.getType()) {
                case 0:
                    RemindItem remindItem = item.getRemindItem();
                    ViewHolderData holderData = (ViewHolderData)holder;
                    holderData.titleBgTV.setText(remindItem.getRemindItemTitle());
                    holderData.infoTitleTV.setText(remindItem.getShowInfoTitle());

                    String t = remindItem.getShowInfo();
                    String n = String.format(Locale.TAIWAN, "醫師\n%d", remindItem.getRegisterNo());
                    // n is the two-character label, a newline and the register number, so adding 3
                    // skips to the digits. For register number 12, start is the match index plus 3
                    // and end is start plus 2, which colours only "12".
                    int start = t.indexOf(n) + 3;
                    int end = start + String.valueOf(remindItem.getRegisterNo()).length();
                    SpannableString spannableString = new SpannableString(t);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EE8D30")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holderData.infoTV.setText(spannableString);

                    // The tag carries the reminder, so the click listener reads it from the
                    // clicked view.
                    holderData.cancelIB.setTag(remindItem);
                    holderData.cancelIB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RemindItem r = (RemindItem)v.getTag();
                            // The stored month is shown plus one; for example, a stored 4 displays
                            // as 5.
                            String m = String.format(Locale.TAIWAN, "請問是否確定取消 %d月%d日 %s%s醫師的門診提醒?\n請注意，本功能僅為取消提醒，並不會取消門診，若是要取消門診掛號，請至\"查詢與取消掛號\"功能取消。", r.getMonth() + 1, r.getDay(), r.getDeptName(), r.getDoctorName());

                            // Only the second button has a listener. It removes the reminder's
                            // string form through the helper and then rebuilds the list.
                            CommonTool.showAlertDialog(context, "取消提醒", m, "取消", null, "確定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    remindHelper.remindListRemove(r.toRemindString());
                                    show();
                                }
                            });
                        }
                    });
                    break;

                case 1:
                    ViewHolderAdd holderAdd = (ViewHolderAdd)holder;
                    holderAdd.addRemindIB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(context, RemindSetup.class);
                            // Request code 0. Refreshing after setup depends on the result code
                            // checked in onActivityResult.
                            startActivityForResult(i, 0);
                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return dataItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            RemindListShowItem t = dataItems.get(position);
            return t.getType();
        }

        private class ViewHolderData extends RecyclerView.ViewHolder {
            TextView titleBgTV;
            TextView infoTitleTV;
            TextView infoTV;
            ImageButton cancelIB;

            ViewHolderData(@NonNull View itemView) {
                super(itemView);
                this.cancelIB = itemView.findViewById(R.id.cancelIB);
                this.titleBgTV = itemView.findViewById(R.id.titleBgTV);
                this.infoTitleTV = itemView.findViewById(R.id.infoTitleTV);
                this.infoTV = itemView.findViewById(R.id.infoTV);
            }
        }

        private class ViewHolderAdd extends RecyclerView.ViewHolder {
            ImageButton addRemindIB;

            ViewHolderAdd(@NonNull View itemView) {
                super(itemView);
                this.addRemindIB = itemView.findViewById(R.id.addRemindIB);
            }
        }
    }
}
