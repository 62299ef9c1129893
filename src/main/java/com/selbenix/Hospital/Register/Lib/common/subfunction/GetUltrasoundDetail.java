/*
 * Requests the detail of one ultrasound record for a member from the app backend and hands the
 * parsed UltrasoundDetailItem to a callback. getData stores the member, the record and the
 * callback on a new RequestData and starts it. The background pass builds a JSON request,
 * compresses it with ZipUtils.gxzip, posts it, and decompresses the last line of the reply into a
 * ReportReturnItem. The code in that item decides between a parsed detail and an error message.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.dradetor.mobile.library.common.ZipUtils;
import com.selbenix.Hospital.Register.Lib.common.data.ReportMemberItem;
import com.selbenix.Hospital.Register.Lib.common.data.ReportReturnItem;
import com.selbenix.Hospital.Register.Lib.common.data.UltrasoundDetailItem;
import com.selbenix.Hospital.Register.Lib.common.data.UltrasoundItem;
import com.google.gson.Gson;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class GetUltrasoundDetail {
    public static interface Callback {
        void getUltrasoundDetailDidFinish(boolean isSuccessful, String msg, UltrasoundDetailItem ultrasoundDetailItem);
    }

    private RequestData requestData;

    public void getData(ReportMemberItem reportMemberItem, UltrasoundItem ultrasoundItem, Callback callback) {
        requestData = new RequestData();
        requestData.reportMemberItem = reportMemberItem;
        requestData.ultrasoundItem = ultrasoundItem;
        requestData.callback = callback;
        requestData.execute();
    }

    public RequestData getRequestData() {
        return requestData;
    }

    public static class RequestData extends AsyncTask<Void, Void, Void> {
        private boolean isSuccessful;
        private String msg;
        private ReportMemberItem reportMemberItem;
        private UltrasoundItem ultrasoundItem;
        private UltrasoundDetailItem ultrasoundDetailItem;

        private Callback callback;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                isSuccessful = false;
                JSONObject request = new JSONObject();
                JSONObject data;
                String[] receive;
                String desc;
                JSONObject returnData;
                ReportReturnItem reportReturnItem;
                Gson gson = new Gson();
                String url = "https://mobile-backend.example/ask/app/app";

                // The key is the current time in whole seconds, because integer division drops the
                // milliseconds; 1234567 ms becomes 1234.
                long timeStamp = new Date().getTime() / 1000;

                request.put("type", "these_ultrasounddetail");
                request.put("key", timeStamp);

                data = new JSONObject();
                data.put("userid", reportMemberItem.getUserid());
                data.put("birthdate", reportMemberItem.getBirthdate());
                data.put("password", reportMemberItem.getPassword());
                data.put("ultrasoundno", ultrasoundItem.getsUltrasoundNo());

                request.put("data", data);

                // Only the final line of the reply is decompressed and parsed, and any earlier
                // lines are ignored. An empty reply splits into a single empty string, which is
                // what reaches gxunzip.
                receive = NetworkHelper.postFHC(url, ZipUtils.gxzip(request.toString())).split("\n");

                reportReturnItem = gson.fromJson(ZipUtils.gxunzip(receive[receive.length - 1]), ReportReturnItem.class);

                if (reportReturnItem.getCode().equals("0")) {

                    // getData is cast to a raw Map to build a JSONObject. Its desc field is itself
                    // a JSON string, so it is parsed a second time into UltrasoundDetailItem.
                    returnData = new JSONObject((Map) reportReturnItem.getData());
                    desc = returnData.getString("desc");
                    ultrasoundDetailItem = gson.fromJson(desc, UltrasoundDetailItem.class);

                    isSuccessful = true;
                } else {
                    msg = reportReturnItem.getDesc();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // On success msg is null. On a nonzero code ultrasoundDetailItem is null, and after an
            // exception both are null.
            if (callback != null) {
                callback.getUltrasoundDetailDidFinish(isSuccessful, msg, ultrasoundDetailItem);
            }
        }
    }
}
