/*
 * Fetches the list of examination reports available to a member, using the same encoded JSON post
 * as the detail request but with type these_examinationlist and no exam number. getData starts a
 * fresh RequestData task. doInBackground sends the request, decodes the reply and parses it, and
 * onPostExecute passes the success flag, the message and the list to the callback on the main
 * thread.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.dradetor.mobile.library.common.ZipUtils;
import com.selbenix.Hospital.Register.Lib.common.data.ExaminationItem;
import com.selbenix.Hospital.Register.Lib.common.data.ReportMemberItem;
import com.selbenix.Hospital.Register.Lib.common.data.ReportReturnItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetExaminationList {

    private RequestData requestData;

    public interface Callback {
        void getExaminationListDidFinish(boolean isSuccessful, String msg, List<ExaminationItem> examinationItemList);
    }

    public void getData(ReportMemberItem reportMemberItem, Callback callback) {
        this.requestData = new RequestData();
        this.requestData.reportMemberItem = reportMemberItem;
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
        private List<ExaminationItem> examinationItemList;

        /**
         * Success needs reply code "0" and a desc other than the fixed no-data text. That text is
         * passed back as msg with a null list. With any other code, or on an exception, msg and
         * the list both stay null and isSuccessful stays false.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                this.isSuccessful = false;

                JSONObject requestData = new JSONObject();
                // Integer division keeps only the whole seconds of the current time.
                long time = (new Date()).getTime() / 1000;
                requestData.put("type", "these_examinationlist");
                requestData.put("key", time);
                JSONObject data = new JSONObject();
                data.put("userid", this.reportMemberItem.getUserid());
                data.put("birthdate", this.reportMemberItem.getBirthdate());
                data.put("password", this.reportMemberItem.getPassword());
                requestData.put("data", data);

                String result = NetworkHelper.postFHC("https://app-server.example/ask/report/report", ZipUtils.gxzip(requestData.toString()));

                // the zipped payload is on the last line of the response
                String[] resultSplit = result.split("\n");
                // Because split drops trailing newlines, this is the last non-empty line; a reply
                // with no newline is used whole.
                String finalData = resultSplit[resultSplit.length - 1];
                Gson gson = new Gson();

                String unzipString = ZipUtils.gxunzip(finalData);

                ReportReturnItem reportReturnItem = gson.fromJson(unzipString, ReportReturnItem.class);

                if (reportReturnItem.getCode().equals("0")) {
                    Map dataMap = (Map)reportReturnItem.getData();
                    String desc = (new JSONObject(dataMap)).getString("desc");
                    // Matched by exact equality; any other desc is treated as a JSON list.
                    if (desc.equals("D→查無患者檢驗資料!!")) {
                        this.msg = desc;
                    } else {
                        // The TypeToken subclass keeps the List<ExaminationItem> element type,
                        // which plain List.class would lose to erasure, so Gson builds
                        // ExaminationItem objects.
                        Type type = new TypeToken<List<ExaminationItem>>(){}.getType();
                        this.examinationItemList = gson.fromJson((new JSONObject(dataMap)).getString("desc"), type);
                        this.isSuccessful = true;
                    }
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
                this.callback.getExaminationListDidFinish(this.isSuccessful, this.msg, this.examinationItemList);
            }
        }
    }
}
