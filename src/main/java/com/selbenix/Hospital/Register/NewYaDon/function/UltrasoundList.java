/*
 * Lists the signed-in member's ultrasound exams by date. When a row is tapped, the member picks
 * one of that exam's report files, which then opens as a PDF in UltrasoundDetail. One request
 * object, built from the member's id, birthday and password, is reused for three calls in turn:
 * the list fetch in onCreate, the detail fetch on a row tap, and the file fetch after a file is
 * chosen. Each step shows the progress cover before its request and hides it in the callback. The
 * callback replaces the list field before the adapter is created, and the adapter reads that field
 * by position.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.data.HISFileInfoDetailItem;
import com.selbenix.Hospital.Register.Lib.common.data.HISFileInfoItem;
import com.selbenix.Hospital.Register.Lib.common.data.ReportMemberItem;
import com.selbenix.Hospital.Register.Lib.common.data.UltrasoundDetailItem;
import com.selbenix.Hospital.Register.Lib.common.data.UltrasoundItem;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetHISFile;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetUltrasoundDetail;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetUltrasoundList;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.dradetor.mobile.member.MemberItem;
import com.dradetor.mobile.member.tool.MemberManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class UltrasoundList extends CommonFunctionCallBackActivity {

    /**
     * Fixed cache file name, so each downloaded report overwrites the one before it.
     */
    private static final String PDF_FILE_NAME = "temp_ultrasound.pdf";
    /**
     * Built once in onCreate and passed to every request this screen sends.
     */
    private ReportMemberItem reportMemberItem;

    /**
     * Starts empty and is replaced by the fetched list, so getItemCount is 0 until the first
     * response arrives.
     */
    private List<UltrasoundItem> dataItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultrasound_list);

        // The cover stays up until the list callback runs hideCover, whether the fetch succeeded
        // or failed.
        showCover(getString(R.string.progress_common_msg));
        MemberItem memberItem = MemberManager.getInstance().getMemberItem();
        reportMemberItem = new ReportMemberItem();
        reportMemberItem.setUserid(memberItem.getIdNo());
        reportMemberItem.setBirthdate(memberItem.getBirthday());
        reportMemberItem.setPassword(memberItem.getPwd());

        GetUltrasoundList ultrasoundList = new GetUltrasoundList();
        ultrasoundList.getData(reportMemberItem, new GetUltrasoundList.Callback() {
            @Override
            public void getUltrasoundListDidFinish(boolean success, String message, List<UltrasoundItem> items) {
                if (success == true) {
                    // The field is assigned before show() creates the adapter, so the adapter's
                    // first count already sees the fetched items.
                    dataItems = items;
                    show();
                } else {
                    // A failed list fetch leaves nothing to show, so confirming the alert closes
                    // the screen.
                    CommonTool.showAlertDialog(context,
                            "",
                            message,
                            "確定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            },
                            null,
                            null);
                }
                hideCover();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the PDF screen clears any cover still shown from the report download.
        hideCover();
    }


    /**
     * Called once per successful list fetch and attaches a new adapter over the current dataItems.
     */
    private void show() {
        RecyclerView recyclerView = findViewById(R.id.base);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        BaseRecycleViewAdapter adapter = new BaseRecycleViewAdapter();
        recyclerView.setAdapter(adapter);
    }

    private class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleTV;

            ViewHolder(View view) {
                super(view);
                titleTV = view.findViewById(R.id.titleTV);
            }
        }

        public BaseRecycleViewAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_ultrasound_list_item, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The position i indexes dataItems directly, so the list must not change without the
            // adapter being told.
            final UltrasoundItem dataItem = dataItems.get(i);

            final ViewHolder holder = (ViewHolder)viewHolder;

            // The source date is slash-separated year, month and day, parsed in Taipei time so the
            // day does not shift.
            DateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
            inputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));

            // The output is the long Chinese form with the weekday appended, and this text becomes
            // both the row title and the detail screen's heading.
            DateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日EEEE", Locale.TAIWAN);
            outputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
            try {
                // If the date cannot be parsed, the exception is caught and the row is cleared of
                // the text and click handler a recycled holder had.
                Date date = inputFormat.parse(dataItem.getsUltrasoundDate());
                if (date != null) {
                    holder.titleTV.setText(outputFormat.format(date));
                    // The item rides on the view's tag, so the listener reads the row's current
                    // item from the clicked view rather than from this bind call.
                    holder.titleTV.setTag(dataItem);
                    holder.titleTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            showCover(getString(R.string.progress_common_msg));

                            UltrasoundItem dataItem = (UltrasoundItem)view.getTag();
                            GetUltrasoundDetail getUltrasoundDetail = new GetUltrasoundDetail();
                            getUltrasoundDetail.getData(reportMemberItem, dataItem, new GetUltrasoundDetail.Callback() {
                                @Override
                                public void getUltrasoundDetailDidFinish(boolean success, String message, final UltrasoundDetailItem ultrasoundDetail) {
                                    if (success == true) {

                                        List<CharSequence> charSequences = new ArrayList<>();

                                        // Only the display names go into the chooser, and their
                                        // order matches getFiles(), which lets the chosen index
                                        // map straight back to a file.
                                        for (HISFileInfoItem item : ultrasoundDetail.getFiles()) {
                                            charSequences.add(item.getsShowName());
                                        }

                                        hideCover();
                                        // The cover is hidden before the chooser opens. Dismissing
                                        // the chooser without a choice sends no further request.
                                        CommonTool.showAlertListItems(context, "請選擇檢查或超音波報告", charSequences.toArray(new String[0]), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // which is the chosen row of the chooser: tapping
                                                // the second name gives which 1 and selects
                                                // getFiles().get(1).
                                                HISFileInfoItem item = ultrasoundDetail.getFiles().get(which);
                                                // The row's displayed date text is reused as the
                                                // detail screen's heading instead of formatting the
                                                // date again.
                                                String dateString = ((TextView)view).getText().toString();
                                                showCover(getString(R.string.progress_common_msg));
                                                getDetailReport(item, dateString);
                                            }
                                        });
                                    } else {
                                        hideCover();
                                        CommonTool.showAlertMessage(context, "", message);
                                    }
                                }
                            });
                        }
                    });
                }
            } catch (ParseException e) {
                e.printStackTrace();
                holder.titleTV.setText("");
                holder.titleTV.setOnClickListener(null);
            }
        }

        /**
         * Downloads the chosen file as base64, writes it to the cache PDF and opens
         * UltrasoundDetail on that path. The caller must show the cover first, because the cover
         * is hidden here once the request ends.
         */
        private void getDetailReport(HISFileInfoItem item, final String dateString) {
            GetHISFile getHISFile = new GetHISFile();
            getHISFile.getData(reportMemberItem, item, new GetHISFile.Callback() {
                @Override
                public void getHISFileDidFinish(boolean success, String message, HISFileInfoDetailItem fileDetail) {
                    if (success == true) {
                        // The file is written to the app cache directory, so no storage permission
                        // is needed, and UltrasoundDetail receives only the path.
                        String filePath = getCacheDir().getAbsolutePath() + "/" + PDF_FILE_NAME;
                        CommonTool.base64ToFile(fileDetail.getResult(), filePath);
                        Intent intent = new Intent();
                        intent.setClass(context, UltrasoundDetail.class);
                        intent.putExtra(UltrasoundDetail.FILE_PATH, filePath);
                        intent.putExtra(UltrasoundDetail.DATE_STRING, dateString);
                        // A result request is used so that onActivityResult runs on return and
                        // clears the cover.
                        startActivityForResult(intent, 0);
                    } else {
                        CommonTool.showAlertMessage(context, "", message);
                    }
                    hideCover();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the current dataItems, so the adapter's size always tracks whatever list the
            // fetch last stored.
            return dataItems.size();
        }
    }
}
