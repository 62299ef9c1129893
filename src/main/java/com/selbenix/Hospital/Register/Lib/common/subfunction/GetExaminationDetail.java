/*
 * Fetches the detail of one examination report for a member. getData stores the member, the chosen
 * examination and the callback in a fresh RequestData task. doInBackground builds a JSON request,
 * passes it through ZipUtils.gxzip, posts it, runs the reply's last line through gxunzip and reads
 * the result with Gson. onPostExecute then passes the result to the callback on the main thread.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.dradetor.mobile.library.common.ZipUtils;
import com.selbenix.Hospital.Register.Lib.common.data.ExaminationDetailItem;
import com.selbenix.Hospital.Register.Lib.common.data.ExaminationItem;
import com.selbenix.Hospital.Register.Lib.common.data.ReportMemberItem;
import com.selbenix.Hospital.Register.Lib.common.data.ReportReturnItem;
import com.google.gson.Gson;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class GetExaminationDetail {

    private RequestData requestData;

    public interface Callback {
        void getExaminationDetailDidFinish(boolean isSuccessful, String msg, ExaminationDetailItem examinationDetailItem);
    }

    public void getData(ReportMemberItem reportMemberItem, ExaminationItem examinationItem, Callback callback) {
        this.requestData = new RequestData();
        this.requestData.reportMemberItem = reportMemberItem;
        this.requestData.examinationItem = examinationItem;
        this.requestData.callback = callback;
        this.requestData.execute();
    }

    public RequestData getRequestData() {
        return requestData;
    }

    public static class RequestData extends AsyncTask<Void, Void, Void> {
        private Callback callback;

        private boolean isSuccessful;
        private String msg;

        private ReportMemberItem reportMemberItem;
        private ExaminationItem examinationItem;
        private ExaminationDetailItem examinationDetailItem;

        /**
         * The request carries the type, a key holding the current Unix time in seconds, and the
         * member's credentials plus the exam number. A reply code of "0" counts as success; its
         * data holds a "desc" value that is itself JSON text, parsed a second time into
         * ExaminationDetailItem. Other codes copy the reply's desc into msg, and any exception
         * leaves both msg and the item null.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                this.isSuccessful = false;

                JSONObject requestData = new JSONObject();
                // Dividing milliseconds by 1000 truncates to whole seconds, so 12,345 ms becomes
                // 12.
                long time = (new Date()).getTime() / 1000;
                requestData.put("type", "these_examinationdetail");
                requestData.put("key", time);
                JSONObject data = new JSONObject();
                data.put("userid", this.reportMemberItem.getUserid());
                data.put("birthdate", this.reportMemberItem.getBirthdate());
                data.put("password", this.reportMemberItem.getPassword());
                data.put("examno", this.examinationItem.getsExamNo());
                requestData.put("data", data);

                String result = NetworkHelper.postFHC("https://app-server.example/ask/report/report", ZipUtils.gxzip(requestData.toString()));

                // the zipped payload is on the last line of the response
                String[] resultSplit = result.split("\n");
                // split drops trailing empty strings, so a reply ending in a newline still yields
                // its last non-empty line here.
                String finalData = resultSplit[resultSplit.length - 1];
                Gson gson = new Gson();

                String unzipString = ZipUtils.gxunzip(finalData);

                ReportReturnItem reportReturnItem = gson.fromJson(unzipString, ReportReturnItem.class);

                if (reportReturnItem.getCode().equals("0")) {
                    // The cast expects the data field to hold a Map; wrapping it in a JSONObject
                    // lets desc be fetched by key.
                    Map dataMap = (Map)reportReturnItem.getData();
                    String desc = (new JSONObject(dataMap)).getString("desc");
                    this.examinationDetailItem = gson.fromJson(desc, ExaminationDetailItem.class);
                    this.isSuccessful = true;
                } else {
                    this.msg = reportReturnItem.getDesc();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (this.callback != null) {
                this.callback.getExaminationDetailDidFinish(this.isSuccessful, this.msg, this.examinationDetailItem);
            }
        }
    }
}
