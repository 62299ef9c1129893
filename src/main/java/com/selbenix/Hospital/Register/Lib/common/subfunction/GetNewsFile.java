/*
 * Asks a remote service for the file details of one NewsItem on a background AsyncTask and hands
 * the parsed NewsFileInfoItem, or the service's error text, to Callback on the main thread. The
 * request is JSON passed through ZipUtils.gxzip and posted with NetworkHelper.postFHC. The last
 * line of the reply goes through ZipUtils.gxunzip and is read as a ReportReturnItem.
 */
package com.selbenix.Hospital.Register.Lib.common.subfunction;

import android.os.AsyncTask;

import com.selbenix.Hospital.Register.Lib.common.NetworkHelper;
import com.dradetor.mobile.library.common.ZipUtils;
import com.selbenix.Hospital.Register.Lib.common.data.NewsFileInfoItem;
import com.selbenix.Hospital.Register.Lib.common.data.NewsItem;
import com.selbenix.Hospital.Register.Lib.common.data.ReportReturnItem;
import com.google.gson.Gson;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class GetNewsFile {

    public interface Callback {
        void getNewsFileDidFinish(boolean isSuccessful, String msg, NewsFileInfoItem newsFileInfoItem);
    }

    private RequestData requestData;

    /**
     * newsItem must not be null: the task reads its file info in the background, where a null item
     * throws and is reported only as failure.
     */
    public void getData(NewsItem newsItem, Callback callback) {
        this.requestData = new RequestData();
        this.requestData.newsItem = newsItem;
        this.requestData.callback = callback;
        this.requestData.execute();
    }

    public RequestData getRequestData() {
        return requestData;
    }

    public static class RequestData extends AsyncTask<Void, Void, Void> {
        private Callback callback;
        private boolean isSuccessful;
        private NewsItem newsItem;
        /**
         * Holds the service's desc text when the code is not "0"; stays null when an exception
         * ends the task.
         */
        private String msg;
        /**
         * Set only when the service answers with code "0".
         */
        private NewsFileInfoItem newsFileInfoItem;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                isSuccessful = false;
                JSONObject requestObject = new JSONObject();
                // The key is the current time in whole seconds since the epoch.
                long key = new Date().getTime() / 1000L;
                requestObject.put("type", "these_getnewsfile");
                requestObject.put("key", key);
                JSONObject dataObject = new JSONObject();
                dataObject.put("sFileInfo", newsItem.getsFileInfo());
                requestObject.put("data", dataObject);
                String urlString = "https://mobile-api.example/ask/clinic/clinic";
                String requestString = ZipUtils.gxzip(requestObject.toString());
                String returnString = NetworkHelper.postFHC(urlString, requestString);
                // Only the last line of the response is unpacked and earlier lines are ignored;
                // with no line break the whole string is that last line.
                String[] returnArray = returnString.split("\n");
                String lastReturnString = returnArray[returnArray.length-1];
                String lastReturnStringUnZipped = ZipUtils.gxunzip(lastReturnString);
                Gson gson = new Gson();
                ReportReturnItem reportReturnItem = gson.fromJson(lastReturnStringUnZipped, ReportReturnItem.class);
                if(reportReturnItem.getCode().equals("0")) {
                    // getData is cast to Map so it can be wrapped in a JSONObject; its "desc"
                    // field holds a further JSON string that Gson parses into NewsFileInfoItem.
                    JSONObject returnObject = new JSONObject((Map)reportReturnItem.getData());
                    String data = returnObject.getString("desc");
                    newsFileInfoItem = gson.fromJson(data, NewsFileInfoItem.class);
                    isSuccessful = true;
                } else {
                    msg = reportReturnItem.getDesc();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(callback != null) {
                // After an exception isSuccessful is false and msg and newsFileInfoItem may both
                // be null, so receivers have to allow for nulls.
                callback.getNewsFileDidFinish(isSuccessful, msg, newsFileInfoItem);
            }
        }
    }
}
