/*
 * Fetches the list of ultrasound records for a member from the app backend and passes it to a
 * callback on the UI thread. getData puts the member and the callback on a new RequestData and
 * starts it. The request uses the same compressed JSON envelope as the detail query, with the type
 * these_ultrasoundlist and no record number. The last line of the reply is decompressed into a
 * ReportReturnItem, whose desc field is either a JSON array of UltrasoundItem or one fixed text
 * that is returned as msg instead.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.dradetor.mobile.library.common.ZipUtils;
import com.selbenix.Hospital.Register.Lib.common.data.ReportMemberItem;
import com.selbenix.Hospital.Register.Lib.common.data.ReportReturnItem;
import com.selbenix.Hospital.Register.Lib.common.data.UltrasoundItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetUltrasoundList {
    public static interface Callback {
        void getUltrasoundListDidFinish(boolean isSuccessful, String msg, List<UltrasoundItem> ultrasoundItemList);
    }

    private RequestData requestData;

    public void getData(ReportMemberItem reportMemberItem, Callback callback) {
        requestData = new RequestData();
        requestData.reportMemberItem = reportMemberItem;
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
        private List<UltrasoundItem> ultrasoundItemList;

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

                // Whole seconds since the epoch: integer division turns 5999 ms into 5.
                long timeStamp = new Date().getTime() / 1000;

                request.put("type", "these_ultrasoundlist");
                request.put("key", timeStamp);

                data = new JSONObject();
                data.put("userid", reportMemberItem.getUserid());
                data.put("birthdate", reportMemberItem.getBirthdate());
                data.put("password", reportMemberItem.getPassword());

                request.put("data", data);

                // The reply may span several lines, but only its last line is decompressed and
                // parsed.
                receive = NetworkHelper.postFHC(url, ZipUtils.gxzip(request.toString())).split("\n");

                reportReturnItem = gson.fromJson(ZipUtils.gxunzip(receive[receive.length - 1]), ReportReturnItem.class);

                // Code "0" means success; any other code passes the server's desc back as msg, as
                // in GetUltrasoundDetail.
                if (reportReturnItem.getCode().equals("0")) {

                    returnData = new JSONObject((Map) reportReturnItem.getData());
                    desc = returnData.getString("desc");
                    // This one description is compared exactly and returned as msg, with
                    // isSuccessful false and a null list. Any other desc text is parsed as a JSON
                    // array, and a parse failure is caught the same way as a network error.
                    if (desc.equals("D→查無患者檢查資料!!")) {
                        msg = desc;
                    } else {
                        // The anonymous TypeToken subclass preserves the List<UltrasoundItem>
                        // element type through erasure, so Gson builds UltrasoundItem objects
                        // rather than maps.
                        ultrasoundItemList = gson.fromJson(desc, new TypeToken<List<UltrasoundItem>>() {
                        }.getType());
                        isSuccessful = true;
                    }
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

            if (callback != null) {
                callback.getUltrasoundListDidFinish(isSuccessful, msg, ultrasoundItemList);
            }
        }
    }
}
