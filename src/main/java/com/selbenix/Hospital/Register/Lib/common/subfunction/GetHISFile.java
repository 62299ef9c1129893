/*
 * Retrieves the details of one stored HIS file for a member through the same encoded report
 * endpoint as the examination requests, with type these_getfile and the file's sFileInfo in the
 * payload. getData starts a fresh RequestData task holding the member, the file entry and the
 * callback. doInBackground does the round trip, and onPostExecute hands the outcome to the
 * callback on the main thread.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.dradetor.mobile.library.common.ZipUtils;
import com.selbenix.Hospital.Register.Lib.common.data.HISFileInfoDetailItem;
import com.selbenix.Hospital.Register.Lib.common.data.HISFileInfoItem;
import com.selbenix.Hospital.Register.Lib.common.data.ReportMemberItem;
import com.selbenix.Hospital.Register.Lib.common.data.ReportReturnItem;
import com.google.gson.Gson;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class GetHISFile {

    /**
     * Replaced on every getData call, since an AsyncTask instance can run only once and executing
     * it again would throw.
     */
    private RequestData requestData;

    public interface Callback {
        void getHISFileDidFinish(boolean isSuccessful, String msg, HISFileInfoDetailItem hisFileInfoDetailItem);
    }

    public void getData(ReportMemberItem reportMemberItem, HISFileInfoItem hisFileInfoItem, Callback callback) {
        this.requestData = new RequestData();
        this.requestData.reportMemberItem = reportMemberItem;
        this.requestData.hisFileInfoItem = hisFileInfoItem;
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
        private HISFileInfoItem hisFileInfoItem;
        private HISFileInfoDetailItem hisFileInfoDetailItem;

        /**
         * Sends the type, a seconds-based key and the credentials plus sFileInfo, then reads the
         * reply as a ReportReturnItem. Code "0" means success, and its data's desc, a JSON string,
         * becomes HISFileInfoDetailItem; any other code puts the reply's desc into msg. Failures
         * in the network call, decoding or parsing are caught, leaving isSuccessful false and msg
         * null.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                this.isSuccessful = false;

                JSONObject requestData = new JSONObject();
                long time = (new Date()).getTime() / 1000;
                requestData.put("type", "these_getfile");
                requestData.put("key", time);
                JSONObject data = new JSONObject();
                data.put("userid", this.reportMemberItem.getUserid());
                data.put("birthdate", this.reportMemberItem.getBirthdate());
                data.put("password", this.reportMemberItem.getPassword());
                data.put("sFileInfo", this.hisFileInfoItem.getsFileInfo());
                requestData.put("data", data);

                String result = NetworkHelper.postFHC("https://app-server.example/ask/report/report", ZipUtils.gxzip(requestData.toString()));

                String[] resultSplit = result.split("\n");
                // Only the final line is decoded and earlier lines are ignored; split drops
                // trailing empty strings, so a closing newline does not leave an empty last
                // element.
                String finalData = resultSplit[resultSplit.length - 1];
                Gson gson = new Gson();

                String unzipString = ZipUtils.gxunzip(finalData);

                ReportReturnItem reportReturnItem = gson.fromJson(unzipString, ReportReturnItem.class);

                if (reportReturnItem.getCode().equals("0")) {
                    Map dataMap = (Map)reportReturnItem.getData();
                    String desc = (new JSONObject(dataMap)).getString("desc");
                    this.hisFileInfoDetailItem = gson.fromJson(desc, HISFileInfoDetailItem.class);
                    this.isSuccessful = true;
                } else {
                    this.msg = reportReturnItem.getDesc();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Called on the main thread; hisFileInfoDetailItem is null whenever isSuccessful is false.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (this.callback != null) {
                this.callback.getHISFileDidFinish(this.isSuccessful, this.msg, this.hisFileInfoDetailItem);
            }
        }
    }
}
