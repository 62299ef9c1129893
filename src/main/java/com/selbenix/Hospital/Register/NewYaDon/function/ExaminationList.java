/*
 * Lists the signed-in member's examination dates. A tap runs a chain of three requests: fetch that
 * exam's detail, let the user pick one report file in a dialog, then fetch that file as base64.
 * The file is written to a cache PDF and opened in ExaminationDetail. The member's id, birthday
 * and password are copied into reportMemberItem once in onCreate and sent with every request. Each
 * step shows the loading cover before its request and hides it in its callback. A failed list
 * fetch shows a dialog that closes the screen; later failures only show an alert.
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
import com.selbenix.Hospital.Register.Lib.common.data.ExaminationDetailItem;
import com.selbenix.Hospital.Register.Lib.common.data.ExaminationItem;
import com.selbenix.Hospital.Register.Lib.common.data.HISFileInfoDetailItem;
import com.selbenix.Hospital.Register.Lib.common.data.HISFileInfoItem;
import com.selbenix.Hospital.Register.Lib.common.data.ReportMemberItem;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetExaminationDetail;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetExaminationList;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetHISFile;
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

public class ExaminationList extends CommonFunctionCallBackActivity {
    /**
     * One fixed name in the cache directory, so each report opened overwrites the previous file.
     */
    private static final String PDF_FILE_NAME = "temp_examination.pdf";

    private ReportMemberItem reportMemberItem;
    private List<ExaminationItem> dataItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_list);

        // Show cover
        showCover(getString(R.string.progress_common_msg));

        // Reformatted data
        MemberItem memberItem = MemberManager.getInstance().getMemberItem();
        // Built once and reused by all three request types below, including those started from
        // list taps.
        reportMemberItem = new ReportMemberItem();
        reportMemberItem.setUserid(memberItem.getIdNo());
        reportMemberItem.setBirthdate(memberItem.getBirthday());
        reportMemberItem.setPassword(memberItem.getPwd());

        // Send Request
        GetExaminationList getExaminationList = new GetExaminationList();
        getExaminationList.getData(reportMemberItem, new GetExaminationList.Callback() {
            @Override
            public void getExaminationListDidFinish(boolean success, String msg, List<ExaminationItem> data) {
                if (success) {
                    // show creates the adapter after this assignment, so the adapter reads the
                    // fetched list.
                    dataItems = data;
                    show();
                } else {
                    // Confirming the dialog finishes the activity, because without the list the
                    // screen has nothing to show.
                    CommonTool.showAlertDialog(context, "", msg, "確定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dlg, int i) {
                                    finish();
                                }
                            }, null, null);

                }
                // Runs for both outcomes; on failure the dialog stays up after the cover goes.
                hideCover();
            }
        });
    }

    /**
     * Called after a successful list fetch; sets a new layout manager and an adapter that reads
     * dataItems.
     */
    private void show() {
        RecyclerView baseRV = findViewById(R.id.base);
        baseRV.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
        baseRV.setLayoutManager(manager);
        RecyclerView.Adapter<BaseRecycleViewAdapter.ViewHolder> adapter = new BaseRecycleViewAdapter();
        baseRV.setAdapter(adapter);
    }

    private class BaseRecycleViewAdapter extends RecyclerView.Adapter<BaseRecycleViewAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.activity_examination_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ExaminationItem item = dataItems.get(position);

            // The input is year/month/day separated by slashes. The output is the same date as
            // year 年, month 月, day 日, followed by the full weekday name in the Taiwan locale. Both
            // formats use Asia/Taipei time, so parsing and formatting agree on the day.
            final DateFormat inputDF = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
            inputDF.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
            final DateFormat outputDF = new SimpleDateFormat("yyyy年MM月dd日EEEE", Locale.TAIWAN);
            outputDF.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));

            // On an unparseable date the exception is only printed, and this bind sets no title
            // text or click listener.
            try {
                Date date = inputDF.parse(item.getsExamDate());
                if (date != null) {
                    holder.titleTV.setText(outputDF.format(date));

                    // The listener reads the row's item from the view's tag when clicked, not from
                    // a value captured at bind time.
                    holder.titleTV.setTag(item);
                    holder.titleTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {

                            showCover(getString(R.string.progress_common_msg));

                            ExaminationItem item = (ExaminationItem) view.getTag();

                            // Step one of the chain: fetch the file list for this exam with the
                            // same member credentials.
                            new GetExaminationDetail().getData(reportMemberItem, item, new GetExaminationDetail.Callback() {
                                @Override
                                public void getExaminationDetailDidFinish(boolean success, String msg, final ExaminationDetailItem data) {
                                    if (success) {

                                        List<String> fileNames = new ArrayList<>();
                                        // Display names are added in the order of data.getFiles(),
                                        // so the index picked in the dialog maps straight back to
                                        // data.getFiles().get(i).
                                        for (HISFileInfoItem fileInfoItem : data.getFiles()) {
                                            fileNames.add(fileInfoItem.getsShowName());
                                        }

                                        // The cover is hidden right after this dialog opens so the
                                        // user can pick a file; picking one shows the cover again
                                        // for the file request.
                                        CommonTool.showAlertListItems(context, "請選擇檢驗報告",
                                                fileNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {

                                                        showCover(getString(R.string.progress_common_msg));

                                                        // Step two: fetch the chosen file's content as a
                                                        // base64 result.
                                                        new GetHISFile().getData(reportMemberItem,
                                                                data.getFiles().get(i), new GetHISFile.Callback() {
                                                                    @Override
                                                                    public void getHISFileDidFinish(boolean success, String msg, HISFileInfoDetailItem data) {
                                                                        if (success) {
                                                                            String filePath = getCacheDir().getAbsolutePath() + "/" + PDF_FILE_NAME;

                                                                            // The base64 result is decoded into the cache file
                                                                            // before ExaminationDetail reads it by path.
                                                                            CommonTool.base64ToFile(data.getResult(), filePath);

                                                                            Intent intent = new Intent();
                                                                            intent.setClass(context, ExaminationDetail.class);
                                                                            intent.putExtra(ExaminationDetail.FILE_PATH, filePath);
                                                                            // The tapped title's formatted date becomes the
                                                                            // detail screen's header text.
                                                                            intent.putExtra(ExaminationDetail.DATE_STRING, ((TextView) view).getText().toString());
                                                                            startActivityForResult(intent, 0);

                                                                        } else {
                                                                            CommonTool.showAlertMessage(context, "", msg);
                                                                        }
                                                                        hideCover();
                                                                    }
                                                                });
                                                    }
                                                });

                                    } else {
                                        CommonTool.showAlertMessage(context, "", msg);
                                    }
                                    // Hides the cover from the detail request on both outcomes;
                                    // the file request hides its own cover later.
                                    hideCover();
                                }
                            });
                        }
                    });
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataItems.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleTV;

            ViewHolder(View view) {
                super(view);
                titleTV = view.findViewById(R.id.titleTV);
            }
        }
    }
}
